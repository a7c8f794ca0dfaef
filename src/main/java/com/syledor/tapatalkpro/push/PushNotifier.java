package com.syledor.tapatalkpro.push;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.push.intent.NotificationHandler;
import com.syledor.tapatalkpro.push.notification.ConfirmEmailNotification;
import com.syledor.tapatalkpro.push.notification.ViewTopicNotification;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Hands one received push (its data as string extras) to the notification of its kind, by the
 * "type" extra: the daily pick topic, the "confirm your email" reminder, or a forum or chat event
 * (like, thank, quote, tag, newtopic, sub, pm, conv, ttchat...), which NotificationHandler shows
 * as the per-forum settings allow.
 */
public final class PushNotifier {

    /** Push type of the daily pick topic. */
    static final String TYPE_DAILY_PICK = ViewTopicNotification.viewTopicKey;
    /** Push type of the reminder to confirm the account's email address. */
    static final String TYPE_CONFIRM_EMAIL = "confirm_email";

    /** A push without a type is dropped. */
    public void handlePush(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String type = intent.getStringExtra("type");
        if (StringUtils.isEmpty(type)) {
            return;
        }
        if (TYPE_DAILY_PICK.equals(type)) {
            new ViewTopicNotification(context, intent).handleIntent();
        } else if (TYPE_CONFIRM_EMAIL.equals(type)) {
            new ConfirmEmailNotification().show(context, intent);
        } else {
            new NotificationHandler(context, type, intent).dispatch();
        }
    }
}
