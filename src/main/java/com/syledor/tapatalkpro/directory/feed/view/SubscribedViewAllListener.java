/*
 * Handles the view-all button on the subscribed-forums card. It records a tracking event, then
 * opens the subscribed-forums screen, but only when the holder's context is the sliding-menu
 * activity; in any other context the click only records the event.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.tracking.TapatalkTracker;

final class SubscribedViewAllListener implements View.OnClickListener {
    final SubscribedForumsViewHolder holder;

    SubscribedViewAllListener(SubscribedForumsViewHolder subscribedForumsVh) {
        this.holder = subscribedForumsVh;
    }

    @Override
    public final void onClick(View view) {
        TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "All");
        if (this.holder.context instanceof SlidingMenuActivity) {
            SlidingMenuActivity activity = (SlidingMenuActivity) this.holder.context;
            activity.showSubscribedForums();
        }
    }
}
