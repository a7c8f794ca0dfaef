/*
 * Collects through setters the fields of one feed-subscription change; every field starts null,
 * the class has no getters, and action defaults to 0 until it is set.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A change to what the feed shows for one entry (action 2: ignore it), with the entry's feed id
 * or its forum, user, blog, title and content.
 */
public class FeedSubscriptionRequest {
    private String feedId;
    private int action;
    private String type;
    private String title;
    private String content;
    private String forumId;
    private String userId;
    private String blogId;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }
}
