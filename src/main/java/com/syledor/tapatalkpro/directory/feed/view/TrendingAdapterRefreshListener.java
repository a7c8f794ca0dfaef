/*
 * Redraws the trending card's subforum list after a subscribe flow reports a page change. The page
 * number is ignored, and the holder's expandable adapter is notified that its whole data set
 * changed.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.activity.forum.subforum.PageSwitchListener;

final class TrendingAdapterRefreshListener implements PageSwitchListener {
    final TrendingSubforumListener owner;

    TrendingAdapterRefreshListener(TrendingSubforumListener subforumListener) {
        this.owner = subforumListener;
    }

    @Override
    public final void onPageChanged(int page) {
        this.owner.holder.subforumAdapter.notifyDataSetChanged();
    }
}
