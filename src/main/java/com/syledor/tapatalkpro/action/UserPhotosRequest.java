/*
 * Requests a user photos list from a web API, optionally narrowed by a photo id, with itself as
 * the HTTP callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class UserPhotosRequest extends HttpCallback {
    private HttpRequest requestHelper;
    private Context context;
    private UserPhotosCallback callback;

    public UserPhotosRequest(Context context) {
        // The application context is kept when there is one, so a pending request does not hold on
        // to an Activity.
        Context context2 = context.getApplicationContext();
        if (context2 == null)
            context2 = context;
        this.context = context2;

        requestHelper = new HttpRequest(this.context);
    }

    public final void loadPhotos(String photoId, UserPhotosCallback callback) {
        this.callback = callback;
        String url = UrlBuilder.build(context, "http://api.service.example/api/user/photos");
        if (!StringUtils.isEmpty(photoId)) {
            url = url + "&photo_id=" + photoId;
        }
        // Passing this makes onResult receive the fetched JSON.
        requestHelper.fetchJson(url, this);
    }

    @Override
    public final void onResult(Object result) {
        JsonResponse.parse(result);
    }
}
