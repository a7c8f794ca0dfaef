/*
 * Receives a fetched notification, or null when none was parsed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Notification;

public interface NotificationCallback {
    void onNotification(Notification notification);
}
