/*
 * Shows a nested feed list whose row kind depends on the runtime class of each item. Topic, blog,
 * FeedItemVM, user and interest-tag items get their own type, holder and bind call, and any other
 * item falls back to FeedAdapter for all three steps. The adapter is itself the click listener
 * given to its holders: it forwards each action to the outer listener and then asks the list to
 * rebind that row. forumStatus4 is public and is reassigned by RecommendCardViewHolder after
 * construction, so binding uses whichever status was assigned last.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedItemVM;
import com.syledor.tapatalkpro.directory.search.InterestTagViewHolder;
import com.tapatalk.fiatforumcom.R;

public final class FeedCardAdapter extends FeedAdapter implements CardActionObjectListener {

    private Activity activity;
    private CardActionObjectListener listener;
    /**
     * May be null, in which case topics keep their own lite-mode flag and user rows get forum id 0
     * for avatar lookup.
     */
    public ForumStatus forumStatus4;

    public FeedCardAdapter(Activity activity, ForumStatus forumStatus, CardActionObjectListener listener1) {
        super(activity, forumStatus);
        this.activity = activity;
        forumStatus4 = forumStatus;
        listener = listener1;
    }

    @Override
    public void onAction(CardActionName actionName, Object object, int position) {
        // The outer listener runs first, so the rebind from notifyItemChanged shows any change it
        // made to the item at that position.
        listener.onAction(actionName, object, position);
        notifyItemChanged(position);
    }

    // 16777221 topic, 16777222 blog, 16777218 / 16777217 topic / blog view models, 16777223 user, 16777224 interest tag
    @Override
    public int getItemViewType(int position) {
        int type;
        // The checks run top to bottom, so an item is matched by the first class test it passes.
        // For example, a FeedItemVM with notBlogItem true gets 16777218 and later binds as a
        // topic, while one with it false gets 16777217 and binds as a blog.
        if (this.getItem(position) instanceof Topic) {
            type = 16777221;
        } else if (this.getItem(position) instanceof BlogListItem) {
            type = 16777222;
        } else if (this.getItem(position) instanceof FeedItemVM) {
            type = ((FeedItemVM) getItem(position)).notBlogItem ? 16777218 : 16777217;
        } else if (this.getItem(position) instanceof UserBean){
            type = 16777223;
        } else if (this.getItem(position) instanceof InterestTag){
            type = 16777224;
        } else {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Object item = this.getItem(position);

        // The type is recomputed by the same rules used at creation, so each cast below matches
        // the holder class built for that type in onCreateViewHolder.
        if (16777221 == this.getItemViewType(position)) {
            if (forumStatus4 != null){
                ((Topic) item).setLiteMode(forumStatus4.isLiteMode());
            }
            ((FeedCardViewHolder) holder).bindTopic((Topic) item, forumStatus4);
        } else if (16777222 == this.getItemViewType(position)) {
            ((FeedCardViewHolder) holder).bindBlog(((com.syledor.tapatalkpro.bean.BlogListItem) item));
        } else if (16777218 == this.getItemViewType(position)) {
            ((FeedCardViewHolder) holder).bindTopicItem((FeedItemVM) item);
        } else if (16777217 == this.getItemViewType(position)) {
            ((FeedCardViewHolder) holder).bindBlogItem((FeedItemVM) item);
        } else if (16777223 == this.getItemViewType(position)){
            ((OnlineUserViewHolder) holder).bindUser((UserBean) item, forumStatus4 == null ? 0 : forumStatus4.getId().intValue());
        } else if (16777224 == this.getItemViewType(position)){
            ((InterestTagViewHolder) holder).bindTag(((InterestTag) item));
        }
        // The base bind runs after every branch, including the types handled here.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four feed types share one layout and holder class; which bind method runs decides
        // whether the row looks like a topic or a blog.
        if (16777221 == viewType || 16777218 == viewType || 16777222 == viewType || 16777217 == viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_forum_feed_toplic_list_item, parent, false);
            return new FeedCardViewHolder(view, this);
        }

        if (16777223 == viewType){
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_person_item, parent, false);
            return new OnlineUserViewHolder(view, this);
        }

        if (16777224 == viewType){
            // Unlike the other rows, this layout is inflated from the application context rather
            // than the activity.
            View view = LayoutInflater.from(TapatalkApp.getInstance().getApplicationContext())
                    .inflate(R.layout.layout_explore_category, parent, false);
            return new InterestTagViewHolder(view, this);
        }

        return super.onCreateViewHolder(parent, viewType);
    }


    /**
     * A user row: avatar and name; a tap passes the user on as an online-user click.
     */
    static final class OnlineUserViewHolder extends RecyclerView.ViewHolder {
        private final com.syledor.tools.image.roundedimageview.RoundedImageView avatarView;
        private final android.widget.TextView nameView;
        private UserBean user;

        OnlineUserViewHolder(View itemView, final CardActionObjectListener listener) {
            super(itemView);
            avatarView = (com.syledor.tools.image.roundedimageview.RoundedImageView) itemView.findViewById(R.id.person_item_avatar);
            nameView = (android.widget.TextView) itemView.findViewById(R.id.person_item_username);
            // The person layout is shared with other screens, so its follow button and forum label
            // are hidden here.
            itemView.findViewById(R.id.person_item_follow).setVisibility(View.GONE);
            itemView.findViewById(R.id.person_item_forum_name).setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user is null until the first bind, and NO_POSITION is reported while the row
                    // has no current adapter position; in both cases the tap does nothing.
                    if (user != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onAction(CardActionName.Forum_Feed_OnlineUser_ItemClickAction, user, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * forumId is 0 when the adapter has no forum status; it picks which forum avatar URL the
         * user bean returns.
         */
        void bindUser(UserBean user, int forumId) {
            this.user = user;
            nameView.setText(user.getForumUsernameOrTapaUserName());
            com.syledor.tools.AvatarLoader.load(user.getForumAvatarUrl(forumId), avatarView, R.drawable.default_avatar);
        }
    }
}
