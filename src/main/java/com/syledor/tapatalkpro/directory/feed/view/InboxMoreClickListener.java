/*
 * Forwards a tap on the inbox card's more icon to the feed's action handler with the card's
 * adapter position, after logging a tracking event.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tools.tracking.TapatalkTracker;

final class InboxMoreClickListener implements View.OnClickListener{

    final InboxCardViewHolder holder;

    InboxMoreClickListener(InboxCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View itemView) {
        // -1 is RecyclerView's no-position value, so a click on an unbound or removed card is
        // dropped before any tracking.
        if (holder.getAdapterPosition() == -1) {
            return;
        } else {
            TapatalkTracker.getInstance().trackTrendingClick("Inbox", "More");
            if(holder.actionListener != null) {
                holder.actionListener.onCardAction(CardActionName
                        .ForumInboxCard_MoreAction, holder.getAdapterPosition());

            };
        }
    }
}
