/*
 * Positive-button listener for the informational notification dialog. It takes no action, so a
 * click only closes the dialog.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   final NotificationHandler owner;

   DismissClickListener(NotificationHandler handler) {
      this.owner = handler;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
