/*
 * Plain row holder for one unread count, with nullable boxed fields that
 * CachedConversationSummaryDao reads and writes column by column.
 */
package com.syledor.tapatalkpro.cache;

/**
 * Entity mapped to table "CONVERSATION_SUMMARY": the unread conversation count a forum reported with
 * its conversation list (get_conversations), per app account and forum account.
 */
public class CachedConversationSummary {

    private Long id;
    private String tapatalkUserId;
    private String forumId;
    private String forumUserId;
    /**
     * Boxed, so null stands for a count that was not stored; the DAO writes it as a NULL column.
     */
    private Integer unreadCount;

    /**
     * Empty entity for the DAO or the setters to fill; every field starts null.
     */
    public CachedConversationSummary() {
    }

    /**
     * Argument order follows the table's columns, which readEntity relies on when it passes cursor
     * values in order.
     */
    public CachedConversationSummary(Long id, String tapatalkUserId, String forumId, String forumUserId, Integer unreadCount) {
        this.id = id;
        this.tapatalkUserId = tapatalkUserId;
        this.forumId = forumId;
        this.forumUserId = forumUserId;
        this.unreadCount = unreadCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTapatalkUserId() {
        return tapatalkUserId;
    }

    public void setTapatalkUserId(String tapatalkUserId) {
        this.tapatalkUserId = tapatalkUserId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumUserId() {
        return forumUserId;
    }

    public void setForumUserId(String forumUserId) {
        this.forumUserId = forumUserId;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }
}
