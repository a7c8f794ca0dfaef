/*
 * Final step for a summary of several pushes. It takes the same posting path as
 * NotificationCallback, with the tap intent from getAlternateContentIntent instead. Both use the
 * hash of notificationKey as id, so for an equal key a summary and a single notification replace
 * each other.
 */
package com.syledor.tapatalkpro.push.intent;

import android.app.Notification;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.push.NotificationBuilderCallback;

/**
 * Posts the summary of several stored chat or private-message pushes; a tap opens the inbox (or
 * the chat room).
 */
final class SummaryCallback implements NotificationBuilderCallback {
    final NotificationHandler handler;

    SummaryCallback(NotificationHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onBuilderCreated(NotificationCompat.Builder builder) {
        // A null builder means nothing is posted.
        if (builder == null) {
            return;
        }
        NotificationHandler handler = this.handler;
        // Same as NotificationCallback but uses the alternate target. The id comes from
        // notificationKey, so a notification with the same key replaces the earlier one.
        builder.setContentIntent(handler.getAlternateContentIntent());
        Notification notification = builder.build();
        // Any int serves as an id, including a negative hash.
        handler.notificationTool.notify(handler.notificationKey.hashCode(), notification);
    }
}
