/*
 * Collects one feed response, with the mixed entry list and each home-feed section in its own
 * typed list. A loader fills the page through setters and a screen reads it. Paging is driven by
 * nextFeedScore and lastPage: the next request sends the cursor, and loading stops once lastPage
 * is true.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;

/**
 * One page of a feed: its entries and, for the forum home feed, the sections that came with it
 * (trending topics, subforums, blogs, recommended forums, topics), the cursor of the next page
 * and the unread count.
 */
public class FeedPage {
    /**
     * Every list starts empty rather than null, so a response with no section still reads as an
     * empty list, unless a setter stores null.
     */
    private ArrayList<Object> feedList = new ArrayList<Object>();
    private ArrayList<Object> trendingTopics = new ArrayList<Object>();
    private ArrayList<Subforum> subforums = new ArrayList<Subforum>();
    private ArrayList<BlogListItem> blogs = new ArrayList<BlogListItem>();
    private ArrayList<TapatalkForum> recommendForums = new ArrayList<TapatalkForum>();
    private ArrayList<Topic> topics = new ArrayList<Topic>();
    /**
     * Defaults to 0 when the response sets no cursor.
     */
    private long nextFeedScore;
    private long unreadCount;
    /**
     * Defaults to false, so more pages are assumed until a response says otherwise.
     */
    private boolean lastPage;

    public ArrayList<Object> getFeedList() {
        return feedList;
    }

    public void setFeedList(ArrayList<Object> feedList) {
        this.feedList = feedList;
    }

    public ArrayList<Object> getTrendingTopics() {
        return trendingTopics;
    }

    public void setTrendingTopics(ArrayList<Object> trendingTopics) {
        this.trendingTopics = trendingTopics;
    }

    public ArrayList<Subforum> getSubforums() {
        return subforums;
    }

    public void setSubforums(ArrayList<Subforum> subforums) {
        this.subforums = subforums;
    }

    public ArrayList<BlogListItem> getBlogs() {
        return blogs;
    }

    public void setBlogs(ArrayList<BlogListItem> blogs) {
        this.blogs = blogs;
    }

    public ArrayList<TapatalkForum> getRecommendForums() {
        return recommendForums;
    }

    public void setRecommendForums(ArrayList<TapatalkForum> recommendForums) {
        this.recommendForums = recommendForums;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    /** Cursor (feed score) to ask for the next page with. */
    public long getNextFeedScore() {
        return nextFeedScore;
    }

    public void setNextFeedScore(long nextFeedScore) {
        this.nextFeedScore = nextFeedScore;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
