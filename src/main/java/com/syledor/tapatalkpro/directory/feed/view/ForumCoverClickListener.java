/*
 * Routes clicks on the forum cover card's buttons to the feed handler. The listener forwards the
 * button's CardActionName tag and the holder's current adapter position through
 * StringUtils.dispatchCardAction.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.StringUtils;

final class ForumCoverClickListener implements View.OnClickListener {
    final ForumCoverViewHolder owner;

    ForumCoverClickListener(ForumCoverViewHolder holder) {
        this.owner = holder;
    }

    @Override
    public final void onClick(View view) {
        // Views without a CardActionName tag are ignored, so one instance can serve every tagged
        // button.
        if (!(view.getTag() instanceof CardActionName)) {
            return;
        }
        CardActionName actionName = (CardActionName) view.getTag();
        StringUtils.dispatchCardAction(this.owner.feedListener, this.owner.getAdapterPosition(), actionName);
    }
}
