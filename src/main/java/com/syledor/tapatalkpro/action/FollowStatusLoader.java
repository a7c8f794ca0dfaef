/*
 * Sends one request to the URL that ApiUrls.getUserSettingIntUrl builds from the caller's URL with
 * the value 1, using the context given at construction; nothing from the response is read or
 * passed on.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class FollowStatusLoader {

    private Context context;
    private FollowStatusListener listener;

    public FollowStatusLoader(Context context) {
        this.context = context;
    }

    public final void fetchFollowStatus(String url, boolean result, FollowStatusListener listener) {
        this.listener = null;
        url = ApiUrls.getUserSettingIntUrl(context, url, 1);
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public final void onResponse(Object object) {

            }
        });
    }
}
