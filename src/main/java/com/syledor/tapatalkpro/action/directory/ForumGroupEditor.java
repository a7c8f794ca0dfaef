/*
 * Edits one forum's settings on the server, one field per request. Every public method maps to
 * updateForum with a field name and a value. updateForum wraps a ForumUpdateCall in a buffered
 * observable, so no request is sent until a subscriber arrives. The emitted result is either a
 * JsonResponse or null.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.net.JsonResponse;

import rx.Emitter;
import rx.Observable;

public final class ForumGroupEditor {

    Context context;

    public ForumGroupEditor(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Each subscription runs the action again, so subscribing twice posts the same update twice.
     */
    private Observable<JsonResponse> updateForum(@NonNull String fid, String key, String value) {
        return Observable.create(new ForumUpdateCall(this,
                                                     fid,
                                                     key,
                                                     value), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * The three removals share the field name remove and differ only in the value: group, logo or
     * cover.
     */
    public Observable<JsonResponse> removeGroup(@NonNull String fid) {
        return updateForum(fid,
                           "remove",
                           "group");
    }

    public Observable<JsonResponse> setDescription(@NonNull String fid, @NonNull String value) {
        return updateForum(fid,
                           "description",
                           value);
    }

    public Observable<JsonResponse> removeLogo(@NonNull String fid) {
        return updateForum(fid,
                           "remove",
                           "logo");
    }

    public Observable<JsonResponse> setName(@NonNull String fid, @NonNull String value) {
        return updateForum(fid,
                           "name",
                           value);
    }

    public Observable<JsonResponse> removeCover(@NonNull String fid) {
        return updateForum(fid,
                           "remove",
                           "cover");
    }

    public Observable<JsonResponse> setColor(@NonNull String fid, String color) {
        return updateForum(fid,
                           "color",
                           color);
    }

    public Observable<JsonResponse> setWelcomeMessage(@NonNull String fid, String value) {
        return updateForum(fid,
                           "welcome_message",
                           value);
    }

    public Observable<JsonResponse> setWelcomeMessageEnabled(@NonNull String fid, String value) {
        return updateForum(fid,
                           "welcome_message_enable",
                           value);
    }

}
