/*
 * Positive-button listener for the delete confirmation dialog. A click hands the stored
 * notification to dismissNotification, which removes it from the list, deletes it on the server
 * and starts the undo of its subscription.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.bean.NotificationData;

final class DeleteClickListener implements DialogInterface.OnClickListener {
   final NotificationHandler owner;
   final NotificationData notificationData;

   DeleteClickListener(NotificationHandler handler, NotificationData data) {
      this.owner = handler;
      this.notificationData = data;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.owner.dismissNotification(this.notificationData);
   }
}
