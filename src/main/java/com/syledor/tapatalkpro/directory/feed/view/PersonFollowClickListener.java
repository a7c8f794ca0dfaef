/*
 * Toggles the follow state of the user shown in a person row. It flips the bean's flag locally,
 * sends an unfollow request through ForumFollower or a follow request through UserFollower, and
 * then redraws the user list. Beans, context and forum status are all read through the row
 * holder's owning UserCardHolder.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.bean.UserBean;

final class PersonFollowClickListener implements View.OnClickListener {
    final UserCardHolder adapter;
    final PersonViewHolder holder;

    PersonFollowClickListener(PersonViewHolder holder, UserCardHolder adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int position = holder.getAdapterPosition();
        // A row with no adapter position cannot be mapped to a bean, so the click is ignored.
        if (position == -1) return;
        UserBean bean = holder.adapter.users.get(position);
        if (bean.isFollowing()) {
            // The local flag changes before the request is sent and is never reverted in this
            // method, so the row shows the new state straight away.
            bean.setIsFollowing(false);
            ForumFollower forumFollower = new ForumFollower(holder.adapter.context, holder.adapter.forumStatus);
            // The ids are passed as strings, built by concatenating each value with an empty
            // string.
            forumFollower.unfollowUser("" + bean.getFid(), "" + bean.getFuid(),
                    "" + bean.getAuid(), null);
        } else {
            bean.setIsFollowing(true);
            UserFollower userFollower = new UserFollower(holder.adapter.context, holder.adapter.forumStatus);
            userFollower.followForumUser("" + bean.getFid(), "" + bean.getFuid(),
                    "" + bean.getAuid(), bean.getForumUsername(), 0, "", false, null);
        }
        // Redraws every row of the inner user list, not only the one that was tapped.
        holder.adapter.userAdapter.notifyDataSetChanged();
    }
}
