/*
 * sendRequest starts a request with a new HttpRequest on each call. When the answer arrives, it
 * parses it with JsonResponse.parse and passes the result to the callback unchanged.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

/**
 * Sends an invite request (invite_users) and hands its response on.
 */
public final class ApiRequest {
    private final Context context;

    public ApiRequest(Context context) {
        this.context = context;
    }

    /** The callback gets the response, or null when the request failed. */
    public void sendRequest(String url, final ApiResponseCallback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                // With a null callback the answer is not even parsed.
                if (callback != null) {
                    callback.onInviteResult(JsonResponse.parse(json));
                }
            }
        });
    }
}
