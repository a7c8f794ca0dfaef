/*
 * Posts an email address, and optionally a username, to an email-existence endpoint and reports
 * the outcome through EmailCheckCallback. The callback is kept in a field that the response
 * handler reads only when the response arrives. If checkEmailExists is called again before an
 * earlier response returns, that earlier response goes to the newer callback.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

public final class EmailChecker {
    EmailCheckCallback callback;
    Context context;

    public EmailChecker(Context cxt) {
        this.context = cxt;
    }

    public final void checkEmailExists(String email, String username, EmailCheckCallback cb) {
        this.callback = cb;
        HashMap<String, Object> params = RequestParams.create(this.context).put("email", email).buildWithKey();
        // The username is only sent when it is non-empty. Otherwise the request carries just the
        // email and the key-signed base parameters.
        if (!StringUtils.isEmpty(username)) {
            params.put("username", username);
        }
        new HttpRequest(this.context).post("https://sso.forumhub.example/api/user/check_email_exist", params, new HttpCallback() {
            @Override
            public final void onSuccess(Object result) {
                JsonResponse response = JsonResponse.parse(result);
                if (response == null) {
                    // An unparseable response gives a null failure flag, false for
                    // username_exists, the localized network error text and an empty suggested
                    // username.
                    callback.onResult(null, false, context.getString(R.string.network_error), "");
                    return;
                }
                JsonReader jsonReader = new JsonReader(response.getData());
                // The first argument is true when the server reports failure. username_exists and
                // available_username are read from the data object, and the suggestion defaults to
                // "" when absent.
                callback.onResult(!response.isSuccess(), jsonReader.getBoolean("username_exists"), response.getDescription(), jsonReader.getString("available_username", ""));
            }
        });
    }
}
