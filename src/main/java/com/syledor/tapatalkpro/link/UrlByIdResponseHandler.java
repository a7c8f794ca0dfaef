/*
 * Emits the URL that LinkBuilder extracts from a get_url_by_id response, then completes.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import rx.Emitter;

final class UrlByIdResponseHandler extends BaseForumCallback {
    final Emitter emitter;
    final UrlByIdLoader outer;

    UrlByIdResponseHandler(UrlByIdLoader outer, Emitter emitter) {
        super();
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        String redirectUrl = LinkBuilder.getUrlFromResponse(
                this.outer.activity, outer.activity.forumStatus, engineResponse);
        if (StringUtils.isEmpty(redirectUrl)) {
            StringUtils.isDebugMode();
        }

        // An empty result is still emitted, so the stream delivers a value and completes either
        // way; the decoders in this package replace an empty input with a URL they build.
        emitter.onNext(redirectUrl);
        emitter.onCompleted();
    }
}
