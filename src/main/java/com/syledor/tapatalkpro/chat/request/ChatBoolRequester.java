package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import okhttp3.Call;

/**
 * Sends a room membership request (ban_user) and reports whether the backend accepted it.
 */
public final class ChatBoolRequester {
    private final Context context;

    public ChatBoolRequester(Context context) {
        this.context = context;
    }

    public void checkMembership(String url, final BooleanCallback2 callback) {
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
