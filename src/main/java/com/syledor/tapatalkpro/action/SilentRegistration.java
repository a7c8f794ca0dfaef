/*
 * Performs a device-only registration against the SSO service, sending the followed subforums and
 * followees gathered during onboarding, and hands the parsed reply to a caller-supplied callback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

public final class SilentRegistration {

    private Context context;

    /**
     * Holds only the latest callback, so a second call made before the first reply arrives sends
     * that reply to the newer callback.
     */
    RegistrationCallback callback;

    public SilentRegistration(Context context) {
        this.context = context;
    }

    /**
     * Registers an account silently
     * @param fidListString
     * @param callback The callback to be executed when registration is done
     */
    public final void registerSilently(String fidListString, RegistrationCallback callback) {
        // Without a context no request is made and the callback is never invoked.
        if (context == null) return;
        this.callback = callback;
        HashMap<String, Object> parameters = RequestParams.create(context)
                                                                    .withDeviceOnly()
                                                                    .buildWithKey();

        // An empty argument falls back to the fid list saved by OnboardingHelper; the subforums
        // and followee keys are each sent only when non-empty.
        if (StringUtils.isEmpty(fidListString)) {
            fidListString = OnboardingHelper.getFollowedFidList();
        }

        if (!StringUtils.isEmpty(fidListString))
            parameters.put("subforums", fidListString);

        String client_params = OnboardingHelper.getFolloweeIds();
        if (!StringUtils.isEmpty(client_params))
            parameters.put("followee_new",client_params);

        StringUtils.prepareRequest();
        HttpRequest httpClient = new HttpRequest(context);
        httpClient.setSecure(true);
        httpClient.sendRequest("https://sso.forumapp.example/v2/silent_register", parameters, new HttpCallback() {

            @Override
            public void onResponse(Object o) {
                // Both branches pass the parsed value through, so an unreadable reply reaches the
                // callback as null.
                JsonResponse response = JsonResponse.parse(o);
                if (response == null) {
                    SilentRegistration.this.callback.onResponse(null);
                } else {
                    SilentRegistration.this.callback.onResponse(response);
                }
            }
        });
    }
}
