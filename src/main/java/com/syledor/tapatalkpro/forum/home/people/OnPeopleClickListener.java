/*
 * Hears PeopleAdapter's taps on a member row or its follow button, after its item listener; follow
 * is the state already set on the user.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.bean.UserBean;

/**
 * Taps on a member row: the row itself, or its follow button (follow true to follow, false to
 * stop following).
 */
public interface OnPeopleClickListener {
    void onItemClick(UserBean user);

    void onFollowClick(UserBean user, boolean follow);
}
