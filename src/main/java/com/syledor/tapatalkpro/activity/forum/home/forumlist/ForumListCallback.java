/*
 * Reports whether a forum list operation completed or failed, with no data.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

public interface ForumListCallback {
    public void onCompleted();
    public void onFailed();
}
