/*
 * Posts a system notification that shows a push message and, when tapped, opens
 * AccountEntryActivity in a fresh task with the confirm-email dialog flag set. show reads the
 * "msg" extra from the push Intent and saves the notification tab as selected. It then builds a
 * PendingIntent and the notification through NotificationCompat, with version checks for colour,
 * expanded text and channel creation. The notify id comes from the fixed notificationId, so a
 * later call replaces the earlier notification instead of adding a second one.
 */
package com.syledor.tapatalkpro.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.PreferenceUtil;

public final class ConfirmEmailNotification {
    private String        title = "Tapatalk";
    private String        message;
    private PendingIntent contentIntent;
    private Intent        pushIntent;

    /**
     * Both values are hashed before use: notificationId.hashCode() is the id passed to notify, and
     * notificationTag is mixed with the current time to form each PendingIntent request code.
     */
    public static String notificationId  = "10005";
    public static String notificationTag = "confirum_email_notification";

    public ConfirmEmailNotification() {

    }

    public final void show(Context context, Intent intent) {
        pushIntent = intent;
        message = pushIntent.getStringExtra("msg");
        Intent targetIntent = new Intent(context, AccountEntryActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // This preference write happens before anything is built, so the saved tab becomes
        // "tab_notification" even if posting later fails.
        PreferenceUtil.saveSelectedTab(context, "tab_notification");
        targetIntent.putExtra("show_confirm_email_dialog", true);
        targetIntent.putExtra("notificationtab", 0);
        // The request code hashes the tag plus the current millisecond, so each call gets its own
        // PendingIntent. With flags 0, a matching earlier PendingIntent would otherwise be reused
        // together with its old extras.
        contentIntent = PendingIntent.getActivity(context, (notificationTag +
                                                            System.currentTimeMillis()).hashCode(),
            targetIntent, 0);
        // Any exception while building or posting is caught and dropped; the call then ends with
        // no notification and no error.
        try {
            NotificationCompat.Builder builder = new NotificationCompat
                                                     .Builder(context, NotificationTool.defaultChannelId)
                                                     .setContentTitle(title).setTicker(title)
                                                     .setContentText(message).setAutoCancel(true)
                                                     .setSmallIcon(NotificationTool.getSmallIcon());
            // Colour is set from API 21 on. BigTextStyle and build() are used above API 15, and
            // older versions fall back to getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(NotificationTool.getNotificationColor(context));
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.setBigContentTitle(title);
                style.bigText(message);
                builder.setStyle(style);
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            Notification notification = Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? builder
                                                                                                                  .build() : builder
                                                                                                                                 .getNotification();
            NotificationManager notificationManager = (NotificationManager) context
                                                                                .getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a channel must exist before notify; this creates one from
            // NotificationTool's channel id and name at default importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(NotificationTool.channelId, NotificationTool.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(notificationId.hashCode(), notification);
        } catch (Exception e) {

        }
    }
}
