/*
 * Holds one listed item of a subscription notification as plain values filled through setters.
 * Text fields start empty, never null, until a setter writes them, and the setters store whatever
 * they are given. timeStamp is kept as an int, starts at 0, and has no getter in this class; the
 * other fields can be read back through their getters.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One topic (or blog article) listed inside a subscription notification.
 */
public class SubforumDisplayItemBean implements Serializable {
    private static final long serialVersionUID = -2519047718310283671L;

    private int timeStamp;
    private String topicId = "";
    private String topicTitle = "";
    private String topicUrl = "";
    private String authorId = "";
    private String authorName = "";
    private String authorAvatar = "";

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }
}
