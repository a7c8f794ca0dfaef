/*
 * Wraps a single backend call: each request makes a new UserInviteApi from the stored context,
 * queries the given URL and reports through the callback.
 */
package com.syledor.tapatalkpro.chat.action;

import android.content.Context;

import com.syledor.tapatalkpro.chat.request.BooleanCallback;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;

/**
 * Sends a backend request about a user (ask to chat, report) and tells whether it succeeded.
 */
public final class ChatRequestAction {

    /** Whether the backend accepted the request. */
    public interface Callback extends BooleanCallback {
    }

    /**
     * Used only to build the API object for each request.
     */
    private final Context context;

    public ChatRequestAction(Context context) {
        this.context = context;
    }

    public void request(String url, Callback callback) {
        new UserInviteApi(context).queryInviteStatus(url, callback);
    }
}
