/*
 * Placeholder row holder that keeps its chat adapter and draws nothing when bound, so the inflated
 * layout stays as it is.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class ChatEmptyViewHolder extends BaseChatViewHolder {
    final ChatAdapter adapter;

    ChatEmptyViewHolder(ChatAdapter chatAdapter, View itemView) {
        super(itemView);
        this.adapter = chatAdapter;
    }

    @Override
    final void bind(int position) {
    }
}
