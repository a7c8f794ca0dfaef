/*
 * Carries one forum's nine push-notification switches as int fields with plain getters and
 * setters, each 1 for on and 0 for off.
 */
package com.syledor.tapatalkpro.bean;

/**
 * Push settings of one forum, each 1 (on) or 0 (off): all, private messages, subscriptions,
 * thanks, quotes, mentions (tag), new topics, blog articles and blog subscriptions.
 */
public class ForumPushSetting {
    /**
     * Every switch starts at 1, so a freshly built object means all notifications are on until a
     * setter turns one off. The setters store any int without checking it.
     */
    private int all = 1;
    private int pm = 1;
    private int sub = 1;
    private int thank = 1;
    private int quote = 1;
    private int tag = 1;
    private int newTopic = 1;
    private int blog = 1;
    private int blogSub = 1;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getPm() {
        return pm;
    }

    public void setPm(int pm) {
        this.pm = pm;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public int getThank() {
        return thank;
    }

    public void setThank(int thank) {
        this.thank = thank;
    }

    public int getQuote() {
        return quote;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(int newTopic) {
        this.newTopic = newTopic;
    }

    public int getBlog() {
        return blog;
    }

    public void setBlog(int blog) {
        this.blog = blog;
    }

    public int getBlogSub() {
        return blogSub;
    }

    public void setBlogSub(int blogSub) {
        this.blogSub = blogSub;
    }
}
