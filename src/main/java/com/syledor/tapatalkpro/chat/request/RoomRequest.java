/*
 * fetchRoom sends the url with a new HttpRequest and passes the parsed answer straight to the
 * callback.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

/**
 * Sends a room request whose answer describes a room (create_room).
 */
public final class RoomRequest {
    private final Context context;

    public RoomRequest(Context context) {
        this.context = context;
    }

    /** The callback gets the response, or null when the request failed. */
    public void fetchRoom(String url, final RoomCallback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                // There is no null check here, so the callback must not be null.
                callback.onResponse(JsonResponse.parse(json));
            }
        });
    }
}
