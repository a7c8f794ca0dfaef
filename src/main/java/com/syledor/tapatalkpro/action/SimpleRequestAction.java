/*
 * Wraps UrlRequester.requestWithCallback so callers get a plain yes or no instead of a
 * JsonResponse, and the callback is optional.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Sends one backend request (GET of a full URL) and tells whether the backend accepted it.
 */
public class SimpleRequestAction {

    public static void request(Context context, String url, final Callback callback) {
        UrlRequester.requestWithCallback(context, url, new ActionCallback() {
            @Override
            public void onResult(JsonResponse response) {
                // A null callback still sends the request and the answer is dropped; a null
                // response counts as failure.
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }
        });
    }

    public interface Callback {
        void onResult(boolean success);
    }
}
