package com.syledor.tapatalkpro.chat.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import okhttp3.Call;

/**
 * Sends a backend request about a user (ask to chat, report) and tells whether it succeeded.
 */
public final class ChatRequestAction {

    /** Whether the backend accepted the request. */
    public interface Callback {
        void onResult(boolean success);
    }

    private final Context context;

    public ChatRequestAction(Context context) {
        this.context = context;
    }

    public void request(String url, final Callback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                if (callback != null) {
                    callback.onResult(response != null && response.isSuccess());
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
