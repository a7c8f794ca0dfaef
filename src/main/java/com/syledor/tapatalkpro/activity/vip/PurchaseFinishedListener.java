/*
 * Handles a result delivered through the f callback. When result.b() is false it may start an
 * inventory query on the helper, using the flags it was created with. Otherwise it either calls
 * VipBadgeHelper.access$2000 or shows a Play Store connection failure toast.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.widget.Toast;

import com.android.vending.billing.util.f;
import com.android.vending.billing.util.h;
import com.syledor.base.BaseActivity;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

final class PurchaseFinishedListener implements f {
    /**
     * Held weakly and checked on each callback, so a collected helper or a finishing activity
     * makes the callback a no-op.
     */
    private WeakReference<VipBadgeHelper> activityRef;
    private boolean finishOnError;
    private String source;
    private boolean restoreMode;

    PurchaseFinishedListener(VipBadgeHelper helper,
                                    boolean finishOnError, boolean restore,
                                    String sc) {
        this.activityRef = new WeakReference<>(helper);
        this.finishOnError = finishOnError;
        this.source = sc;
        this.restoreMode = restore;
    }

    @Override
    public final void a(h result) {
        if (activityRef == null || activityRef.get() == null ||
                activityRef.get().activity == null || activityRef.get().activity.isFinishing())
            return;
        BaseActivity activity = activityRef.get().activity;
        if (!result.b()) {
            // queryInventory runs only when activity.billingHelper.a() returns false; otherwise
            // this branch does nothing.
            if (!activity.billingHelper.a())
                activityRef.get().queryInventory(finishOnError, restoreMode, source);
        } else {
            // access$2000 is used only when finishOnError is set and the activity is not a
            // PurchaseVipActivity; on that screen, or without the flag, a toast is shown instead.
            if (finishOnError && !(activity instanceof PurchaseVipActivity)) {
                VipBadgeHelper.access$2000(activity);
            } else {
                Toast.makeText(activity, R.string.connect_play_store_failed,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
