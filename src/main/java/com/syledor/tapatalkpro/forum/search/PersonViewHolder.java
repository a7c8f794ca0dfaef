/*
 * Caches the row's views once, in the constructor, so bind only sets text, images and visibility
 * for the user at that position. Holders are reused, so every view is set on each bind, both ways.
 * One listener serves the row and its follow button and passes the tapped view on, which is how
 * the listener tells the two apart.
 */
package com.syledor.tapatalkpro.forum.search;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.ItemClickListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

/**
 * A row of the member search: avatar, name, last activity, and a follow button for members other
 * than the user. A tap on the row or on the button goes to the click listener with the row.
 */
public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final ImageView avatarView;
    private final TextView usernameView;
    private final TextView activityView;
    private final FollowButton followButton;
    private final ImageView vipImage;
    private final boolean followEnabled;
    private final ItemClickListener clickListener;

    public PersonViewHolder(View itemView, boolean followEnabled, boolean blockEnabled, ItemClickListener clickListener) {
        super(itemView);
        this.followEnabled = followEnabled;
        this.clickListener = clickListener;
        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        activityView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        vipImage = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        itemView.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /** currentUserId: the user's own id on the forum, whose row gets no follow button. */
    public void bind(UserBean user, String currentUserId) {
        String name = user.getForumUserDisplayNameOrUserName();
        // The display name is used when set; otherwise the forum username is shown.
        usernameView.setText(TextUtils.isEmpty(name) ? user.getForumUsername() : name);
        // An empty last activity hides the line, so no stale text from a reused row shows.
        if (TextUtils.isEmpty(user.getLastActivity())) {
            activityView.setVisibility(View.GONE);
        } else {
            activityView.setVisibility(View.VISIBLE);
            activityView.setText(user.getLastActivity());
        }
        // A themed default avatar, light or dark, is passed along with the URL.
        ImageLoader.loadImage(user.getForumAvatarUrl(), avatarView, ThemeUtil.getThemedResource(itemView.getContext(),
                R.drawable.default_avatar, R.drawable.default_avatar_dark));
        vipImage.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // The id is compared as a string. A null currentUserId never matches, so when follow is
        // enabled every row then gets the button.
        boolean self = String.valueOf(user.getFuid()).equals(currentUserId);
        if (followEnabled && !self) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setFollow(user.isFollowing());
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        // A tap that lands while the row has no adapter position gives NO_POSITION and is skipped.
        if (position != RecyclerView.NO_POSITION && clickListener != null) {
            clickListener.onItemClick(view, position);
        }
    }
}
