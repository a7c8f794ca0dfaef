/*
 * Registers a push token obtained through FirebaseInstanceId with a server path, and offers a
 * reset that calls into FirebaseInstanceId and then schedules a delayed runnable.
 * sendRegisterToken skips empty tokens, records the send time and hands token and urlPath to
 * RegisterTokenAction.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

public final class PushTokenSender {

    public static void sendRegisterToken(Context context, String urlPath) {
        StringUtils.isDebugMode();
        try {
            String token = FirebaseInstanceId.a().e();
            if (!StringUtils.isEmpty(token)) {
                StringBuilder sb = new StringBuilder("sendByoRegisterToken: token = ");
                sb.append(token);
                // Records the send time in epoch milliseconds under a fixed key just before
                // registration starts; an empty token skips both steps.
                PreferenceUtil.getPreferences(context).edit().putLong("byo_last_time_send_register_token_1704", System.currentTimeMillis()).apply();
                new RegisterTokenAction(context).registerToken(token, urlPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetPushToken(Context context, boolean isForce) {
        try {
            FirebaseInstanceId.a().d();
        } catch (Exception e) {
        }
        // Posted to the context's main looper to run 3000 ms later.
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            final boolean force = true;

            @Override
            public void run() {
                context.getApplicationContext();
                boolean force = this.force;
                try {
                    StringUtils.isDebugMode();
                } catch (Exception e) {
                }
            }
        }, 3000);
    }
}
