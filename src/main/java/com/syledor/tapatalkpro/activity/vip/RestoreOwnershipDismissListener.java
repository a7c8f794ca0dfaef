/*
 * OK-button handler for the dialog shown when a purchase chosen from the restore list is rejected
 * by access$3100; it only dismisses the dialog and keeps a reference to the
 * RestoreItemClickListener that created it.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

final class RestoreOwnershipDismissListener implements DialogInterface.OnClickListener {

    final RestoreItemClickListener owner;

    RestoreOwnershipDismissListener(RestoreItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
