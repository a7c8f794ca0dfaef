/*
 * Runs on a java.util.Timer thread and posts a StopRefreshing runnable to the layout, so the
 * refresh state is read and changed on the view's thread.
 */
package com.syledor.tapatalkpro.view;

import java.util.TimerTask;

/**
 * Timer task that ends the refresh animation of a TimeOutAbleSwipeRefreshLayout after its timeout.
 * The timer thread posts the change to the view's thread.
 */
final class RefreshTimeoutTask extends TimerTask {
    private final TimeOutAbleSwipeRefreshLayout layout;

    RefreshTimeoutTask(TimeOutAbleSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.post(new StopRefreshing(layout));
    }

    private static final class StopRefreshing implements Runnable {
        private final TimeOutAbleSwipeRefreshLayout layout;

        StopRefreshing(TimeOutAbleSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // If the refresh already ended before the post ran, nothing changes.
            if (layout.isRefreshing()) {
                layout.setRefreshing(false);
            }
        }
    }
}
