package com.syledor.tapatalkpro.fcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syledor.tapatalkpro.push.PushNotifier;

import java.util.Map;

/**
 * Receives the app's Firebase pushes and schedules each one as a job of TkJobService, with the
 * push's data as the job's extras; the job shows the notification. Where the job's service may not
 * be started, the push is handled at once instead.
 */
public class TkFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message == null ? null : message.getData();
        // A push without data (a plain notification message) carries nothing to handle.
        if (data == null || data.isEmpty()) {
            return;
        }
        Bundle extras = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // The job runs when its service is started with the job's extras.
        Intent job = new Intent(this, TkJobService.class);
        job.putExtras(extras);
        try {
            startService(job);
        } catch (RuntimeException e) {
            // The app may not start services now (background limits): the push is handled here, as the job would.
            new PushNotifier().handlePush(this, new Intent().putExtras(extras));
        }
    }
}
