/*
 * Callbacks from the user search list for a row click and a follow button click.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.UserBean;

interface UserActionListener {
    void onUserClick(UserBean user);

    void onFollowClick(UserBean user, int position);
}
