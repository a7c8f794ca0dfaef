/*
 * Final callback of the account set-up promise. Whatever the promise ended with, it switches to
 * the main thread. There it calls BrandingLauncher.openLink when the success intent carries a data
 * URI, otherwise BrandingLauncher.openForum, both with the same config and forum.
 */
package com.syledor.tapatalkpro.byo;

import android.content.Intent;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

/**
 * Once the forum account is ready (or its set-up ended): a launch with a link opens the link,
 * any other launch opens the branded forum. Runs on the main thread.
 */
final class BrandingLauncher$5 implements AlwaysCallback {
    final BaseActivity activity;
    final TapatalkForum forum;
    final Intent successIntent;
    final RebrandingConfig config;

    BrandingLauncher$5(BaseActivity activity, TapatalkForum forum, Intent successIntent, RebrandingConfig config) {
        this.activity = activity;
        this.forum = forum;
        this.successIntent = successIntent;
        this.config = config;
    }

    @Override
    public final void onAlways(Promise.State state, Object resolved, Object rejected) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The set-up can end after the user has left; a finishing activity must not start
                // new screens.
                if (activity.isFinishing()) {
                    return;
                }
                // For example, an intent whose data is a forum URI goes to openLink, while a null
                // intent or one without data opens the forum.
                if (successIntent != null && successIntent.getData() != null) {
                    BrandingLauncher.openLink(activity, config, forum, successIntent);
                } else {
                    BrandingLauncher.openForum(activity, config, forum);
                }
            }
        });
    }
}
