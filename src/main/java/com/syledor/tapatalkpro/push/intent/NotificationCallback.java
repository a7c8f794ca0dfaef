/*
 * Final step for a single push: takes the builder NotificationTool finished, attaches the
 * handler's main tap intent, builds it, and posts it through the handler's NotificationTool under
 * an id derived from the handler's notification key.
 */
package com.syledor.tapatalkpro.push.intent;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationBuilderCallback;

/**
 * Posts a single push notification; a tap opens the screen of the push's kind.
 */
final class NotificationCallback implements NotificationBuilderCallback {
    final NotificationHandler handler;

    NotificationCallback(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onBuilderCreated(NotificationCompat.Builder builder) {
        // A null builder means nothing is posted.
        if (builder == null) {
            return;
        }
        NotificationHandler handler = this.handler;
        builder.setContentIntent(handler.getContentIntent());
        // build() makes the Notification from the builder's current state, so the tap intent must
        // be set before this line.
        Notification notification = builder.build();
        // The id comes from notificationKey, so a notification with the same key replaces the
        // earlier one.
        handler.notificationTool.notify(handler.notificationKey.hashCode(), notification);
    }
}
