/*
 * Callback the adapter uses to report taps and long presses on notification rows, together with
 * the row's adapter position.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.NotificationData;

public interface NotificationItemListener {
    void onItemClick(NotificationData data, int position);

    void onItemLongClick(NotificationData data, String feedType, int position);
}
