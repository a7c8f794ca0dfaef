/*
 * Reports the welcome-message card as shown through FeedUtils; it runs after a delay once the
 * card's content is attached, and the holder's item view context must be an Activity.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.FeedCardData;
import com.syledor.tapatalkpro.util.FeedUtils;

final class WelcomeMessageShowRunnable implements Runnable {

    final FeedCardData cardData;
    final WelcomeMessageViewHolder holder;

    WelcomeMessageShowRunnable(WelcomeMessageViewHolder holder, FeedCardData cardData) {
        this.holder = holder;
        this.cardData = cardData;
    }

    @Override
    public final void run() {
        FeedUtils.onCardShown((Activity)(holder.itemView.getContext()), cardData);
    }
}
