/*
 * Sends chat invite requests and checks invite status over HTTP, reporting the status check
 * through a BooleanCallback.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

public final class UserInviteApi {

    private Context context;

    public UserInviteApi(Context context) {
        this.context = context;
    }

    public void sendInviteRequest(String userId, int actionType, final BooleanCallback callback) {
        // Without a context, nothing is sent.
        if (context == null) {
            return;
        }

        String url = ApiUrls.getUpdateRoomUrl(userId, 7, Integer.valueOf(actionType));
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                // the result of this request is not reported to the caller
            }
        });
    }


    public void queryInviteStatus(String userId, final BooleanCallback callback) {
        new HttpRequest(context).request(userId, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                if (callback == null) {
                    return;
                }

                JsonResponse response = JsonResponse.parse(json);
                // The result is true only when the body parses and reports success. A parse
                // failure gives false rather than an error, and a null callback skips parsing
                // entirely.
                callback.onResult(response != null && response.isSuccess());
            }
        });
    }
}
