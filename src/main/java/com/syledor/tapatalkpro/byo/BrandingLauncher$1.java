/*
 * Listener that passes the loaded forum and config, nulls included, to
 * BrandingLauncher.handleBrandingInfo, together with the launching activity and the intent to use
 * on success.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Intent;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RebrandingListener;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * The branding config of the licence check has arrived (or failed, with nulls): it is handled on
 * the main thread.
 */
final class BrandingLauncher$1 implements RebrandingListener {
    final BaseActivity activity;
    final Intent successIntent;

    BrandingLauncher$1(BaseActivity activity, Intent successIntent) {
        this.activity = activity;
        this.successIntent = successIntent;
    }

    @Override
    public final void onRebrandingLoaded(final TapatalkForum forum, final RebrandingConfig config) {
        // Posting through runOnUiThread lets handleBrandingInfo show dialogs and start activities
        // whatever thread delivered the result; the parameters are final so the Runnable can
        // capture them.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrandingLauncher.handleBrandingInfo(forum, config, activity, successIntent);
            }
        });
    }
}
