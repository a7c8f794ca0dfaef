/*
 * checkMembership passes the url and callback unchanged to UserInviteApi.queryInviteStatus, using
 * a new UserInviteApi built on the held context for each call.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

/**
 * Sends a room membership request (ban_user) and reports whether the backend accepted it.
 */
public final class ChatBoolRequester {
    private final Context context;

    public ChatBoolRequester(Context context) {
        this.context = context;
    }

    public void checkMembership(String url, BooleanCallback2 callback) {
        new UserInviteApi(context).queryInviteStatus(url, callback);
    }
}
