/*
 * Holds one inbox row for three kinds of items, so the same columns are reached under several
 * names: userId and TapatalkUserId, targetId and ForumUserId, content and Summary/Body, name and
 * DisplayName/SenderName, avatarUrl and Logo/ImageUrl, date and LastConvTime, unread and
 * NewPost/Read/ChatUnread, unreadCount and UnreadNum. Writing through any alias changes what all
 * the others return. Stored columns are boxed and may be null, while isUnread, isHighlighted,
 * isDeleted, getUnreadCount, getType and getCreateTime map null to a default. Derived display data
 * is built lazily and dropped when its source column is set.
 */
package com.syledor.tapatalkpro.cache;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity mapped to table "MESSAGE": one row of the global inbox. The type tells what the row is:
 * 0 a forum conversation, 1 a forum private message, 2 a chat room (3 is shown like 1).
 * <p>
 * userId is the app account the row belongs to; targetId is the user id of that account on the
 * forum (for chat rows, the app user again); messageId is the conversation, message or chat room
 * id. The unread flag means "new post" for conversations and "unread messages" for chat rooms;
 * private messages count their unread state in unreadCount and flag (1 = marked unread).
 * Participants of a conversation are kept as the serialized participant map of the forum reply.
 */
public class ChatMessage {

    public static final int TYPE_CONVERSATION = 0;
    public static final int TYPE_PRIVATE_MESSAGE = 1;
    public static final int TYPE_CHAT_ROOM = 2;

    private Long id;
    private Integer type;
    private String userId;
    private String forumId;
    private String forumName;
    private String targetId;
    private String messageId;
    private String title;
    private String content;
    private String name;
    private String avatarUrl;
    private Date date;
    private Boolean unread;
    private Integer unreadCount;
    private Integer flag;
    private Integer status;
    private Boolean highlighted;
    private Integer userHide;
    private Boolean deleted;
    private String lastMessageId;
    private String lastUserId;
    /**
     * Java-serialized bytes of the participant map; getParticipantInfo decodes them and caches the
     * result.
     */
    private byte[] participants;
    private Integer replyCount;
    private Integer participantCount;
    private Boolean canInvite;
    private Boolean canClose;
    private Boolean canUpload;
    private Boolean closed;

    // Not stored: the chat room of a type 2 row, and display data built from the stored columns.
    private transient BThread thread;
    private transient CharSequence htmlContent;
    /**
     * Raw HashMap as read from the bytes: keys are user ids, and values are expected to be maps,
     * others being skipped by getParticipants.
     */
    private transient HashMap participantInfo;
    private transient ArrayList<UserInfo> participantList;

    public ChatMessage() {
    }

    /**
     * Entity with only its key set; every other field stays null and reads through the null-safe
     * getters' defaults.
     */
    public ChatMessage(Long id) {
        this.id = id;
    }

    /**
     * Sets every stored column; the transient fields stay null, so HTML content and participant
     * data are built on first use.
     */
    public ChatMessage(Long id, Integer type, String userId, String forumId, String forumName, String targetId,
            String messageId, String title, String content, String name, String avatarUrl, Date date, Boolean unread,
            Integer unreadCount, Integer flag, Integer status, Boolean highlighted, Integer userHide, Boolean deleted,
            String lastMessageId, String lastUserId, byte[] participants, Integer replyCount, Integer participantCount,
            Boolean canInvite, Boolean canClose, Boolean canUpload, Boolean closed) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.forumId = forumId;
        this.forumName = forumName;
        this.targetId = targetId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.date = date;
        this.unread = unread;
        this.unreadCount = unreadCount;
        this.flag = flag;
        this.status = status;
        this.highlighted = highlighted;
        this.userHide = userHide;
        this.deleted = deleted;
        this.lastMessageId = lastMessageId;
        this.lastUserId = lastUserId;
        this.participants = participants;
        this.replyCount = replyCount;
        this.participantCount = participantCount;
        this.canInvite = canInvite;
        this.canClose = canClose;
        this.canUpload = canUpload;
        this.closed = closed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Never null: a row without a type reads as a conversation. */
    public Integer getType() {
        // Any other stored number, such as 3, is returned unchanged; turning it into a display
        // kind is up to the caller.
        return type == null ? Integer.valueOf(TYPE_CONVERSATION) : type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The app account the row belongs to; the same column as userId. */
    public String getTapatalkUserId() {
        return userId;
    }

    /**
     * Writes userId; there is no separate column for the app account.
     */
    public void setTapatalkUserId(String tapatalkUserId) {
        this.userId = tapatalkUserId;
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

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /** The forum user id of the account the row belongs to; the same column as targetId. */
    public String getForumUserId() {
        return targetId;
    }

    /**
     * Writes targetId, so setForumUserId and setTargetId overwrite each other.
     */
    public void setForumUserId(String forumUserId) {
        this.targetId = forumUserId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /** A conversation row is keyed by its conversation id. */
    public void setConversationId(String conversationId) {
        // Writes messageId; read it back with getMessageId, as there is no getter under this name.
        this.messageId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Drops the cached rendering, so getHtmlContent returns null until a caller builds it
        // again from the new text.
        this.htmlContent = null;
    }

    /** The preview text of a conversation; stored as the row's content. */
    public void setShortContent(String shortContent) {
        // Goes through setContent, so the cached HTML rendering is dropped as well.
        setContent(shortContent);
    }

    public String getSummary() {
        return content;
    }

    public String getBody() {
        return content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getSenderName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** The room logo of a chat row; the same column as the avatar. */
    public void setLogo(String logo) {
        // Writes avatarUrl, so a chat row's logo and a conversation's avatar share one column and
        // getImageUrl returns either.
        this.avatarUrl = logo;
    }

    public String getImageUrl() {
        return avatarUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** Never null: a row without a date reads as time 0. */
    public Date getCreateTime() {
        // A fresh Date is made on every call for a missing date; in an ascending sort by this
        // value such rows come first.
        return date == null ? new Date(0L) : date;
    }

    /**
     * Writes date; getDate and getCreateTime read it back.
     */
    public void setLastConvTime(Date lastConvTime) {
        this.date = lastConvTime;
    }

    public Boolean getUnread() {
        return unread;
    }

    public boolean isUnread() {
        // Null reads as false, so a row that never had the flag set counts as read.
        return unread != null && unread;
    }

    public boolean hasUnread() {
        return isUnread();
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public void setChatUnread(Boolean unread) {
        this.unread = unread;
    }

    /** A conversation with posts the user has not read yet. */
    public boolean isNewPost() {
        return isUnread();
    }

    public void setNewPost(Boolean newPost) {
        this.unread = newPost;
    }

    /** Sets the new-post state of a conversation row (false once it has been read). */
    public void setRead(Boolean newPost) {
        this.unread = newPost;
    }

    public int getUnreadCount() {
        // Null gives 0, so a row without a stored count reads as having nothing unread.
        return unreadCount == null ? 0 : unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadNum(Integer unreadNum) {
        this.unreadCount = unreadNum;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /** 1 when the user marked the private message unread. */
    public Integer getUnreadFlag() {
        // Returns flag itself; the unread meaning applies to private-message rows only.
        return flag;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getHighlighted() {
        return highlighted;
    }

    public boolean isHighlighted() {
        // A missing value reads as not highlighted, while getHighlighted still returns the raw
        // null.
        return highlighted != null && highlighted;
    }

    public void setHighlighted(Boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** The room's hide status: 0 shown, 1 hidden by the user, 2 left or deleted. */
    public Integer getUserHide() {
        return userHide;
    }

    public void setUserHide(Integer userHide) {
        this.userHide = userHide;
    }

    public void setHideStatus(int hideStatus) {
        // Same column as setUserHide; the int is boxed, so this setter never stores null.
        this.userHide = hideStatus;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public boolean isDeleted() {
        // Null counts as not deleted; getDeleted returns the raw value for callers that must tell
        // null apart.
        return deleted != null && deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getLastUserId() {
        return lastUserId;
    }

    public void setLastUserId(String lastUserId) {
        this.lastUserId = lastUserId;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public Integer getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(Integer participantCount) {
        this.participantCount = participantCount;
    }

    public Boolean getCanInvite() {
        return canInvite;
    }

    public void setCanInvite(Boolean canInvite) {
        this.canInvite = canInvite;
    }

    public Boolean getCanClose() {
        return canClose;
    }

    public void setCanClose(Boolean canClose) {
        this.canClose = canClose;
    }

    public Boolean getCanUpload() {
        return canUpload;
    }

    public void setCanUpload(Boolean canUpload) {
        this.canUpload = canUpload;
    }

    public Boolean getClosed() {
        return closed;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed;
    }

    /** The serialized participant map (user id to a map with "username" and "icon_url"). */
    public byte[] getParticipantsData() {
        return participants;
    }

    public void setParticipants(byte[] participants) {
        this.participants = participants;
        // Clears both derived caches so the next getParticipantInfo or getParticipants call
        // rebuilds them from the new bytes.
        this.participantInfo = null;
        this.participantList = null;
    }

    /** The participant map read back from the stored bytes; empty when there is none. */
    public HashMap getParticipantInfo() {
        if (participantInfo == null) {
            // The empty map is cached before decoding, so missing, unreadable or non-HashMap bytes
            // give an empty map and are not decoded again until setParticipants.
            participantInfo = new HashMap();
            if (participants != null && participants.length > 0) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new ByteArrayInputStream(participants));
                    // Only a HashMap result replaces the empty map; any other object is dropped.
                    Object map = in.readObject();
                    if (map instanceof HashMap) {
                        participantInfo = (HashMap) map;
                    }
                } catch (Exception e) {
                    // Decoding errors are printed and swallowed, leaving the empty map in place.
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            // Closing also closes the wrapped ByteArrayInputStream; a failure here
                            // is ignored because the map has already been read.
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
        return participantInfo;
    }

    /** Key into {@link #getParticipantInfo()} of the participant shown for the row: the last poster. */
    public String getParticipantIndex() {
        // The map keys keep whatever type was serialized, so a lookup with this String finds the
        // entry only when the keys are strings too.
        return lastUserId;
    }

    /** The participants as users, built from the participant map; empty when there is none. */
    public ArrayList<UserInfo> getParticipants() {
        if (participantList == null) {
            ArrayList<UserInfo> users = new ArrayList<UserInfo>();
            // Iterates the cached map, so decoding happens at most once per setParticipants call.
            for (Object entry : getParticipantInfo().entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (!(e.getValue() instanceof Map)) {
                    continue;
                }
                Map value = (Map) e.getValue();
                UserInfo user = new UserInfo();
                // String.valueOf turns each key into text, so numeric user ids become their
                // decimal form; the name and icon come from the username and icon_url entries.
                user.initUserInfo(StringUtil.toText(value.get("username")), String.valueOf(e.getKey()),
                        StringUtil.toText(value.get("icon_url")));
                users.add(user);
            }
            // Cached: callers get the same ArrayList object each time, so changing it changes
            // later results.
            participantList = users;
        }
        return participantList;
    }

    public BThread getThread() {
        return thread;
    }

    public void setThread(BThread thread) {
        this.thread = thread;
    }

    /** The chat room of a type 2 row. */
    public BThread getRoom() {
        // Same transient field as getThread; null unless setThread was called on this object.
        return thread;
    }

    public CharSequence getHtmlContent() {
        return htmlContent;
    }

    /**
     * Cleared by setContent, so set the rendering after the content it belongs to.
     */
    public void setHtmlContent(CharSequence htmlContent) {
        this.htmlContent = htmlContent;
    }
}
