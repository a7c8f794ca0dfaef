/*
 * Sends one GET that registers a push token with the backend. Only the URL is built and sent;
 * nothing is reported back to the caller.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

/**
 * Registers the device's push token with the backend:
 * GET http://apis.forumapp.example/api/push/register_token with the common parameters,
 * push_token and uid ("0" when no forum user is signed in).
 */
public final class RegisterTokenAction {
    private Context context;

    public RegisterTokenAction(Context context) {
        this.context = context;
    }

    public void registerToken(String token, String userId) {
        // The token and the user id are both URL-encoded before they are appended after the common
        // parameters.
        String url = UrlBuilder.build(context, "http://apis.forumapp.example/api/push/register_token")
                + "&push_token=" + StringUtils.encode(token) + "&uid=" + StringUtils.encode(userId);
        // The null callback means the response is never read, so a failed registration goes
        // unnoticed here.
        new HttpRequest(context).request(url, null);
    }
}
