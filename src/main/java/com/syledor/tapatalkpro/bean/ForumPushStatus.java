/*
 * Pairs a forum with one on/off flag for its push notifications. The pushEnabled flag starts false
 * until it is set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Whether push notifications are on for one of the user's forums.
 */
public class ForumPushStatus {
    private TapatalkForum forum;
    private boolean pushEnabled;

    public TapatalkForum getForum() {
        return forum;
    }

    public void setForum(TapatalkForum forum) {
        this.forum = forum;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
