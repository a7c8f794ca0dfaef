/*
 * A plain mutable holder of string fields that describe one upload. Every field starts null and
 * nothing here checks them, so a caller sets only the fields that apply to its kind of upload.
 * Whoever reads the request must cope with the rest being null.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What to upload and where it belongs: the file (name, shown name, MIME type), the kind of upload
 * and the forum, topic, message, group or chat room it goes with.
 */
public class UploadImageRequest {
    /**
     * fileName and displayName are separate fields, so the name the file has and the name it is
     * shown under can differ.
     */
    private String fileName;
    private String displayName;
    private String mimeType;
    /**
     * type and uploadType are independent fields with their own accessors; setting one never
     * changes the other.
     */
    private String type;
    private String uploadType;
    /**
     * forumId, uid, tid, topicTitle, the room pair, messageId and groupId are each set on their
     * own. No rule here ties one to another, so a request may carry any combination of them.
     */
    private String forumId;
    private String uid;
    private String tid;
    private String topicTitle;
    /**
     * forumUsername is a free string with no link in this class to uid.
     */
    private String forumUsername;
    private String roomId;
    private String roomType;
    private String messageId;
    private String groupId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** "pm" for a private message attachment. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getForumUsername() {
        return forumUsername;
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
