/*
 * Shared click handler for the gallery card's icon, title and subtitle. It reports
 * GalleryCard_Group_Logo_Clicked to the card listener with the card's adapter position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;

final class GalleryGroupLogoClickListener implements View.OnClickListener {
    final GalleryCardViewHolder holder;
    final CardActionListener2 listener;

    GalleryGroupLogoClickListener(GalleryCardViewHolder holder, CardActionListener2 listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // -1 (RecyclerView's NO_POSITION) means the holder is not bound to a position at the
        // moment. The click is dropped instead of reporting a stale position.
        if (holder.getAdapterPosition() == -1) return;
        listener.onCardAction(CardActionName.GalleryCard_Group_Logo_Clicked, null, holder.getAdapterPosition());
    }
}
