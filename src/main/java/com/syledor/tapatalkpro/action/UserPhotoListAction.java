/*
 * Loads one page of photos the user has posted and hands them to a UserPhotoCallback. loadPhotos
 * saves the callback and starts a GET with this object as the HTTP callback. onResult checks the
 * envelope and parses the photos array with MyPhotoBean.parser. Both steps share the instance's
 * single HttpRequest and callback field.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.MyPhotoBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserPhotoListAction extends HttpCallback {
    /**
     * Set by loadPhotos and used without a null check in onResult, so loadPhotos must run before
     * any reply arrives; each later call replaces it.
     */
    private UserPhotoCallback callback;
    private Context context;
    private HttpRequest httpHelper;

    public UserPhotoListAction(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
        this.httpHelper = new HttpRequest(this.context);
    }

    /**
     * i is unused. cursor is a dateline cursor where 0 means the first page, and page size is fixed at
     * 30.
     */
    public final void loadPhotos(int i, long cursor, UserPhotoCallback userPhotoCallback) {
        this.callback = userPhotoCallback;
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/user/photos");
        // Example: cursor 12345 requests ...&dateline=12345&per_page=30.
        if (cursor != 0) {
            url = url + "&dateline=" + cursor;
        }
        this.httpHelper.get((url + "&per_page=30"), this);
    }

    @Override
    public final void onResult(Object result) {
        JsonResponse response = JsonResponse.parse(result);
        if (response == null || response.getData() == null) {
            // A missing envelope or data object is reported with an empty description.
            this.callback.onFailure("");
            return;
        }
        JSONObject data = response.getData();
        if (response.isSuccess()) {
            int i;
            JSONArray photosArray = data.optJSONArray("photos");
            List<MyPhotoBean> photos = new ArrayList();
            // A successful reply without a photos array yields an empty list, not a failure.
            if (photosArray != null) {
                // A malformed entry stops parsing; earlier photos are kept
                try {
                    for (i = 0; i < photosArray.length(); i++) {
                        photos.add(MyPhotoBean.parser(photosArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.callback.onSuccess(photos);
            return;
        }
        // A false success flag passes the server's description to the callback.
        this.callback.onFailure(response.getDescription());
    }
}
