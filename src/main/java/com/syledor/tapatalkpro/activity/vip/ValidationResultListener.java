/*
 * Handles the boolean outcome delivered through ResultListener.onResult after a purchase
 * validation. It first hides the progress message shown before validation. On success it posts an
 * update_tk_home_me_screen event on the default EventBus; in the purchase flow it also shows the
 * VIP tip and closes a PurchaseVipActivity. On failure, the purchase flow shows an error toast and
 * may call billingHelper.c(), while other flows pass productId to VipBadgeHelper.access$2900.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.directory.ResultListener;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

final class ValidationResultListener implements ResultListener {
    private WeakReference<VipBadgeHelper> activityRef;
    /**
     * Chooses between purchase-flow feedback (tips, toasts, closing the screen) and the
     * access$2900 hand-off used by other flows.
     */
    private boolean isPurchaseFlow;
    private String productId;

    ValidationResultListener(VipBadgeHelper helper,
                             boolean isPurchaseFlow, String productId) {
        this.activityRef = new WeakReference<VipBadgeHelper>(helper);
        this.isPurchaseFlow = isPurchaseFlow;
        this.productId = productId;
    }

    @Override
    public final void onResult(boolean result, String errorMsg) {
        if (activityRef == null || activityRef.get() == null ||
                activityRef.get().activity == null || activityRef.get().activity.isFinishing())
            return;
        BaseActivity activity = activityRef.get().activity;
        // Hidden before any branching, so every path past the liveness check clears the progress
        // message.
        activity.hideProgress();
        if (result) {
            // Posted in both flows, so subscribers refresh after any successful validation.
            EventMessage message = new EventMessage("update_tk_home_me_screen");
            EventBus.getDefault().post(message);
            if (isPurchaseFlow) {
                // Only in the purchase flow is the user told they are now VIP, and only a
                // PurchaseVipActivity is closed.
                StringUtils.a(activity, R.string.already_vip_tip);
                if (activity instanceof PurchaseVipActivity)
                    activity.finish();
            }
        } else {
            if (isPurchaseFlow) {
                // Uses errorMsg when StringUtils.l(errorMsg) is true, otherwise the generic
                // purchase-failed string.
                Toast toast = StringUtils.l(errorMsg) ?
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT) :
                        Toast.makeText(activity, activity.getString(R.string.vip_purchase_failed), Toast.LENGTH_SHORT);
                toast.show();
                // Any exception from the finishing check or from billingHelper.c() is caught and
                // ignored, so the failure path always ends normally after the toast.
                try {
                    // billingHelper.c() is reached only when the activity is finishing; otherwise
                    // the method returns here.
                    if (!activity.isFinishing())
                        return;
                    activity.billingHelper.c();
                } catch (Exception ignored) {
                }
            } else {
                // Other flows go to access$2900; the stored productId is passed where other
                // callers pass a source.
                VipBadgeHelper.access$2900(activityRef.get(), productId);
            }
        }
    }
}
