/*
 * Emitter body that asks the forum for the URL of an item by id: key and value are sent as the two
 * parameters of get_url_by_id, and UrlByIdResponseHandler emits the answer.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

final class UrlByIdLoader implements Action1 {
    final String key;
    final String value;
    final LinkBuilder activity;

    UrlByIdLoader(LinkBuilder activity, String key, String value) {
        super();
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void call(Object o) {
        Emitter<String> emitter = (Emitter<String>) o;
        // Forums without this call get an empty string and completion at once, so the stream never
        // waits on a request.
        if (!this.activity.forumStatus.isGetUrlById()) {
            emitter.onNext("");
            emitter.onCompleted();
            return;
        }
        TapatalkEngine engine = new TapatalkEngine(
            new UrlByIdResponseHandler(this, emitter),
            this.activity.forumStatus, this.activity.context);

        ArrayList<String> params = new ArrayList();
        params.add(key);
        params.add(value);
        engine.configure(2, 2);
        engine.execute("get_url_by_id", params);
    }
}
