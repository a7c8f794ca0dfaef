/*
 * Holds what one notification row needs: what happened, which forum, subforum and post it points
 * to, who caused it, when, and its read state. The four string arrays list the type values that
 * belong to each section, and a caller matches notificationType against them to place the row.
 * Most strings start empty, so unset fields read as "" rather than null; chatMsgId, the forum
 * object and the two transient fields start as null. The user and display-item lists are created
 * once and filled through their getters.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;
import android.text.TextUtils;

import com.braunster.chatsdk.dao.BThread;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of the notification tab (filled by NotificationParser). The type decides the section:
 * {@link #MESSAGE}, {@link #YOU}, {@link #SUBSCRIPTION} or {@link #FOLLOW}.
 */
public class NotificationData implements Serializable {
    private static final long serialVersionUID = 1904317558120745392L;

    /**
     * No value appears in two of these arrays, so a type string matches at most one section.
     */
    public static final String[] MESSAGE = {"pm", "mypm", "conv", "conv_invite", "chat", "ttchat", "chat_summary"};
    public static final String[] YOU = {"like", "thank", "quote", "tag", "mypost", "mytopic", "my_tt_topic",
            "pending_post", "pending_topic", "pending_user", "new_user", "activation"};
    public static final String[] SUBSCRIPTION = {"sub", "newtopic", "blog"};
    public static final String[] FOLLOW = {"follow", "follows_topic", "follows_tt_topic"};

    private String id = "";
    private String title = "";
    private String notificationType = "";
    private String content = "";
    private String msg = "";
    private String feedId = "";
    private String forumId = "";
    private String forumName = "";
    private String forumIconUrl = "";
    private String subForumId = "";
    private String subForumName = "";
    private String postId = "";
    private String notificationImageUrl = "";
    private String lastAuthorAvtar = "";
    private String lastAuthorId = "";
    private String lastAuthorName = "";
    private String displayAuthorName = "";
    private String userName = "";
    private String fuid = "";
    /**
     * Starts as null, unlike the string ids above.
     */
    private String chatMsgId;
    private long chatMsgTime;
    private int time;
    /**
     * Starts at 1, so a row built without a group still counts as one item.
     */
    private int group = 1;
    /**
     * Also starts at 1, but setAuthorCount maps null to 0, not to this default.
     */
    private int authorCount = 1;
    private boolean unread;
    private boolean newItem;
    private boolean muteStatus;
    private boolean showBadgeNumber;
    private TapatalkForum tapatalkForum;
    /**
     * Final, so callers add to these lists through the getters rather than replacing them.
     */
    private final ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    private final ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<SubforumDisplayItemBean>();
    /**
     * Java serialization skips transient fields. After a row is read back, bThread and
     * contentSpanned are null, so getContentSpanned can return null even when content is not
     * empty.
     */
    private transient BThread bThread;
    private transient Spanned contentSpanned;

    /**
     * The branded app shows notifications that concern no forum or one of the forums stored on
     * the device.
     */
    public boolean isSupportByo() {
        // TextUtils.isEmpty treats null like "". Example: forumId "" gives true with no forum
        // object. forumId "12" gives true only after setTapatalkForum was given a forum, and false
        // while it is still null.
        return TextUtils.isEmpty(forumId) || tapatalkForum != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public String getSubForumName() {
        return subForumName;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public void setLastAuthorAvtar(String lastAuthorAvtar) {
        this.lastAuthorAvtar = lastAuthorAvtar;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public void setDisplayAuthorName(String displayAuthorName) {
        this.displayAuthorName = displayAuthorName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public long getChatMsgTime() {
        return chatMsgTime;
    }

    public BThread getbThread() {
        return bThread;
    }

    /** Time of the notification in seconds. */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /** How many items the row stands for (0 once opened). */
    public int getGroup() {
        return group;
    }

    /**
     * Takes Integer so a missing value can be passed straight in; null becomes 0, the opened
     * state.
     */
    public void setGroup(Integer group) {
        this.group = group == null ? 0 : group;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(Integer authorCount) {
        // Null becomes 0 here, while an unset row keeps the default of 1.
        this.authorCount = authorCount == null ? 0 : authorCount;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public void setIsNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public boolean isMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(boolean muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public List<SubforumDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }
}
