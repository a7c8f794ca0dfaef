/*
 * Holds the list view and calls its resetHeader when run; it does no delaying itself, so timing
 * depends on where it is posted.
 */
package com.syledor.tapatalkpro.view;

/**
 * Posted when a refresh starts; puts the header back to tap state if the refresh is still shown
 * when it runs.
 */
final class RefreshTimeoutTask2 implements Runnable {
    private final PullToRefreshListView listView;

    RefreshTimeoutTask2(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.resetHeader();
    }
}
