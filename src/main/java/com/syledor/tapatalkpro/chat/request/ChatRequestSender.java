package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import okhttp3.Call;

/**
 * Sends a chat request whose answer only matters as success or failure (mark_room_read).
 */
public final class ChatRequestSender {
    private final Context context;

    public ChatRequestSender(Context context) {
        this.context = context;
    }

    public void sendMessage(String url) {
        sendMessageWithCallback(url, null);
    }

    /** The callback, when given, learns whether the backend accepted the request. */
    public void sendMessageWithCallback(String url, final BooleanCallback callback) {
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
