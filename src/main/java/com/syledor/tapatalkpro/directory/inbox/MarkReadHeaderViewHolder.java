/*
 * Header row of the inbox list: it shows the uppercased message title and forwards taps on its
 * mark-read control to the callback's onFinish.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

final class MarkReadHeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * The listener is captured by the click handler and is kept for the holder's lifetime.
     */
    MarkReadHeaderViewHolder(View itemView, @NonNull final InboxCallback listener) {
        super(itemView);
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(itemView.getContext().getString(R.string.PMAdapter_message).toUpperCase());
        itemView.findViewById(R.id.mark_non_forum_chat_messages_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onFinish();
            }
        });
    }
}
