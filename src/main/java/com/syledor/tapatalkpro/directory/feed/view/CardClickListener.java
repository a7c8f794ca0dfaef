/*
 * Opens a recommended forum when its card is tapped. The click maps the holder's current row to a
 * forum in the owning group's list, tags it with the "recommend" channel, opens it from the
 * group's activity and records a card-view event.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.tracking.TapatalkTracker;

final class CardClickListener implements View.OnClickListener {
    final ForumCardHolder holder;
    final RecommendGroupViewHolder adapter;

    CardClickListener(ForumCardHolder holder, RecommendGroupViewHolder adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at click time, so a recycled holder maps to the row it shows now. A
        // value of -1 means the holder is bound to no row.
        int position = holder.getAdapterPosition();
        if(position == -1)
            return;
        TapatalkForum tapatalkForum = holder.adapter.forums.get(position);
        if(tapatalkForum != null) {
            tapatalkForum.setChannel("recommend");
            tapatalkForum.openTapatalkForum(holder.adapter.activity);
        }
        // Recorded even when the list slot holds null.
        TapatalkTracker.getInstance().trackCardView("RecommendForums", "Item");
    }
}
