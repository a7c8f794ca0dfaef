/*
 * Starts the gallery request when the Observable is subscribed. It builds the URL from the images
 * endpoint plus an optional fid and page, then gives the emitter to GalleryImagesHttpCallback,
 * which ends the stream.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits one response, or failure, from the forum images request.
 */
final class GalleryImagesRequestAction implements Action1 {
    final FeedGalleryLoader loader;
    final String fid;
    final int page;

    GalleryImagesRequestAction(FeedGalleryLoader loader, String fid, int page) {
        this.loader = loader;
        this.fid = fid;
        this.page = page;
    }

    public final void call(Object object) {
        // The untyped Action1 receives the Emitter supplied by the Observable; any other value
        // would fail this cast.
        Emitter emitter = (Emitter) object;
        HttpRequest request = new HttpRequest(this.loader.context);
        StringBuilder stringBuilder = new StringBuilder();
        // The extra parameters below are joined with &, so they depend on the built URL already
        // having a query string.
        stringBuilder.append(UrlBuilder.buildUrl(this.loader.context, "http://apis.example/api/forum_images"));
        // An empty fid leaves the parameter out of the URL entirely.
        if (!StringUtils.isEmpty(this.fid)) {
            stringBuilder.append("&fid=");
            stringBuilder.append(this.fid);
        }
        // Page is added only when positive, so 0 or negatives request the default page.
        if (!StringUtils.isNotPositive(this.page)) {
            stringBuilder.append("&page=");
            stringBuilder.append(this.page);
        }
        request.setTimeout(10L);
        // Nothing is emitted here; the emitter is only fed from the callback once the request
        // finishes.
        request.get(stringBuilder.toString(), new GalleryImagesHttpCallback(this, emitter));
    }
}
