/*
 * Runs when Firebase refreshes the instance-ID token. It reads the new token and then starts push
 * registration through StringUtils.registerPushToken, ignoring any exception that call throws.
 */
package com.syledor.tapatalkpro.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syledor.tapatalkpro.util.StringUtils;

public class TkFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        new StringBuilder("onTokenRefresh: ").append(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        new StringBuilder("sendRegistrationToServer: Token ").append(token);

        try {
            StringUtils.registerPushToken();
        } catch (Exception e) {
        }
    }
}
