/*
 * Kinds of user list shown; the adapter treats LIKES_LIST and both FORUM_PROFILE kinds as forum
 * lists.
 */
package com.syledor.tapatalkpro.directory.follow;

public enum FollowListType {
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    LIKES_LIST,
    BLOG_LIKER_LIST,
    CHAT_TEXT_LIKER_LIST
}
