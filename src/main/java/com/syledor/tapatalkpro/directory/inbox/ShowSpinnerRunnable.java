/*
 * Posted by onRefresh once a fetch starts; it turns the pull-to-refresh spinner on when the post
 * runs.
 */
package com.syledor.tapatalkpro.directory.inbox;

final class ShowSpinnerRunnable implements Runnable {
    final InboxFragment fragment;

    ShowSpinnerRunnable(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
