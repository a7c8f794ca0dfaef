/*
 * Shows a forum card in onboarding mode. On a tap it flips the forum's favorite flag, asks the
 * adapter to redraw that row and passes the forum to the adapter's listener.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.ForumCardView;
import com.syledor.tapatalkpro.util.StringUtils;

public final class ForumViewHolder extends RecyclerView.ViewHolder {
    ForumCardView cardView;

    public ForumViewHolder(View itemView, final ObForumListAdapter adapter) {
        super(itemView);
        cardView = (ForumCardView) itemView;
        cardView.setOnBoarding(true);
        StringUtils.styleView(itemView.getContext(), itemView);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap that lands while the row is being removed or rebound has no position, and
                // reading displayItems with it would fail.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                TapatalkForum forum = adapter.displayItems.get(getAdapterPosition()).forum;

                // Without a listener the tap changes nothing, not even the favorite flag.
                if (adapter.listener != null) {
                    forum.setFavorite(!forum.isFavorite());
                    adapter.notifyItemChanged(getAdapterPosition());
                    adapter.listener.onForumClick(forum);
                }
            }
        });
    }
}
