/*
 * Interface the profile views use to pass four kinds of tap back to their host; each method takes
 * no arguments and returns nothing.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

/**
 * Taps on the parts of a profile that need the host: the placeholder of a locked or empty
 * profile, the avatar, the approve action an admin gets on an unapproved member, and actions that
 * need the user to log in first.
 */
public interface ProfileActionListener {
    void onLockClick();

    void onAvatarClick();

    void onApproveClick();

    void onLoginRequired();
}
