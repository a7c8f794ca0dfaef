/*
 * Holds the views of one person row inside a user card and looks them up once. It picks the row
 * colours and a default avatar resource from the owning UserCardHolder's nightMode flag. It also
 * attaches the profile and follow click listeners, which read the row's position at click time.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.FollowButton;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

final class PersonViewHolder extends RecyclerView.ViewHolder {
    /**
     * The owning card. Both click listeners read its users list, context, forum status and user
     * adapter through this field.
     */
    final UserCardHolder adapter;

    /**
     * Set in the constructor from nightMode: default_avatar when it is true, default_avatar_dark
     * otherwise.
     */
    int defaultAvatarRes;
    ImageView avatarView;
    TextView usernameView;
    TextView forumNameView;
    ImageView vipImageView;
    ImageView tapaUserImageView;
    FollowButton followButton;
    RelativeLayout contentLayout;
    View dividerView;

    public PersonViewHolder(UserCardHolder adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.person_item_content);
        avatarView = (ImageView) itemView.findViewById(R.id.person_item_avatar);
        followButton = (FollowButton) itemView.findViewById(R.id.person_item_follow);
        usernameView = (TextView) itemView.findViewById(R.id.person_item_username);
        vipImageView = (ImageView) itemView.findViewById(R.id.person_item_vip_img);
        forumNameView = (TextView) itemView.findViewById(R.id.person_item_forum_name);
        tapaUserImageView = (ImageView) itemView.findViewById(R.id.person_item_tapauser_img);
        dividerView = itemView.findViewById(R.id.person_item_divider);
        StringUtils.warmUp();

        // Both start hidden. The follow listener is still attached below, so showing the button
        // later is all it takes for it to work.
        followButton.setVisibility(View.GONE);
        tapaUserImageView.setVisibility(View.GONE);

        // When nightMode is true, the row gets a text_white background, black_2c2e username text
        // and a grey_dcdc divider. Otherwise the row gets a black_2c2e background, text_white
        // username text and a background_black_3e divider.
        if (adapter.nightMode) {
            itemView.setBackgroundColor(adapter.context.getResources().getColor(R.color.text_white));
            usernameView.setTextColor(adapter.context.getResources().getColor(R.color.black_2c2e));
            dividerView.setBackgroundColor(adapter.context.getResources().getColor(R.color.grey_dcdc));
            defaultAvatarRes = R.drawable.default_avatar;
        } else {
            itemView.setBackgroundColor(adapter.context.getResources().getColor(R.color.black_2c2e));
            usernameView.setTextColor(adapter.context.getResources().getColor(R.color.text_white));
            dividerView.setBackgroundColor(adapter.context.getResources().getColor(R.color.background_black_3e));
            defaultAvatarRes = R.drawable.default_avatar_dark;
        }

        // The listeners look up the position with getAdapterPosition on each click, so a recycled
        // holder keeps working without being given new listeners.
        contentLayout.setOnClickListener(new PersonProfileClickListener(this, adapter));
        followButton.setOnClickListener(new PersonFollowClickListener(this, adapter));
    }
}
