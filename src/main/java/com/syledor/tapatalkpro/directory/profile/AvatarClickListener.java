/*
 * Click handler for the avatar in a user row: it finds the row's current adapter position and
 * passes that position and the matching list entry to the profile listener.
 */
package com.syledor.tapatalkpro.directory.profile;

import android.view.View;

import java.util.ArrayList;

final class AvatarClickListener implements View.OnClickListener {

    final UserHolder holder;
    final ProfileItemListener listener;
    final ArrayList items;

    AvatarClickListener(UserHolder holder, ProfileItemListener listener, ArrayList items) {
        this.holder = holder;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, for example while the row is being removed, so the click
        // is dropped instead of indexing the list.
        if (position == -1) return;
        listener.onItemClick(v, position, (EntryProfileItem) items.get(position));
    }
}
