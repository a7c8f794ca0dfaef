/*
 * OK-button handler for the dialog InventoryQueryListener shows when a single restored purchase is
 * rejected by access$3100; clicking only dismisses the dialog.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;

final class OwnershipDismissListener implements DialogInterface.OnClickListener {

    final InventoryQueryListener owner;

    OwnershipDismissListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
