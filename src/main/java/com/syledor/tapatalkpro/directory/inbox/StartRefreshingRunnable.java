/*
 * Posted by onRefresh when fromAccountEntry is false; it turns the pull-to-refresh spinner on when
 * the post runs.
 */
package com.syledor.tapatalkpro.directory.inbox;

final class StartRefreshingRunnable implements Runnable {
    final InboxFragment fragment;

    StartRefreshingRunnable(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
