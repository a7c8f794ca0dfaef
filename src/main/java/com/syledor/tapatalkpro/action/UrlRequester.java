/*
 * Issues requests to a URL through HttpRequest and, when a callback is given, passes it the reply
 * parsed as JSON.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class UrlRequester {

    /**
     * No callback, so the reply is ignored.
     */
    public static void request(Context context, String url) {
        requestWithCallback(context, url, null);
    }

    /**
     * A null context or empty URL sends nothing, and the callback is never called.
     */
    public static void requestWithCallback(Context context, String url, final ActionCallback callback) {
        if (context == null) return;
        if (StringUtils.isEmpty(url)) return;
        new HttpRequest(context).execute(url, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback == null) return;
                JsonResponse parse = JsonResponse.parse(response);
                // The parsed result is passed on unchecked, so the callback gets exactly what
                // JsonResponse.parse returns.
                callback.onResult(parse);
            }
        });
    }

    /**
     * Same as requestWithCallback.
     */
    public static void request(Context context, String url, ActionCallback callback) { requestWithCallback(context, url, callback); }

    /**
     * Same as requestWithCallback.
     */
    public static void sendRequest(Context context, String url, ActionCallback callback) { requestWithCallback(context, url, callback); }
}
