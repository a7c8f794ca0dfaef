package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.bean.UserBean;

/**
 * Taps on a member row of the member search: the row, or its follow button (follow true to
 * follow, false to stop following).
 */
public interface PeopleItemListener {
    void onUserClick(UserBean user);

    void onFollowClick(UserBean user, boolean follow);
}
