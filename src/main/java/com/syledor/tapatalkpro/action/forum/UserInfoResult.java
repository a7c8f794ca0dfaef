/*
 * Result of a user-info lookup; user is null when the lookup failed.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.ForumUser;

public final  class UserInfoResult extends OptionsBean {
    public ForumUser user;
}
