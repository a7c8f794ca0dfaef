/*
 * Handles the notification card's view-all button: it logs a tracking event and, when the card
 * sits inside a SlidingMenuActivity, asks that activity to show notifications.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.tracking.TapatalkTracker;

final class NotificationViewAllClickListener implements View.OnClickListener {

    final View view;
    final NotificationCardViewHolder holder;

    NotificationViewAllClickListener(NotificationCardViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }


    @Override
    public final void onClick(View itemView) {
        TapatalkTracker.getInstance().trackTrendingClick("Notification", "All");
        // Any other host context gets only the tracking event.
        if(this.view.getContext() instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity)this.view.getContext()).showNotifications();
        }

    }
}
