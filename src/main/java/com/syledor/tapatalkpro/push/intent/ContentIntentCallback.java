package com.syledor.tapatalkpro.push.intent;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationBuilderCallback;

final class ContentIntentCallback implements NotificationBuilderCallback {
    final NotificationHandler handler;

    ContentIntentCallback(NotificationHandler handler) {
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
        Notification notification = builder.build();
        // The id comes from notificationKey, so a notification with the same key replaces the
        // earlier one.
        handler.notificationTool.notify(handler.notificationKey.hashCode(), notification);
    }
}
