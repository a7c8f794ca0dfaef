/*
 * Plain holder of one forum's box ids and the time they were read, filled by the constructor or
 * the setters and stored through PmBoxIdDao, which accepts it directly.
 */
package com.syledor.tapatalkpro.cache;

/**
 * The private message box ids of one forum (get_box_info: the INBOX and SENT boxes) and when they
 * were read, so that they can be reused for a day without asking the forum again.
 */
public class PmBoxId {

    /**
     * Key of the stored row; storing again with the same forum id replaces the earlier row.
     */
    private String forumId;
    /**
     * Kept as milliseconds since the epoch in the DATE column; null stays null in both directions.
     */
    private java.util.Date date;
    private String inboxId;
    private String sendBoxId;

    public PmBoxId() {
    }

    public PmBoxId(String forumId, java.util.Date date, String inboxId, String sendBoxId) {
        this.forumId = forumId;
        this.date = date;
        this.inboxId = inboxId;
        this.sendBoxId = sendBoxId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getInboxId() {
        return inboxId;
    }

    public void setInboxId(String inboxId) {
        this.inboxId = inboxId;
    }

    public String getSendBoxId() {
        return sendBoxId;
    }

    public void setSendBoxId(String sendBoxId) {
        this.sendBoxId = sendBoxId;
    }
}
