/*
 * Click handler for an image-and-text row: it resolves the holder's current adapter position and
 * passes the view, that position and the entry at that index to the profile listener.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

import java.util.ArrayList;

final class ImageTextClickListener implements View.OnClickListener {

    final ImageTextHolder holder;
    final ProfileItemListener listener;
    final ArrayList items;

    ImageTextClickListener(ImageTextHolder holder, ProfileItemListener listener, ArrayList items) {
        this.holder = holder;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // NO_POSITION (-1) means the row is no longer bound, so the click is ignored rather than
        // reading the list.
        if (position == -1) return;
        listener.onItemClick(v, position, (EntryProfileItem) items.get(position));
    }
}
