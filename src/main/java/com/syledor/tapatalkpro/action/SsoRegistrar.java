/*
 * Registers a new account with the SSO service and reports the parsed JSON reply to an
 * SsoCallback. The request params carry account and token when a user is logged in, and device
 * info only when none is. Username, email, encrypted password and any onboarding subforums and
 * tags are added to them. With an image Uri the same params are sent as multipart fields through
 * AvatarUploader. Without one they go through a silent HttpRequest. Both paths end in
 * deliverResult.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class SsoRegistrar {

    SsoCallback callback;
    private Context context;

    public SsoRegistrar(Context context) {
        this.context = context;
    }

    public final void register(String username, String email, String password,
                               Uri imageUri, SsoCallback callback) {
        this.callback = callback;
        RequestParams params = RequestParams.create(context);
        if (UserSession.getInstance().isLoggedIn()) {
            params = params.withAccountAndToken();
        } else {
            params = params.withDeviceOnly();
        }
        HashMap<String, Object> key = params.buildWithKey();
        key.put("username", username);
        key.put("email", email);
        // The password is passed through StringUtils.encrypt before it is put into the params.
        key.put("password", StringUtils.encrypt(password));
        String followedList = OnboardingHelper.getFollowedFidList();
        // Subforums and tags are added only when onboarding produced a non-empty value, so empty
        // fields are not sent.
        if (!StringUtils.isEmpty(followedList)) key.put("subforums", followedList);
        String selectedTags = OnboardingHelper.getSelectedTags();
        if (!StringUtils.isEmpty(selectedTags)) key.put("tags", selectedTags);

        String womToken = "";
        if (!StringUtils.isEmpty(womToken)) key.put("wom_token", womToken);

        // On this path AvatarUploader calls back on the main thread with the reply text, or with
        // null on any failure.
        if (!StringUtils.isEmpty(imageUri)) {
            AvatarUploader.getInstance().uploadWithUri(context, "https://sso.forumapp.example/v2/register",
                    key, imageUri, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            deliverResult(result);
                        }
                    });
        } else {
            HttpRequest request = new HttpRequest(context);
            request.setSilent(true);
            request.execute("https://sso.forumapp.example/v2/register", key,
                    new HttpCallback() {

                        @Override
                        public void onResponse(Object response) {
                            deliverResult(response);
                        }

                    });
        }
    }

    /**
     * Parses either kind of reply and passes the result, or null, to the callback, which must be
     * non-null.
     */
    private void deliverResult(Object response) {
        JsonResponse jsonResponse = JsonResponse.parse(response);
        callback.onResult(jsonResponse == null ? null : jsonResponse);
    }

}
