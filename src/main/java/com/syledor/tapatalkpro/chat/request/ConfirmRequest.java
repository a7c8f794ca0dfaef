package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

/**
 * Sends a request that changes a room (leave_room) and reports only a confirmed success.
 */
public final class ConfirmRequest {
    private final Context context;

    public ConfirmRequest(Context context) {
        this.context = context;
    }

    /** The callback hears whether the backend answered with success; a refusal or failure is also logged. */
    public void performConfirmedAction(final String url, final ConfirmCallback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                if (response != null && response.isSuccess()) {
                    if (callback != null) {
                        callback.onConfirmed();
                    }
                } else {
                    Logger.log("Chat-Tracking", "Request not confirmed: " + url);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
    }
}
