/*
 * Both methods delegate to UserInviteApi.queryInviteStatus, with a new instance built on the held
 * context for each call.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

/**
 * Sends a chat request whose answer only matters as success or failure (mark_room_read).
 */
public final class ChatRequestSender {
    private final Context context;

    public ChatRequestSender(Context context) {
        this.context = context;
    }

    public void sendMessage(String url) {
        // Passing a null callback means the outcome is discarded.
        sendMessageWithCallback(url, null);
    }

    /** The callback, when given, learns whether the backend accepted the request. */
    public void sendMessageWithCallback(String url, BooleanCallback callback) {
        new UserInviteApi(context).queryInviteStatus(url, callback);
    }
}
