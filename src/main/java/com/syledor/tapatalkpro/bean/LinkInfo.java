/*
 * Carries the parsed parts of a link from the code that takes an address apart to the code that
 * opens its target. Every string field starts as an empty string and page starts at 1, so a new
 * instance reports no ids rather than null. Several accessors are second names for one field:
 * setType for the link type, setId for the topic id, setInternal for the inverse of external, and
 * isSilent for the notification flag. A value written under one name is read under the other.
 */
package com.syledor.tapatalkpro.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A link taken apart: its address, the kind of target (link type: 256 forum, 257 subforum, 258
 * topic, 259 post, 260 private message, 261 conversation, 262 blog, 263 forum profile, 16-19
 * targets of a forum address, 4096 chat room, 65536 a plain forum address, small numbers app
 * screens) and the ids of the target. FeedItem is the same bean under its other name.
 */
public class LinkInfo implements Serializable {
    private static final long serialVersionUID = 5172208741364890633L;

    private String url = "";
    private String originalUrl = "";
    private String forumUrl = "";
    private String forumId = "";
    private String subforumId = "";
    private String topicId = "";
    private String postId = "";
    private String blogId = "";
    private String userId = "";
    private String userName = "";
    private String pmId = "";
    private String conversationId = "";
    private String roomId = "";
    private String tapatalkId = "";
    private String channel = "";
    private int backTo;
    /**
     * One of the codes listed on the class; it stays 0 until a setter is called.
     */
    private int linkType;
    private int status;
    private int viewState;
    /**
     * Unless setPage is called, the page stays at 1.
     */
    private int page = 1;
    private int perPage;
    private boolean external;
    private boolean viewUnread;
    private boolean openHidden;
    private boolean parsePushLocation;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    /** The app's id of the forum (not a subforum). */
    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /** The id found in a forum address (a topic, forum or blog id). */
    public void setId(String id) {
        // The id is stored as the topic id, so getTopicId returns it whatever kind of target the
        // address named. The link type tells the reader how to use it.
        setTopicId(id);
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    /** Id of the private message. */
    public String getMessageId() {
        // Returns the field that setPmId writes.
        return pmId;
    }

    public void setPmId(String pmId) {
        this.pmId = pmId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getChatThreadId() {
        // Returns the room id given to setRoomId.
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** App account id of a profile link. */
    public String getAuid() {
        // Returns the value set by setTapatalkId.
        return tapatalkId;
    }

    public void setTapatalkId(String tapatalkId) {
        this.tapatalkId = tapatalkId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** Where to return after the target closes (0: the default place). */
    public int getBackTo() {
        return backTo;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setType(int type) {
        // Second name for setLinkType; both write the same field.
        setLinkType(type);
    }

    /** 16 when the address's forum is stored on the device, else 1. */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPerPage() {
        return perPage;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    /** The link leads outside the app's own site. */
    public void setExternal(boolean external) {
        this.external = external;
    }

    public void setInternal(boolean internal) {
        // Stored inverted: setInternal(true) makes external false, which keeps shouldLoadByUrl
        // from taking its outside-link branch.
        setExternal(!internal);
    }

    public void setViewUnread(boolean viewUnread) {
        this.viewUnread = viewUnread;
    }

    public boolean isOpenHidden() {
        return openHidden;
    }

    /** Opened from a notification: no prompts on the way. */
    public void setParsePushLocation(boolean parsePushLocation) {
        this.parsePushLocation = parsePushLocation;
    }

    public boolean isSilent() {
        // Reads the same flag that setParsePushLocation sets.
        return parsePushLocation;
    }

    /**
     * A forum's own address (a plain forum address or an outside link) without a known forum id
     * or forum address: the forum is found by the link's address.
     */
    public boolean shouldLoadByUrl() {
        // TextUtils.isEmpty counts null and "" alike. Example: linkType 65536 with forumId "",
        // forumUrl "" and a non-empty url gives true. The same link with forumId "12" gives false.
        // A topic link (258) that is not external gives false even with a url.
        return (linkType == 65536 || external) && TextUtils.isEmpty(forumId) && TextUtils.isEmpty(forumUrl)
                && !TextUtils.isEmpty(url);
    }
}
