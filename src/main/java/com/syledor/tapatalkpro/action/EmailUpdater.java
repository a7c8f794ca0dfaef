/*
 * Sends an email change request to the forum app API and reports success or failure through an
 * EmailCallback. The request carries the email plus device info built by RequestParams. The reply
 * is parsed as JSON when it arrives.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class EmailUpdater {

    EmailCallback callback;
    private Context context;

    public EmailUpdater(Context context) {
        this.context = context;
    }

    /**
     * Returns without a request, and without calling the callback, when context is null or email
     * is empty.
     */
    public final void updateEmail(String email, EmailCallback callback) {
        if (context == null) return;
        if (StringUtils.isEmpty(email)) return;
        this.callback = callback;
        HashMap<String, Object> key = RequestParams.create(context).put("email", email).withDeviceInfo(true, true).buildWithKey();
        new HttpRequest(context).execute("https://apis.forumapp.example/api/silent_user/email/update", key,
                new HttpCallback() {

                    @Override
                    public void onResponse(Object response) {
                        // Reads the callback field when the reply arrives, so a later updateEmail
                        // call on the same object decides who is told.
                        if (EmailUpdater.this.callback == null) return;
                        JsonResponse parse = JsonResponse.parse(response);
                        // An unparsable reply counts as failure, the same as one the server marks
                        // unsuccessful.
                        EmailUpdater.this.callback.onResult(parse != null && parse.isSuccess());
                    }

                });
    }

}
