/*
 * Handles the view-all button on the trending forums card. It records a tracking event, then opens
 * the all-forums screen only when the anchor view's context is the sliding-menu activity;
 * otherwise the click only records the event.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.tracking.TapatalkTracker;

final class TrendingViewAllListener implements View.OnClickListener {
    final TrendingForumsViewHolder holder;
    final View anchorView;

    TrendingViewAllListener(TrendingForumsViewHolder trendingForumsVh, View anchorView) {
        this.holder = trendingForumsVh;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        TapatalkTracker.getInstance().trackTrendingClick("Forum", "All");
        if (anchorView.getContext() instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) anchorView.getContext()).showAllForums();
        }
    }
}
