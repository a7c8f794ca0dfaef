/*
 * Reports to the hideable toolbar whether the feed list can still scroll up.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.ui.HideableToolbar;

/**
 * Pull to refresh starts only when the card list is at its top.
 */
final class CardListScrollStateChecker implements HideableToolbar.ScrollStateChecker {
    final ForumFeedFragment fragment;

    CardListScrollStateChecker(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canScrollUp() {
        // Direction -1 means upward; with no list yet it answers false, so refresh is allowed.
        return fragment.recyclerView != null && fragment.recyclerView.canScrollVertically(-1);
    }
}
