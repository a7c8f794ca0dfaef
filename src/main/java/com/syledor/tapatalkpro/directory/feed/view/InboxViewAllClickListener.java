/*
 * Handles the inbox card's view-all button: it logs a tracking event and, when the card sits
 * inside a SlidingMenuActivity, asks that activity to show the inbox.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tools.tracking.TapatalkTracker;

final class InboxViewAllClickListener implements View.OnClickListener {

    final View view;
    final InboxCardViewHolder holder;

    InboxViewAllClickListener(InboxCardViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }


    @Override
    public final void onClick(View itemView) {
        TapatalkTracker.getInstance().trackTrendingClick("Inbox", "All");
        // Any other host context gets only the tracking event.
        if (view.getContext() instanceof SlidingMenuActivity) {
            ((SlidingMenuActivity) view.getContext()).showInbox();
        }
    }
}
