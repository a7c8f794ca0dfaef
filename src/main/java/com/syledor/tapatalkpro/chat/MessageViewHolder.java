/*
 * Binds an outgoing-style chat message row: its time, avatar and text come from the adapter, and
 * the delivery state drives the progress bar and the failed-send marker. Long clicks on the text
 * and clicks on the avatar or the failed-send marker are passed to the adapter with the holder's
 * current position.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class MessageViewHolder extends BaseMessageViewHolder implements View.OnClickListener {
    final ChatAdapter adapter;
    TextView messageView;

    MessageViewHolder(final ChatAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        messageView = ((TextView) v.findViewById(R.id.message));
        messageView.setMaxWidth(adapter.bubbleMaxWidth);
        messageView.setLinkTextColor(ActivityCompat.getColor(adapter.activity, R.color.all_white));
        messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getAdapterPosition();
                // A position of -1 means the holder has no current position, so the event is
                // dropped rather than passed on.
                if (position == -1) {
                    return false;
                }
                adapter.onMessageLongClick(v, position);
                // Returns false even after handling, so the long click is not reported as
                // consumed.
                return false;
            }
        });
        sendFailedView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    final void bind(int position) {
        ChatMessageItem item = adapter.getItem(position);
        adapter.bindTimeView(timeView, position, item);
        adapter.bindAvatarView(avatarView, item);
        adapter.bindMessageText(messageView, item);
        // State 1 shows progress, and state 0 hides it. State 2 hides progress and shows the
        // failure marker, then returns early so the marker stays visible.
        if (item.getDelivered() == 1) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (item.getDelivered() == 0) {
            progressBar.setVisibility(View.GONE);
        } else if (item.getDelivered() == 2) {
            progressBar.setVisibility(View.GONE);
            sendFailedView.setVisibility(View.VISIBLE);
            return;
        } else {
            // any other state leaves the views untouched
            return;
        }
        // This line is reached only for states 0 and 1. It clears a failure marker that a recycled
        // row may still show.
        sendFailedView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position == -1) {
            return;
        }
        adapter.onMessageClick(v, position);
    }

}
