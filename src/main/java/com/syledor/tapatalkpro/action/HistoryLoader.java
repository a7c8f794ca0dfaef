/*
 * Requests the user's history from the forum app API. The loader is its own HttpCallback:
 * requestHistory stores the listener and sends the request, and onSuccess parses the reply into a
 * JsonResponse.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class HistoryLoader extends HttpCallback {

    private Context context;

    private HistoryCallback listener;

    private HttpRequest client;

    /**
     * The application context is preferred, with a fallback to the given context when that is
     * null.
     */
    public HistoryLoader(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        client = new HttpRequest(this.context);
    }

    public final void requestHistory(HistoryCallback listener) {

        // Each call replaces the stored listener, so one loader serves one listener at a time.
        this.listener = listener;
        String url = UrlBuilder.buildUrl(context,
                "https://apis.forumapp.example/api/user/history");
        client.request(url, this);
    }

    @Override
    public final void onSuccess(Object json) {
        JsonResponse response = JsonResponse.parse(json);
    }
}
