/*
 * Binds one announcement or sticky topic row and turns its taps into feed card actions. The
 * constructor wires click and long click on the whole item view, and both go through dispatch.
 * dispatch sends the action, with the row's adapter position, to the handler set by
 * setCardActionCallback. bind fills the texts and must run for each topic shown, since rows are
 * recycled.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.tk.FormatUtils;

/**
 * A row of an announcement or sticky topic in a forum's feed: its title and time. A tap opens the
 * topic, a long press offers to hide it.
 */
public class StickyTopicViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView timeView;
    /**
     * May stay null; taps are then ignored.
     */
    private FeedActionHandler cardActionCallback;

    public StickyTopicViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(com.tapatalk.fiatforumcom.R.id.title);
        timeView = (TextView) itemView.findViewById(com.tapatalk.fiatforumcom.R.id.time);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(CardActionName.DiscussionCard_ItemClickAction);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dispatch(CardActionName.DiscussionCard_AnnOrTop_LongClickAction);
                // Returning true consumes the long press, so the plain click does not fire after
                // it.
                return true;
            }
        });
    }

    public void setCardActionCallback(FeedActionHandler cardActionCallback) {
        this.cardActionCallback = cardActionCallback;
    }

    private void dispatch(CardActionName action) {
        int position = getAdapterPosition();
        // NO_POSITION comes while the row is being removed or before layout has caught up, so such
        // taps are dropped instead of sending position -1.
        if (cardActionCallback != null && position != RecyclerView.NO_POSITION) {
            cardActionCallback.onCardAction(action, position);
        }
    }

    public void bind(Topic topic, Activity activity) {
        titleView.setText(topic.getTitle());
        // A timestamp of 0 hides the time view. Both branches set visibility because a recycled
        // row keeps what the previous topic set.
        if (topic.getTimeStamp() != 0) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(FormatUtils.formatRelativeTime(activity, topic.getTimeStamp()));
        } else {
            timeView.setVisibility(View.GONE);
        }
    }
}
