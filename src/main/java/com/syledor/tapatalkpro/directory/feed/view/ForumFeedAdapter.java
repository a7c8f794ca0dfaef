/*
 * Adapter for the nested list inside a feed card, mapping each item to one of three row kinds:
 * announcement or sticky topics, other topics, and blog items. Anything else falls through to
 * FeedAdapter. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on these
 * numbers, because binding casts the holder to the class created for that type. Row clicks reach
 * cardActionCallback with the position inside this adapter, not the position in the outer feed.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.StickyTopicViewHolder;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.tapatalk.fiatforumcom.R;

final class ForumFeedAdapter extends FeedAdapter {

    private int forumId;
    private boolean forumFeedMode;
    /**
     * May be null. Topic and blog rows then ignore clicks, and sticky rows receive the null as it
     * is.
     */
    FeedActionHandler cardActionCallback;

    ForumFeedAdapter(Activity context, ForumStatus forumStatus, boolean forumFeedMode,
                     int forumId, FeedActionHandler cardActionCallback) {
        super(context, forumStatus);
        this.forumFeedMode = forumFeedMode;
        this.forumId = forumId;
        this.cardActionCallback = cardActionCallback;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof Topic) {
            Topic topic = (Topic) object;
            // A topic that is an announcement, sticky, or both gets the sticky row. For example, a
            // plain topic gets 1 and a sticky topic gets 3.
            if(topic.isAnn() || topic.isSticked()) {
                return 3;
            } else {
                return 1;
            }
        } else if (object instanceof BlogListItem) {
            return 2;
        }
        // Items that are neither Topic nor BlogListItem keep the parent's view type and binding.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = getItem(position);
        if (object instanceof Topic) {
            // Deriving the type again here keeps the cast below in step with the holder created
            // for this position.
            if(getItemViewType(position) == 3){
                Topic topic = (Topic) object;
                // Lite mode is copied from the inherited forumStatus onto the topic on every bind,
                // before the holder reads it.
                topic.setLiteMode(forumStatus.isLiteMode());
                ((StickyTopicViewHolder)holder).bind(topic, activity);
            }else{
                Topic topic = (Topic) object;
                topic.setLiteMode(forumStatus.isLiteMode());
                ((FeedCardViewHolder)holder).bindTopic(topic, forumStatus);
            }

        } else if (object instanceof BlogListItem) {
            ((FeedCardViewHolder)holder).bindBlog((BlogListItem) object);

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (1 == viewType) {
            // Types 1 and 2 share the same layout and the same click handling; only the bind call
            // differs.
            final FeedCardViewHolder holder = new FeedCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false),null);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardActionCallback == null) {
                        return;
                    }
                    // Read at click time, so inserts or removals made since binding are reflected.
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        // The view is not currently associated with an adapter position
                        return;
                    }
                    // Topic rows and blog rows both report the discussion item-click action.
                    cardActionCallback.onCardAction(CardActionName.DiscussionCard_ItemClickAction, position);
                }
            });

            return holder;

        } else if (2 == viewType) {
            final FeedCardViewHolder holder = new FeedCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false),null);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardActionCallback == null) {
                        return;
                    }
                    int position = holder.getAdapterPosition();
                    if (position == -1) {
                        // The view is not currently associated with an adapter position
                        return;
                    }
                    cardActionCallback.onCardAction(CardActionName.DiscussionCard_ItemClickAction, position);
                }
            });
            return holder;

        } else if(3 == viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.stick_ann_lis_item, parent,false);
            // Sticky rows get the callback through setCardActionCallback instead of a click
            // listener set here.
            StickyTopicViewHolder stickyTopicViewHolder = new StickyTopicViewHolder(view);
            stickyTopicViewHolder.setCardActionCallback(cardActionCallback);
            return stickyTopicViewHolder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
