/*
 * Callbacks fired by person rows on a row tap, an avatar tap or a follow-button tap, each with
 * that row's user.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserBean;

public interface UserActionListener {
    void onItemClick(UserBean user, View largeView, int position);

    void onAvatarClick(UserBean user);

    void onFollowClick(UserBean user, boolean isFollowing);
}
