/*
 * Posts a username to an existence-check endpoint and reports, through UsernameCheckCallback,
 * whether the server flagged it, along with the server's detail text. The callback lives in a
 * field that is read when the response arrives. A newer call's callback therefore also receives
 * responses to earlier calls still in flight.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class UsernameChecker {
    private Context context;
    UsernameCheckCallback callback;

    public UsernameChecker(Context cxt) {
        this.context = cxt;
    }

    public final void checkUsername(String username, UsernameCheckCallback cb) {
        this.callback = cb;
        HashMap<String, Object> params = RequestParams.create(this.context).put("username", username).buildWithKey();
        new HttpRequest(this.context).post("https://sso.forumhub.example/api/user/check_username_exist", params, new HttpCallback() {
            @Override
            public final void onSuccess(Object result) {
                JsonResponse response = JsonResponse.parse(result);
                if (response == null) {
                    // An unparseable response is reported the same way as a successful server
                    // answer with an empty detail: false and "".
                    callback.onResult(false, "");
                } else {
                    // The flag is true whenever the server reports the request as unsuccessful.
                    callback.onResult(!response.isSuccess(), response.getDetail());
                }
            }
        });
    }
}
