/*
 * Reacts to subforum rows on the trending forums card. Clicking a non-null subforum records a
 * tracking event and navigates to it through SubforumNavigator. A subscribe request goes through
 * SubforumActionPresenter.openSubforum, and TrendingAdapterRefreshListener then redraws the list.
 * Unsubscribe requests do nothing.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumNavigator;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumActionPresenter;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumListener;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tools.tracking.TapatalkTracker;

final class TrendingSubforumListener implements SubforumListener {
    final TrendingForumsViewHolder holder;
    final ForumStatus forumStatus;

    TrendingSubforumListener(TrendingForumsViewHolder trendingForumsVh, ForumStatus forumStatus) {
        this.holder = trendingForumsVh;
        this.forumStatus = forumStatus;
    }

    @Override
    public final void onSubforumClick(Subforum subforum) {
        if (subforum != null) {
            TapatalkTracker.getInstance().trackTrendingClick("Forum", "Item");
            // The item view's context must be a BaseActivity, or this cast throws.
            SubforumNavigator subforumNavigator = new SubforumNavigator((BaseActivity) holder.itemView.getContext(), forumStatus);
            subforumNavigator.navigateTo(subforum);
        }
    }

    @Override
    public final void onSubforumSubscribe(Subforum subforum) {
        // Uses the holder's context for the presenter; the cast below likewise requires the item
        // view's context to be an Activity.
        SubforumActionPresenter subforumActionPresenter = new SubforumActionPresenter(this.forumStatus, this.holder.context);
        subforumActionPresenter.openSubforum((Activity) holder.itemView.getContext(), subforum, new TrendingAdapterRefreshListener(this));
    }

    @Override
    public final void onSubforumUnsubscribe(Subforum subforum) {

    }
}
