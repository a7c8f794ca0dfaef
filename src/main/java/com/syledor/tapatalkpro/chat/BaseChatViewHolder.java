/*
 * Subclasses take their data from the adapter position alone, which is why bind receives no item.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the chat room's message list; ChatAdapter binds it by position.
 */
abstract class BaseChatViewHolder extends RecyclerView.ViewHolder {

    BaseChatViewHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(int position);
}
