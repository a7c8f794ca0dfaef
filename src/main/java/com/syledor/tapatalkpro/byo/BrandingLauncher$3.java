/*
 * Background timeout for the branding request. It sleeps for TIMEOUT, then does nothing if
 * BrandingLauncher.inProgress is set or the activity is gone or finishing. Otherwise it looks up
 * the purchased config of the first account on this worker thread and hands forum and config, or
 * two nulls, to BrandingLauncher.handleBrandingInfo on the main thread. The static inProgress flag
 * is the state this class shares with the normal result path.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Intent;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RebrandingConfigManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

/**
 * Time limit of the licence check: when no answer was handled after the wait, the result is the
 * purchased config kept from an earlier check, if any; with none it counts as a failed attempt.
 */
final class BrandingLauncher$3 implements Runnable {
    /** How long the config request may take, in ms. */
    static final long TIMEOUT = 20000L;

    final BaseActivity activity;
    final RebrandingConfigManager apiCaller;
    final Intent successIntent;

    BrandingLauncher$3(BaseActivity activity, RebrandingConfigManager apiCaller, Intent successIntent) {
        this.activity = activity;
        this.apiCaller = apiCaller;
        this.successIntent = successIntent;
    }

    @Override
    public final void run() {
        try {
            // Blocks the running thread for 20 s (20000 ms), so run must execute on a worker
            // thread and never on the main thread.
            Thread.sleep(TIMEOUT);
        } catch (InterruptedException e) {
            // An interrupt cancels the fallback entirely: nothing is handed on.
            return;
        }
        if (BrandingLauncher.inProgress || activity == null || activity.isFinishing()) {
            return;
        }
        // Only a config cached with a purchase and tabs is taken (see getPurchasedConfig).
        final TapatalkForum forum = new ForumManager().getFirstAccount(activity);
        // Both lookups run here, off the main thread; only the hand-over is posted to it.
        final RebrandingConfig config = apiCaller.getPurchasedConfig(forum);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    BrandingLauncher.handleBrandingInfo(forum, config, activity, successIntent);
                } else {
                    // Two nulls are the same signal handleBrandingInfo receives from a failed
                    // request.
                    BrandingLauncher.handleBrandingInfo(null, null, activity, successIntent);
                }
            }
        });
    }
}
