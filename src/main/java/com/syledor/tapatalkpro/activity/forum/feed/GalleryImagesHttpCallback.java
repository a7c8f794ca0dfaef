/*
 * Connects the callback-based HttpRequest to an rx Emitter. GalleryImagesRequestAction hands in
 * its emitter, and this class pushes exactly one item into it, followed by completion.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tools.net.net.HttpCallback;

import okhttp3.Call;

import rx.Emitter;

/**
 * Both outcomes emit a value and then complete, so subscribers never see onError.
 */
final class GalleryImagesHttpCallback extends HttpCallback {
    final GalleryImagesRequestAction outer;
    final Emitter emitter;

    GalleryImagesHttpCallback(GalleryImagesRequestAction requestAction, Emitter emitter) {
        super();
        this.outer = requestAction;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object object) {
        this.emitter.onNext(object);
        // Completing right after the single item ends the stream, so the parsing step runs once
        // per request.
        this.emitter.onCompleted();
    }

    @Override
    public final void onFailure(Call call, Exception exception) {
        // The exception travels as a normal item; downstream must check its type.
        this.emitter.onNext(exception);
        this.emitter.onCompleted();
    }
}
