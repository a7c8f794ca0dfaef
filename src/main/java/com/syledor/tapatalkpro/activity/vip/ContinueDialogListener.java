/*
 * Click handler for a dialog's continue button: it dismisses the dialog, then passes the owning
 * InventoryQueryListener's weakly held helper and its source to VipBadgeHelper.access$2900.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

final class ContinueDialogListener implements DialogInterface.OnClickListener {

    final InventoryQueryListener owner;

    ContinueDialogListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VipBadgeHelper.access$2900(owner.activityRef.get(), owner.source);
    }
}
