/*
 * Watches downward scrolls of the inbox list and, once the last item is visible, starts loading
 * the next page through the fragment. It also turns swipe-to-refresh back on while the fragment is
 * on page zero with no pending scroll. The fragment is held weakly, so this listener does not keep
 * it alive.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    WeakReference<InboxFragment> fragmentRef;

    LoadMoreScrollListener(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // If the fragment has been collected, scroll events are ignored.
        if (fragmentRef.get() != null) {
            InboxFragment inboxFragment = fragmentRef.get();
            if (inboxFragment.getPageIndex() == 0 && !inboxFragment.pendingScroll) {
                inboxFragment.swipeRefreshLayout.setEnabled(true);
            }
            // A positive dy is a downward scroll, so scrolling up never triggers a load.
            if (dy > 0) {
                // Loading only proceeds from the account entry, while no refresh is running, and
                // with at least 20 items. A list of 19 rows never pages.
                if (!(!inboxFragment.fromAccountEntry || inboxFragment.refreshing || inboxFragment.adapter == null || inboxFragment.adapter.getItemCount() < 20)) {
                    int lastVisiblePosition = inboxFragment.layoutManager.findLastVisibleItemPosition();
                    if (!inboxFragment.pendingScroll && lastVisiblePosition == inboxFragment.adapter.getItemCount() - 1) {
                        // The fetch is flagged and pull-to-refresh is disabled before the load
                        // starts.
                        inboxFragment.setFetchInProgress(true);
                        inboxFragment.swipeRefreshLayout.setEnabled(false);
                        inboxFragment.loadMessageList();
                        inboxFragment.onPageEmpty();
                    }
                }
            }
        }
    }
}
