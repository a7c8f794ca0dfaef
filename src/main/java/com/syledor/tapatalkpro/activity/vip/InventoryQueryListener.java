/*
 * Receives an inventory query result through the g callback and decides what to do with any VIP
 * purchases it holds. In restore mode it collects every owned VIP product. A single product is
 * validated directly through VipBadgeHelper.access$2800, several are offered in a list handled by
 * RestoreItemClickListener, and an empty result shows a message. In normal mode it picks one
 * purchase and then validates it through validatePurchase, asks the user about a purchase tied to
 * another account, or falls back to VipBadgeHelper.access$2900. The helper is held weakly and
 * checked again on each callback, so a finished or collected screen drops the result.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.util.g;
import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.android.vending.billing.util.j;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.directory.PurchaseValidateAction;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

final class InventoryQueryListener implements g {
    /**
     * Package-visible so the dialog listeners created here can reach the helper through this
     * object.
     */
    WeakReference<VipBadgeHelper> activityRef;
    /**
     * In normal mode this decides whether a progress message is shown before validation; in both
     * modes it is passed on to the validation call.
     */
    private boolean showProgress = false;
    /**
     * Passed to validatePurchase and access$2900, and read by ContinueDialogListener.
     */
    String source;
    /**
     * Selects the restore branch of the callback instead of the normal purchase check.
     */
    private boolean restoreMode = false;

    InventoryQueryListener(VipBadgeHelper helper,
                                  boolean showProgress, boolean restore,
                                  String sc) {
        this.activityRef = new WeakReference<>(helper);
        this.showProgress = showProgress;
        this.source = sc;
        this.restoreMode = restore;
    }

    @Override
    public final void a(h result, i inventory) {
        // Returns without any UI when the helper was collected, has no activity, or its activity
        // is finishing, because the dialogs and toasts below need a live activity.
        if (activityRef == null || activityRef.get() == null ||
                activityRef.get().activity == null || activityRef.get().activity.isFinishing())
            return;
        Logger.c("VIP-Tracking","begin to query sku list");
        BaseActivity activity = activityRef.get().activity;
        if (restoreMode) {
            Logger.c("VIP-Tracking","begin to restore");
            if (result.a() && inventory != null) {
                Logger.c("VIP-Tracking","restore's query success");
                // The two lists stay index-aligned: each product found adds its purchase and its
                // display name together, so position N in the restore dialog maps to entry N in
                // vipPurchases.
                ArrayList<j>
                        vipPurchases = new ArrayList<>();
                ArrayList<String> vipProductNames = new ArrayList<>();

                // Products are checked in a fixed order of monthly, yearly, lifetime; owning
                // monthly and lifetime gives two entries in that order.
                if (inventory.a(ProductIds.monthlyProductId) != null) {
                    vipPurchases.add(inventory.a(ProductIds.monthlyProductId));
                    vipProductNames.add(activity.getString(R.string.montly_vip));
                    Logger.c("VIP-Tracking","restore-monthly");
                }
                if (inventory.a(ProductIds.yearlyProductId) != null) {
                    vipPurchases.add(inventory.a(ProductIds.yearlyProductId));
                    vipProductNames.add(activity.getString(R.string.yearly_vip));
                    Logger.c("VIP-Tracking","restore-yearly");
                }
                if (inventory.a(ProductIds.lifetimeProductId) != null) {
                    vipPurchases.add(inventory.a(ProductIds.lifetimeProductId));
                    vipProductNames.add(activity.getString(R.string.life_time_vip));
                    Logger.c("VIP-Tracking","restore-lifetime");
                }

                if (!StringUtils.a((Collection) vipPurchases)) {
                    // With exactly one purchase no choice dialog is shown, and the purchase goes
                    // straight to the ownership check.
                    if (vipPurchases.size() == 1) {
                        // If access$3100 rejects the purchase, a dialog shows the value from
                        // access$3200 and nothing is validated.
                        boolean currentUserPurchase = VipBadgeHelper.access$3100(vipPurchases.get(0));
                        if (currentUserPurchase) {
                            // Here the progress message is shown whatever showProgress holds,
                            // while the flag itself is still forwarded.
                            activity.showProgress(activity.getString(R.string.validating));
                            VipBadgeHelper.access$2800(activityRef.get(), vipPurchases.get(0),
                                    showProgress, vipPurchases.get(0).a());
                        } else {
                            Logger.c("VIP-Tracking","restore others's purchase");
                            Logger.c("VIP-Tracking","restore self's tid: "+ UserSession.a().h());
                            Logger.c("VIP-Tracking","restore others's tid: "+VipBadgeHelper.access$3200(vipPurchases.get(0)));
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setMessage(activity.getString(R.string.not_own_purchase_tip,
                                            VipBadgeHelper.access$3200(vipPurchases.get(0))))
                                    .setPositiveButton(R.string.ok, new OwnershipDismissListener(this))
                                    .create();
                            dialog.show();
                        }
                    } else {
                        // Two or three purchases: the names array fills the list, and
                        // RestoreItemClickListener receives the same vipPurchases list so the
                        // clicked index selects the matching purchase.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.restore))
                                .setItems(vipProductNames.toArray(new String[vipPurchases.size()]),
                                        new RestoreItemClickListener(this, vipPurchases, activity))
                                .create();
                        alertDialog.show();
                    }
                }else {
                    // Reached when the inventory holds none of the three VIP product ids.
                    Logger.c("VIP-Tracking","empty purchase");
                    StringUtils.a((Context) activity, activity.getString(R.string.empty_purchase));
                }
            }else {
                // Also reached when inventory is null, so a failed query and an empty inventory
                // show the same message.
                Logger.c("VIP-Tracking","restore's query failed, empty");
                StringUtils.a((Context) activity, activity.getString(R.string.empty_purchase));
            }

        } else {
            if (result.a()) {
                Logger.c("VIP-Tracking","query failed");
                // Each later match overwrites the earlier one, so the last owned product in
                // monthly, yearly, lifetime order wins; for example, owning both monthly and
                // yearly validates yearly.
                PurchaseValidateAction.VipProductType productType = null;
                j inventoryPurchase = null;
                if (inventory.a(ProductIds.monthlyProductId) != null) {
                    productType = PurchaseValidateAction.VipProductType.Monthly;
                    inventoryPurchase = inventory.a(ProductIds.monthlyProductId);
                    Logger.c("VIP-Tracking","monthly purchase");
                }
                if (inventory.a(ProductIds.yearlyProductId) != null) {
                    productType = PurchaseValidateAction.VipProductType.Yearly;
                    inventoryPurchase = inventory.a(ProductIds.yearlyProductId);
                    Logger.c("VIP-Tracking","yearly purchase");
                }
                if (inventory.a(ProductIds.lifetimeProductId) != null) {
                    productType = PurchaseValidateAction.VipProductType.LifeTime;
                    inventoryPurchase = inventory.a(ProductIds.lifetimeProductId);
                    Logger.c("VIP-Tracking","lifetime purchase");
                }

                // productType is set in the same branches as inventoryPurchase, so it is non-null
                // whenever this branch runs.
                if (inventoryPurchase != null) {
                    boolean currentUserPurchase = VipBadgeHelper.access$3100(inventoryPurchase);
                    if (currentUserPurchase) {
                        // Unlike restore mode, progress here depends on showProgress.
                        if (showProgress)
                            activity.showProgress(activity.getString(R.string.validating));
                        activityRef.get().validatePurchase(inventoryPurchase, showProgress, productType, source);
                    } else {
                        Logger.c("VIP-Tracking","others's purchase");
                        Logger.c("VIP-Tracking","self's tid: "+ UserSession.a().h());
                        Logger.c("VIP-Tracking","others's tid: "+VipBadgeHelper.access$3200(inventoryPurchase));
                        // The message is filled with the value from access$3200 and the session's
                        // h(); Continue goes on to access$2900 through ContinueDialogListener, and
                        // Cancel only dismisses.
                        AlertDialog dialog = new AlertDialog.Builder(activity)
                                .setMessage
                                        (activity.getString(R.string.already_subscribed_vip_for_another_account_tip,
                                        VipBadgeHelper.access$3200(inventoryPurchase), String.valueOf(UserSession.a().h())))
                                .setPositiveButton(R.string.sure, new ContinueDialogListener(this))
                                .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                                .create();
                        dialog.show();
                    }
                }else {
                    // No owned VIP product: hand off to access$2900 with the source.
                    VipBadgeHelper.access$2900(activityRef.get(), source);
                    Logger.c("VIP-Tracking","empty purchase");
                }

            } else {
                // When result.a() is false the inventory is never read and the same access$2900
                // path is taken.
                VipBadgeHelper.access$2900(activityRef.get(), source);
            }
        }
    }
}
