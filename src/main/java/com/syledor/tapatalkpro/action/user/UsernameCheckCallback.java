package com.syledor.tapatalkpro.action.user;

/**
 * Whether a username is taken (true) or free (false), with the server's detail.
 */
public interface UsernameCheckCallback {
    void onChecked(Boolean taken, String message);
}
