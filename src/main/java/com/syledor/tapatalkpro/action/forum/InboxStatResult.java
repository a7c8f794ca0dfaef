/*
 * Holds the two unread counts that an inbox statistics request returns.
 */
package com.syledor.tapatalkpro.action.forum;

public final class InboxStatResult {
    public int inboxUnreadCount;
    public int subscribedTopicUnreadCount;

}
