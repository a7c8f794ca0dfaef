/*
 * Called by SwipeRefreshLayout when the user pulls down the feed; it hands off to
 * ForumFeedFragment.refreshFeed, passing false on every pull.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh of the forum feed: rebuilds the card list.
 */
final class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ForumFeedFragment fragment;

    FeedRefreshListener(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refreshFeed(false);
    }
}
