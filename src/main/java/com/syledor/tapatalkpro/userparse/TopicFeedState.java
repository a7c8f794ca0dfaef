package com.syledor.tapatalkpro.userparse;

import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of a topic list or search answer: the topics, their total, the search id to page on
 * with, what the user may do in the subforum (post, upload, create a poll, the prefixes) and the
 * forum's message.
 */
public class TopicFeedState implements Serializable {
    private boolean result;
    private int resultReason;
    private String resultText = "";
    private int totalTopicNum;
    private String searchId = "";
    private boolean canPost;
    private boolean canUpload;
    private boolean canCreatePoll;
    private boolean requirePrefix;
    private ArrayList<HashMap> prefixes = new ArrayList<HashMap>();
    private List<Topic> topics = new ArrayList<Topic>();
    private String lastUser = "";
    private long timestamp;

    public TopicFeedState() {
    }

    /**
     * The name a feed shows for a topic: the followed user who acted on it when there is one,
     * otherwise the author's shown name.
     */
    public static String resolveFeedUserName(Topic topic) {
        if (!TextUtils.isEmpty(topic.getFollowUserName())) {
            return topic.getFollowUserName();
        }
        return topic.getAuthorDisplayNameOrUserName();
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getResultReason() {
        return resultReason;
    }

    public void setResultReason(int resultReason) {
        this.resultReason = resultReason;
    }

    public String getResultText() {
        return resultText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText == null ? "" : resultText;
    }

    /** The forum's message, shown as the title of an error. */
    public String getTitle() {
        return resultText;
    }

    public int getTotalTopicNum() {
        return totalTopicNum;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    /** The number of topics in the whole list (all pages). */
    public int getPageNum() {
        return totalTopicNum;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId == null ? "" : searchId;
    }

    /** The key to load the next page of the same list with. */
    public String getSearchKey() {
        return searchId;
    }

    public boolean isCanPost() {
        return canPost;
    }

    public void setCanPost(boolean canPost) {
        this.canPost = canPost;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isCanCreatePoll() {
        return canCreatePoll;
    }

    public void setCanCreatePoll(boolean canCreatePoll) {
        this.canCreatePoll = canCreatePoll;
    }

    public boolean isRequirePrefix() {
        return requirePrefix;
    }

    public void setRequirePrefix(boolean requirePrefix) {
        this.requirePrefix = requirePrefix;
    }

    public ArrayList<HashMap> getPrefixes() {
        return prefixes;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics == null ? new ArrayList<Topic>() : topics;
    }

    /** The keyword the list was searched with (trending search). */
    public String getLastUser() {
        return lastUser;
    }

    public void setLastUser(String lastUser) {
        this.lastUser = lastUser == null ? "" : lastUser;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
