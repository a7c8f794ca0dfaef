/*
 * Click handler for a dialog's cancel button that only dismisses the dialog, keeping a reference
 * to the InventoryQueryListener that created it.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    final InventoryQueryListener owner;

    CancelDialogListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
