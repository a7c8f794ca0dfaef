/*
 * Holds one followed-topic record as plain fields with getters and setters, plus two transient
 * fields that are not part of the record. Every stored flag is a boxed Boolean, so each may be
 * null. Only isDeleted turns one into a plain boolean; the other getters return null unchanged, so
 * callers must check before unboxing.
 */
package com.syledor.tapatalkpro.cache;

import com.syledor.tools.image.ImageAttachment;

/**
 * Entity mapped to table "SUBSCRIBE_TOPIC": a topic the user follows on a forum, as stored on this
 * device (with the subforum it is in and its mute and bell settings), so that a topic the forum
 * lists as not subscribed still shows as followed until the unsubscription is known.
 * <p>
 * uri and holder are not stored: they let a post image that is being attached keep its memory
 * cache key and loaded image together, so both can be released when the composer closes.
 */
public class CacheEntry {

    private Long id;
    private String topicId;
    private String tapatalkForumId;
    private String subforumId;
    /**
     * Boxed like the other stored fields, so the getters can return null.
     */
    private String subforumName;
    private Boolean muteStatus;
    private Boolean onceUnfollow;
    private Boolean isUnsubscribed;
    private Boolean hideBell;

    /**
     * No accessors: callers set and read uri and holder directly, and nothing in this class clears
     * them.
     */
    public transient String uri;
    public transient ImageAttachment holder;

    /**
     * Empty entity for filling through the setters; every field starts null.
     */
    public CacheEntry() {
    }

    /**
     * Sets every stored field in one call; the transient uri and holder stay null.
     */
    public CacheEntry(Long id, String topicId, String tapatalkForumId, String subforumId, String subforumName, Boolean muteStatus, Boolean onceUnfollow, Boolean isUnsubscribed, Boolean hideBell) {
        this.id = id;
        this.topicId = topicId;
        this.tapatalkForumId = tapatalkForumId;
        this.subforumId = subforumId;
        this.subforumName = subforumName;
        this.muteStatus = muteStatus;
        this.onceUnfollow = onceUnfollow;
        this.isUnsubscribed = isUnsubscribed;
        this.hideBell = hideBell;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public void setSubforumName(String subforumName) {
        this.subforumName = subforumName;
    }

    public Boolean getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(Boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public Boolean getOnceUnfollow() {
        return onceUnfollow;
    }

    public void setOnceUnfollow(Boolean onceUnfollow) {
        this.onceUnfollow = onceUnfollow;
    }

    public Boolean getIsUnsubscribed() {
        return isUnsubscribed;
    }

    public void setIsUnsubscribed(Boolean isUnsubscribed) {
        this.isUnsubscribed = isUnsubscribed;
    }

    public Boolean getHideBell() {
        return hideBell;
    }

    public void setHideBell(Boolean hideBell) {
        this.hideBell = hideBell;
    }

    /** An entry the user unsubscribed from on this device; it no longer counts as followed. */
    public boolean isDeleted() {
        // Unboxes with a null check, so null and false both give false and a record whose
        // unsubscribed state was never set still counts as followed.
        return isUnsubscribed != null && isUnsubscribed;
    }
}
