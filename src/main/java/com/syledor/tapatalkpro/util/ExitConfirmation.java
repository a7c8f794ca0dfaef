/*
 * Decides whether back on a task's root screen should open the app home instead of closing the
 * app.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

/**
 * Back on a screen opened from outside the app's own screens (from = 1 a link, 3 a push): when it
 * is the only screen of its task, back leads to the app's home instead of leaving the app.
 */
public class ExitConfirmation {
    private final Activity activity;
    private final int from;

    /** forum: the forum the screen shows, if any (not needed to leave it); backTo: the screen the link named. */
    public ExitConfirmation(Activity activity, Object forum, int from, int backTo) {
        this.activity = activity;
        this.from = from;
    }

    /** Whether back was handled here (home opened, screen closed). */
    public boolean handleBack() {
        // With from 0, a missing activity, or other screens below this one in the task, the normal
        // back handling is left to run.
        if (from == 0 || activity == null || !activity.isTaskRoot()) {
            return false;
        }
        AppUtil.openHome();
        activity.finish();
        return true;
    }
}
