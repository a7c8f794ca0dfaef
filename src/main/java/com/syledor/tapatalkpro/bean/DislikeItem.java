/*
 * Holds the forum, topic and post ids and the topic title of a disliked post; every field starts
 * null, and the class has setters but no getters.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A post the user marked as disliked (forum, topic, post and topic title).
 */
public class DislikeItem {
    private String fid;
    private String tid;
    private String pid;
    private String topicTitle;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
