/*
 * Collects one page of search results as the reply is read, then answers the result screen's
 * questions about them. Setters fill it field by field. setResult and setSuccess are two names for
 * the same flag, and getTotalNum and getTotalCount for the same count. Both result lists and
 * searchId start empty until the reply supplies them.
 */
package com.syledor.tapatalkpro.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum search (search, search_topic, get_user_topic...): result and text, the
 * search id for the next pages, the totals, and the topics and the posts found.
 */
public class SearchResultBean {
    private boolean success;
    private String resultText = "";
    private String searchId = "";
    private int totalTopicNum;
    private int totalPostNum;
    private int totalUnreadNum;
    private List<Topic> topics = new ArrayList<Topic>();
    private List<Topic> posts = new ArrayList<Topic>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setResult(boolean result) {
        setSuccess(result);
    }

    /** The server's result text. */
    public String getMessage() {
        return resultText;
    }

    public void setResultText(String resultText) {
        // Null is kept as empty text, so getMessage never returns null.
        this.resultText = resultText == null ? "" : resultText;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    public void setTotalPostNum(int totalPostNum) {
        this.totalPostNum = totalPostNum;
    }

    public void setTotalUnreadNum(int totalUnreadNum) {
        this.totalUnreadNum = totalUnreadNum;
    }

    /** Number of results: the topics found, or the posts when the search returned posts only. */
    public int getTotalNum() {
        // Topics win whenever there are any. 5 topics and 20 posts give 5; 0 topics and 20 posts
        // give 20; 0 and 0 give 0.
        return totalTopicNum > 0 || totalPostNum == 0 ? totalTopicNum : totalPostNum;
    }

    public int getTotalCount() {
        return getTotalNum();
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        // Stores the given list by reference, null included.
        this.topics = topics;
    }

    /** The posts found (a post search returns them besides or instead of topics). */
    public List<Topic> getSecondaryTopics() {
        return posts;
    }

    public void setPosts(List<Topic> posts) {
        this.posts = posts;
    }
}
