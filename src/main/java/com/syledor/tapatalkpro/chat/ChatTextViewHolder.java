/*
 * Binds a plain text chat message: the time, send-failure, avatar, message text and progress views
 * are filled by ChatAdapter helpers, and the bubble width is capped at the adapter's
 * bubbleMaxWidth.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class ChatTextViewHolder extends ChatViewHolder implements View.OnClickListener {
    TextView messageView;
    final ChatAdapter adapter;

    ChatTextViewHolder(ChatAdapter chatAdapter, View itemView) {
        super(itemView);
        this.adapter = chatAdapter;
        this.messageView = (TextView) itemView.findViewById(R.id.message);
        this.messageView.setMaxWidth(chatAdapter.bubbleMaxWidth);
        this.messageView.setLinkTextColor(ActivityCompat.getColor(chatAdapter.activity, R.color.link_blue));
        this.messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int index = getAdapterPosition();
                if (index == -1) {
                    return false;
                }
                ChatAdapter.onItemLongClick(adapter, view, index);
                // Returns false, unlike the image holders, so after the adapter's handler runs the
                // long press is not consumed and the TextView may still handle it itself.
                return false;
            }
        });
        // Only the avatar gets onClick; taps on the message text are not routed to
        // ChatAdapter.onItemClick.
        this.avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        ChatMessageItem message = this.adapter.getItem(position);
        ChatAdapter.bindTimeView(this.adapter, this.timeView, position, message);
        ChatAdapter.bindSendFailed(this.adapter, this.sendFailedView, message);
        ChatAdapter.bindAvatar(this.adapter, this.avatarView, message);
        ChatAdapter.bindMessageText(this.adapter, this.messageView, message);
        ChatAdapter.bindProgress(this.adapter, message, this.progressBar);
    }

    @Override
    public final void onClick(View v) {
        int index = getAdapterPosition();
        if (index != -1) {
            ChatAdapter.onItemClick(this.adapter, v, index);
        }
    }
}
