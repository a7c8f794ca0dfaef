/*
 * Forwards a tap on a user row to ChatOptionListener with the holder's adapter position, skipping
 * the tap when the position is -1 because the holder is unbound.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class UserClickListener implements View.OnClickListener {
    final ChatUserViewHolder2 holder;
    final ChatOptionListener listener;

    UserClickListener(ChatUserViewHolder2 holder, ChatOptionListener eventListener) {
        this.holder = holder;
        this.listener = eventListener;
    }

    @Override
    public final void onClick(View view) {
        if (this.holder.getAdapterPosition() != -1) {
            this.listener.onItemClicked(this.holder.getAdapterPosition());
        }
    }
}
