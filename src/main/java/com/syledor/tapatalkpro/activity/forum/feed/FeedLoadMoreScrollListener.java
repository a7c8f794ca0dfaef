/*
 * Forwards downward scrolls of the feed list to ForumFeedFragment.loadMoreIfNeeded, which decides
 * whether another page is due.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next feed page while the list is scrolled down.
 */
final class FeedLoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final ForumFeedFragment fragment;

    FeedLoadMoreScrollListener(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls, and scrolls with dy of zero, never ask for a page.
        if (dy > 0) {
            fragment.loadMoreIfNeeded();
        }
    }
}
