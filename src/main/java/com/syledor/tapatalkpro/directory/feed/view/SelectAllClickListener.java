/*
 * Follows every user on a user card in one step. The listener joins the card's user ids, sends one
 * follow request, marks each user as followed, hides the button and redraws the list.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import android.view.View;

import com.syledor.tapatalkpro.action.FollowUserManager;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

final class SelectAllClickListener implements View.OnClickListener {
    final UserCardHolder holder;

    SelectAllClickListener(UserCardHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        String userIds = StringUtils.joinUserIds(holder.users);
        // When the joined id string is empty, the click does nothing.
        if (!StringUtils.isEmpty(userIds)) {
            new FollowUserManager(holder.context).followUsers(userIds, new SelectAllFollowCallback(this));
            // Local state changes at once, before the follow request reports back, so the rows
            // show as followed straight away.
            for (UserBean userBean : holder.users) {
                userBean.setIsFollowing(true);
            }
            holder.seeAllButton.setVisibility(View.GONE);
            holder.userAdapter.notifyDataSetChanged();
        }
    }
}
