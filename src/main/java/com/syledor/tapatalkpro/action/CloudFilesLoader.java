/*
 * Requests the files of a cloud share from the forum app API. The loader is its own HttpCallback:
 * loadCloudFiles stores the listener and sends the request, and the response comes back through
 * onSuccess, which parses it into a JsonResponse.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class CloudFilesLoader extends HttpCallback {

    private Context context;

    private CloudFilesCallback listener;

    private HttpRequest client;

    /**
     * The application context is preferred so the loader does not hold an activity; it falls back
     * to the given context when that is null.
     */
    public CloudFilesLoader(Context context) {
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
        client = new HttpRequest(this.context);
    }

    @Override
    public final void onSuccess(Object json) {
        JsonResponse response = JsonResponse.parse(json);
    }

    public final void loadCloudFiles(String share_id, CloudFilesCallback listener) {
        this.listener = listener;
        String url = UrlBuilder.buildUrl(context,
                "https://apis.forumapp.example/api/cloud/files");
        // The share id is URL-encoded; a null id becomes the text "null" through String.valueOf.
        url += "&share_id=" + encode(share_id);
        client.request(url, this);
    }

    private static String encode(String s) {
        String v = String.valueOf(s);
        try {
            // UTF-8 percent-encoding makes the value safe as a query parameter; if encoding fails,
            // the raw value is returned.
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return v;
        }
    }
}
