/*
 * Forwards a long press on a user row with its adapter position and returns true to consume it; an
 * unbound holder (position -1) returns false, so the press is not consumed.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class UserLongClickListener implements View.OnLongClickListener {

    final ChatUserViewHolder2 holder;
    final ChatOptionListener listener;

    UserLongClickListener(ChatUserViewHolder2 holder, ChatOptionListener eventListener) {
        this.holder = holder;
        this.listener = eventListener;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.holder.getAdapterPosition() != -1) {
            this.listener.onItemLongClicked(this.holder.getAdapterPosition());
            return true;
        } else
            return false;
    }
}
