/*
 * Sends a request with the given parameters through HttpRequest and does nothing with the reply.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class RequestSender {

    /**
     * A null context sends nothing. A null map is replaced by an empty one, so the request still
     * goes out.
     */
    public static void send(Context context, String url, HashMap<String, Object> paramsMap) {
        if (context == null) return;
        HashMap<String, Object> params = paramsMap == null ? new HashMap<String, Object>() : paramsMap;
        new HttpRequest(context).execute(url, params, new HttpCallback() {
            private final RequestCallback callback = null;

            @Override
            public void onResponse(Object response) {
                if (callback == null) return;
                JsonResponse parse = JsonResponse.parse(response);
            }
        });
    }

}
