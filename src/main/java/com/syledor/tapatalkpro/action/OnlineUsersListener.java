package com.syledor.tapatalkpro.action;

/**
 * The online-users callback under the name the people screens use.
 */
public interface OnlineUsersListener extends OnlineUsersCallback {
}
