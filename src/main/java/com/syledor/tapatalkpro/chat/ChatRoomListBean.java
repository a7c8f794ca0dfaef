/*
 * Plain holder that is filled through setters and read through getters. It does no checking and
 * keeps no derived state, so each field keeps whatever was last set. Fields never set keep Java
 * defaults (null strings, 0 numbers, false flags). The exception is roomOption, which starts at 2,
 * so a room given no option reads as open to everyone. Because it is Serializable, a whole
 * instance can go into an Intent extra or a Bundle.
 */
package com.syledor.tapatalkpro.chat;

import java.io.Serializable;

/**
 * One room of the backend's room list (list_room), as ChatManager.parseChatRoom reads it: the
 * room, the current user's state in it and its last message. Times are in milliseconds.
 */
public class ChatRoomListBean implements Serializable {
    /**
     * Fixed version id. Java serialization refuses a stream whose id differs, so changing it stops
     * instances serialized earlier from being read.
     */
    private static final long serialVersionUID = 1L;

    private String roomId;
    private String roomType;
    private String roomName;
    /**
     * Stored as a long, as the setter receives it; only the getter narrows it.
     */
    private long roomUsersCount;
    private String roomLogo;
    private boolean roomOwner;
    private String roomCreator;
    private long roomCreatTime;
    private String description;
    private int userRole;
    private boolean userPush;
    private boolean roomInvite;
    private boolean publicRoom;
    private int userHide;
    private boolean notChangeName;
    /**
     * Uses the same milliseconds as msgTime and msgClearTime, so these can be compared directly.
     */
    private long lastUserReadTime;
    private long userJoin;
    private String msgUid;
    private String msgUserName;
    private String msgText;
    private int msgType;
    private long imageCount;
    private String msgId;
    private long msgTime;
    private long msgClearTime;
    private String msgLogo;
    /**
     * An int flag rather than a boolean; isprivate() returns the int unchanged.
     */
    private int isprivate;
    private String msgFusername;
    /** Who may read the room: 0 nobody, 1 members only, 2 everyone (the default). */
    private int roomOption = 2;
    private int roomTier;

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

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * The narrowing cast keeps the low 32 bits. A count up to 2147483647 comes back unchanged,
     * while 2147483648 would read as -2147483648.
     */
    public int getRoomUsersCount() {
        return (int) roomUsersCount;
    }

    public void setRoomUsersCount(long roomUsersCount) {
        this.roomUsersCount = roomUsersCount;
    }

    public String getRoomLogo() {
        return roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public void setRoomOwner(boolean roomOwner) {
        this.roomOwner = roomOwner;
    }

    public String getRoomCreator() {
        return roomCreator;
    }

    public void setRoomCreator(String roomCreator) {
        this.roomCreator = roomCreator;
    }

    public long getRoomCreatTime() {
        return roomCreatTime;
    }

    public void setRoomCreatTime(long roomCreatTime) {
        this.roomCreatTime = roomCreatTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public boolean isUserPush() {
        return userPush;
    }

    public void setUserPush(boolean userPush) {
        this.userPush = userPush;
    }

    public boolean isRoomInvite() {
        return roomInvite;
    }

    public void setRoomInvite(boolean roomInvite) {
        this.roomInvite = roomInvite;
    }

    public boolean isPublicRoom() {
        return publicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    public int getUserHide() {
        return userHide;
    }

    public void setUserHide(int userHide) {
        this.userHide = userHide;
    }

    public boolean isNotChangeName() {
        return notChangeName;
    }

    public void setNotChangeName(boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    public long getLastUserReadTime() {
        return lastUserReadTime;
    }

    public void setLastUserReadTime(long lastUserReadTime) {
        this.lastUserReadTime = lastUserReadTime;
    }

    public void setUserJoin(long userJoin) {
        this.userJoin = userJoin;
    }

    public void setMsgUid(String msgUid) {
        this.msgUid = msgUid;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * Unlike the user count, this is returned as a full long with no narrowing.
     */
    public long getImageCount() {
        return imageCount;
    }

    public void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public long getMsgClearTime() {
        return msgClearTime;
    }

    public void setMsgClearTime(long msgClearTime) {
        this.msgClearTime = msgClearTime;
    }

    public void setMsgLogo(String msgLogo) {
        this.msgLogo = msgLogo;
    }

    /** 1 when the user keeps this room off their public profile. */
    public int isprivate() {
        return isprivate;
    }

    public void setIsprivate(int isprivate) {
        this.isprivate = isprivate;
    }

    public void setMsgFusername(String msgFusername) {
        this.msgFusername = msgFusername;
    }

    public int getRoomOption() {
        return roomOption;
    }

    /**
     * Accepts any int. Nothing limits it to 0, 1 or 2, so an unexpected value is kept as given.
     */
    public void setRoomOption(int roomOption) {
        this.roomOption = roomOption;
    }

    public void setRoomTier(int roomTier) {
        this.roomTier = roomTier;
    }
}
