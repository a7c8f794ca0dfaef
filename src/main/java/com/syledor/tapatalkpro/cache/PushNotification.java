/*
 * Holds one push message as plain fields with getters and setters. PushNotificationDao reads and
 * writes it column by column, and Serializable lets it travel as an intent extra. All fields start
 * null.
 */
package com.syledor.tapatalkpro.cache;

/**
 * Entity mapped to table "PUSH_NOTIFICATION": a push message kept while its notification may still be
 * shown, so that several pushes of one kind can be grouped into a summary. type is the push kind
 * ("like", "pm", "ttchat", "newtopic"...); forum_chat_id the forum id, or the room id of a chat push;
 * did and pid the topic (or chat message) and post ids. Passed between screens as an intent extra.
 */
public class PushNotification implements java.io.Serializable {

    /**
     * Fixed, so that a serialized instance still reads back after fields are added; changing it
     * makes data serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4630221785230713961L;

    /**
     * Null until the row is first inserted; the DAO then sets it to the SQLite row id.
     */
    private Long id;
    private String type;
    /**
     * Matched by the DAO, with null matching only null, when pushes of one forum or room are
     * looked up by title.
     */
    private String forum_chat_id;
    /**
     * Stored as milliseconds; pushes are listed newest first by this value.
     */
    private java.util.Date timestamp;
    private String did;
    private String pid;
    private String uid;
    private String author;
    private String author_avatar;
    /**
     * Compared for equality when pushes are looked up by title, with null selecting rows that have
     * no title.
     */
    private String title;
    private String content;
    private String room_name;
    private String room_type;
    private String sub_type;
    private String event;
    private String alert;
    private String subfid;
    private String topic_image;

    public PushNotification() {
    }

    /**
     * Parameter order is the column order 0 to 17 in which PushNotificationDao.readEntity passes
     * values. Since nearly all parameters are Strings, swapping two would still compile and would
     * silently mix up the fields.
     */
    public PushNotification(Long id, String type, String forum_chat_id, java.util.Date timestamp, String did, String pid, String uid, String author, String author_avatar, String title, String content, String room_name, String room_type, String sub_type, String event, String alert, String subfid, String topic_image) {
        this.id = id;
        this.type = type;
        this.forum_chat_id = forum_chat_id;
        this.timestamp = timestamp;
        this.did = did;
        this.pid = pid;
        this.uid = uid;
        this.author = author;
        this.author_avatar = author_avatar;
        this.title = title;
        this.content = content;
        this.room_name = room_name;
        this.room_type = room_type;
        this.sub_type = sub_type;
        this.event = event;
        this.alert = alert;
        this.subfid = subfid;
        this.topic_image = topic_image;
    }

    public Long getId() {
        return id;
    }

    /**
     * Set by the DAO after insert; an id set before saving makes insertOrReplace overwrite the row
     * that has that id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getter and setter names keep the underscores of the fields, and PushNotificationDao
     * calls them by these names.
     */
    public String getForum_chat_id() {
        return forum_chat_id;
    }

    public void setForum_chat_id(String forum_chat_id) {
        this.forum_chat_id = forum_chat_id;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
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
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSubfid() {
        return subfid;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public String getTopic_image() {
        return topic_image;
    }

    public void setTopic_image(String topic_image) {
        this.topic_image = topic_image;
    }
}
