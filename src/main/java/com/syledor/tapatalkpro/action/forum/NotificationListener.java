/*
 * Receives a notification; NotificationSearchCallback always passes one that is not null.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.Notification;

public interface NotificationListener {
    void onNotification(Notification notification);
}
