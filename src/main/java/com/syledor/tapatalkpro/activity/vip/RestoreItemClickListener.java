/*
 * Handles a choice in the restore list built by InventoryQueryListener. The clicked index picks
 * the purchase from the list that was passed in. If access$3100 accepts it, the purchase is
 * validated through VipBadgeHelper.access$2800; otherwise a dialog tells the user the purchase
 * belongs to someone else.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.util.j;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.Logger;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

final class RestoreItemClickListener implements DialogInterface.OnClickListener {

    final InventoryQueryListener owner;
    /**
     * Raw list in the same order as the displayed names; entries are cast to j on every use, so it
     * must hold only j objects.
     */
    final ArrayList items;
    final BaseActivity activity;

    RestoreItemClickListener(InventoryQueryListener owner,
                             ArrayList items, BaseActivity activity) {
        this.owner = owner;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The list dialog is dismissed before any progress message or further dialog appears.
        dialog.dismiss();
        boolean currentUserPurchase = VipBadgeHelper.access$3100((j) items.get(which));
        if (currentUserPurchase) {
            activity.showProgress(activity.getString(R.string.validating));
            // Always passes true as the progress flag, whatever the owner's showProgress holds,
            // and takes the helper from the owner's weak reference.
            VipBadgeHelper.access$2800(
                    owner.activityRef.get(), (j) items.get(which),
                    true, ((j) items.get(which)).a());
        } else {
            Logger.c("VIP-Tracking","restore others's purchase");
            Logger.c("VIP-Tracking","restore self's tid: "+ UserSession.a().h());
            Logger.c("VIP-Tracking","restore others's tid: "+VipBadgeHelper.access$3200((j) items.get(which)));
            // The dialog shows the value from access$3200, and its OK button only dismisses it.
            AlertDialog dialog1 = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.not_own_purchase_tip,
                            VipBadgeHelper.access$3200((j) items.get(which))))
                    .setPositiveButton(R.string.ok,
                            new RestoreOwnershipDismissListener(this))
                    .create();
            dialog1.show();
        }
    }
}
