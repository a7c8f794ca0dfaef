/*
 * Acts on clicks in the user search list for SearchUserFragment. A row click opens the user's
 * forum profile. A follow button click asks FollowUserStore whether the current user already
 * follows that user, then calls ForumFollower or UserFollower. Both clicks log the same User
 * result click event.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.tracking.TapatalkTracker;

final class UserActionHandler implements UserActionListener {
    final SearchUserFragment fragment;

    UserActionHandler(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUserClick(UserBean user) {
        // The profile is addressed by forum id, forum user id and username, with the account id
        // option turned off.
        new OpenForumProfileBuilder(fragment.activity, fragment.forumStatus.getId())
                .setForumUserId(String.valueOf(user.getFuid()))
                .setForumUsername(user.getForumUsername())
                .setUseAuid(false)
                .open();
        TapatalkTracker.getInstance()
                .trackEventWithValue("Forum Search: Search Result Click", "Type", "User");
    }

    @Override
    public final void onFollowClick(UserBean user, int position) {
        // The check takes the forum id, the current user's id as an int and the clicked user's
        // fuid. True takes the ForumFollower branch and false the UserFollower branch; each gets
        // fuid and auid as strings.
        if (FollowUserStore.isFollowing(
                fragment.forumStatus.getId(),
                StringUtils.toInt(fragment.forumStatus.getUserId()),
                user.getFuid())) {
            new ForumFollower(fragment.activity, fragment.forumStatus)
                    .followUser(
                            fragment.forumStatus.getForumId(),
                            String.valueOf(user.getFuid()),
                            String.valueOf(user.getAuid()),
                            null);
        } else {
            new UserFollower(fragment.activity, fragment.forumStatus)
                    .followForumUser(
                            fragment.forumStatus.getForumId(),
                            String.valueOf(user.getFuid()),
                            String.valueOf(user.getAuid()),
                            user.getForumUsername(),
                            StringUtils.toInt(fragment.forumStatus.getUserId()),
                            fragment.forumStatus.getCurrentUserName(),
                            false,
                            null);
        }
        // The row is redrawn right after the call, and neither branch is given a callback.
        fragment.adapter.notifyItemChanged(position);
        TapatalkTracker.getInstance()
                .trackEventWithValue("Forum Search: Search Result Click", "Type", "User");
    }
}
