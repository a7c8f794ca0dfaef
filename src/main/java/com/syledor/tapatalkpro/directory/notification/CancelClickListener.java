/*
 * Negative-button listener for the delete confirmation dialog. A click only closes the dialog.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
   final NotificationHandler owner;

   CancelClickListener(NotificationHandler handler) {
      this.owner = handler;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
