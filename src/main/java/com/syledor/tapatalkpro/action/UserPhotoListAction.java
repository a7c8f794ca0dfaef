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
     * i is unused. j is a dateline cursor where 0 means the first page, and page size is fixed at
     * 30.
     */
    public final void loadPhotos(int i, long j, UserPhotoCallback userPhotoCallback) {
        this.callback = userPhotoCallback;
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/user/photos");
        if (j != 0) {
            url = url + "&dateline=" + j;
        }
        this.httpHelper.get((url + "&per_page=30"), this);
    }

    @Override
    public final void onResult(Object obj) {
        JsonResponse parse = JsonResponse.parse(obj);
        // The callback is called without a null check, so loadPhotos must have been given a
        // non-null callback.
        if (parse == null || parse.getData() == null) {
            this.callback.onFailure("");
            return;
        }
        JSONObject data = parse.getData();
        if (parse.isSuccess()) {
            int i;
            JSONArray optJSONArray = data.optJSONArray("photos");
            List<MyPhotoBean> arrayList = new ArrayList();
            if (optJSONArray != null) {
                // A malformed entry stops parsing; earlier photos are kept
                try {
                    for (i = 0; i < optJSONArray.length(); i++) {
                        arrayList.add(MyPhotoBean.parser(optJSONArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.callback.onSuccess(arrayList);
            return;
        }
        // With data present but a failed status, the server's description is passed on.
        this.callback.onFailure(parse.getDescription());
    }
}
