/*
 * Receives a purchase through the e callback for the product id it was created with. A null
 * purchase ends the flow, calling VipBadgeHelper.access$2000 unless the screen is a
 * PurchaseVipActivity. A purchase that access$3100 rejects produces an error toast and is not
 * validated. An accepted purchase is tracked under an event named for its product, then sent to
 * validatePurchase with the matching product type after a progress message is shown.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.widget.Toast;

import com.android.vending.billing.util.e;
import com.android.vending.billing.util.j;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.directory.PurchaseValidateAction;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class SubscriptionPurchaseListener implements e {
    private WeakReference<VipBadgeHelper> activityRef;
    /**
     * Decides the tracked event and the product type, and is passed to validatePurchase as its
     * last argument.
     */
    private String productId;

    SubscriptionPurchaseListener(VipBadgeHelper helper, String productId) {
        this.activityRef = new WeakReference<>(helper);
        this.productId = productId;
    }

    @Override
    public final void a(j purchase) {
        if (activityRef == null || activityRef.get() == null ||
                activityRef.get().activity == null || activityRef.get().activity.isFinishing())
            return;
        BaseActivity activity = activityRef.get().activity;
        if (purchase == null) {
            if (!(activity instanceof PurchaseVipActivity))
                VipBadgeHelper.access$2000(activity);
            return;
        }
        // This check runs before any tracking, so rejected purchases are never counted as
        // subscriptions.
        boolean currentUser = VipBadgeHelper.access$3100(purchase);
        if (!currentUser) {
            Toast.makeText(activity, "Error purchasing. Authenticity verification failed.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Monthly is the default, so an id that matches none of the three still validates as
        // Monthly, with no tracking event.
        PurchaseValidateAction.VipProductType productType = PurchaseValidateAction.VipProductType.Monthly;
        if (ProductIds.monthlyProductId.equals(productId)) {
            TapatalkTracker.getInstance().trackSimpleEvent("vip_month_subscription");
        } else if (ProductIds.yearlyProductId.equals(productId)) {
            TapatalkTracker.getInstance().trackSimpleEvent("vip_year_subscription");
            productType = PurchaseValidateAction.VipProductType.Yearly;
        } else if (ProductIds.lifetimeProductId.equals(productId)) {
            TapatalkTracker.getInstance().trackSimpleEvent("vip_lifetime_production");
            productType = PurchaseValidateAction.VipProductType.LifeTime;
        }
        activity.showProgress(activity.getString(R.string.validating));
        // Validation always gets true as its flag here, matching the progress message shown just
        // above.
        activityRef.get().validatePurchase(purchase ,true, productType, productId);
    }
}
