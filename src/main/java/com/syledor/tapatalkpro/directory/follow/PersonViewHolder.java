/*
 * Holds the views of one person row and turns taps into UserActionListener calls. Each handler
 * looks up the UserBean for the holder's current adapter position in adapter.items, so clicks
 * follow the row even after items shift. Listeners, and the VIP icon setup, are attached only if
 * the adapter already had a listener when the holder was created, so setListener must come before
 * rows are built.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.vip.VipIconHelper;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.fiatforumcom.R;

public final class PersonViewHolder extends RecyclerView.ViewHolder {

    ImageView avatarView;
    TextView usernameView;
    ImageView vipIcon;
    ImageView tapaUserIcon;
    FollowButton followButton;
    TextView forumNameView;

    final FollowListAdapter adapter;
    View itemView;

    public PersonViewHolder(final FollowListAdapter adapter, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;
        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        vipIcon = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        tapaUserIcon = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        if (adapter.listener != null) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row was removed or its position is not yet known, so
                    // the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Title rows use TitleViewHolder, so this cast only meets the UserBean data of
                    // person rows.
                    UserBean user = (UserBean) adapter.items.get(position).getData();
                    if (user != null) {
                        adapter.listener.onItemClick(user, v, position);
                    }
                }
            });

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    UserBean user = (UserBean) adapter.items.get(position).getData();
                    if (user != null) {
                        adapter.listener.onAvatarClick(user);
                    }
                }
            });

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    UserBean user = (UserBean) adapter.items.get(position).getData();
                    if (user != null) {
                        // The listener receives the state from before the tap; the flag is then
                        // flipped locally and the whole list redrawn. For example, following true
                        // reports true and leaves false.
                        adapter.listener.onFollowClick(user,
                                user.isFollowing());
                        user.setIsFollowing(!user.isFollowing());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            VipIconHelper.setupVipIcon(adapter.activity, vipIcon);
        }
    }

}
