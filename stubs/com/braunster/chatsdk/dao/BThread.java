// Stand-in for the chat SDK (not served by any registry): the stored chat thread (room) (greenDAO entity, table BTHREAD).
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.Date;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * A chat room: the entity id is the room id, the type "1to1", "group", "invitegroup", "public",
 * "blog" or "tag". Its messages are the BMessage rows whose ThreadId is this row's id.
 */
public class BThread extends Entity implements ChatRow {
    private Long id;
    private String entityID;
    private String type;
    private String name;
    private String logo;
    private String description;
    private Date creationDate;
    private String creatorEntityId;
    private Boolean userCreated;
    private Boolean notChangeName;
    private Integer role;
    private Long roomMemberCount;
    private Integer roomOption;
    private Integer userHide;
    private Long imageCount;
    private Boolean inRoom;
    private Boolean deleted;
    private Date deleteTime;
    private Date readTime;
    private Date clearTime;
    private Boolean chatInvite;
    private Boolean publicRoom;

    public BThread() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getEntityID() {
        return entityID;
    }

    @Override
    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public void setCreatorEntityId(String creatorEntityId) {
        this.creatorEntityId = creatorEntityId;
    }

    public void setUserCreated(Boolean userCreated) {
        this.userCreated = userCreated;
    }

    public boolean getNotChangeName() {
        return notChangeName != null && notChangeName.booleanValue();
    }

    public void setNotChangeName(Boolean notChangeName) {
        this.notChangeName = notChangeName;
    }

    /** The signed-in user's role here: 0 none, 1 admin, 2 moderator, 3 owner. */
    public Integer getRole() {
        return role == null ? Integer.valueOf(0) : role;
    }

    public void setRole(int role) {
        this.role = Integer.valueOf(role);
    }

    public long getRoomMemberCount() {
        return roomMemberCount == null ? 0L : roomMemberCount.longValue();
    }

    public void setRoomMemberCount(long roomMemberCount) {
        this.roomMemberCount = Long.valueOf(roomMemberCount);
    }

    /** Who may view: 0 nobody (disabled), 1 members, 2 everyone. */
    public Integer getRoomOption() {
        return roomOption == null ? Integer.valueOf(0) : roomOption;
    }

    public void setRoomOption(int roomOption) {
        this.roomOption = Integer.valueOf(roomOption);
    }

    public int getUserHide() {
        return userHide == null ? 0 : userHide.intValue();
    }

    public void setUserHide(int userHide) {
        this.userHide = Integer.valueOf(userHide);
    }

    public long getImageCount() {
        return imageCount == null ? 0L : imageCount.longValue();
    }

    public void setImageCount(long imageCount) {
        this.imageCount = Long.valueOf(imageCount);
    }

    public boolean getInRoom() {
        return inRoom != null && inRoom.booleanValue();
    }

    public void setInRoom(Boolean inRoom) {
        this.inRoom = inRoom;
    }

    public boolean isDeleted() {
        return deleted != null && deleted.booleanValue();
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setReadTime(Date readTime) {
        this.readTime = readTime;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }

    public void setChatInvite(Boolean chatInvite) {
        this.chatInvite = chatInvite;
    }

    public void setPublicRoom(Boolean publicRoom) {
        this.publicRoom = publicRoom;
    }

    /** Whether anyone may join: a "public" room, or one the server listed as public. */
    public boolean isPublic() {
        return "public".equals(type) || (publicRoom != null && publicRoom.booleanValue());
    }

    /** This thread's messages by date, newest first when order is 1 (oldest first otherwise); limit 0 means all. */
    public List<BMessage> getMessagesWithOrder(int order, int limit) {
        return getMessagesForThreadForEntityID(id, 0L, limit, order == 1);
    }

    /** Messages of this thread not read yet. */
    public List<BMessage> getUnReadMessages() {
        QueryBuilder<BMessage> builder = DaoCore.b().e().queryBuilder();
        builder.where(BMessageDao.Properties.ThreadId.eq(id),
                builder.or(BMessageDao.Properties.IsRead.isNull(), BMessageDao.Properties.IsRead.eq(Boolean.FALSE)));
        return builder.list();
    }

    /** The thread's messages dated fromTime or later, newest first; limit 0 means all. */
    public static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long fromTime, int limit) {
        return getMessagesForThreadForEntityID(threadId, fromTime, limit, true);
    }

    private static List<BMessage> getMessagesForThreadForEntityID(Long threadId, long fromTime, int limit, boolean newestFirst) {
        QueryBuilder<BMessage> builder = DaoCore.b().e().queryBuilder();
        builder.where(BMessageDao.Properties.ThreadId.eq(threadId));
        if (fromTime > 0) {
            builder.where(BMessageDao.Properties.Date.ge(Long.valueOf(fromTime)));
        }
        if (newestFirst) {
            builder.orderDesc(BMessageDao.Properties.Date);
        } else {
            builder.orderAsc(BMessageDao.Properties.Date);
        }
        if (limit > 0) {
            builder.limit(limit);
        }
        return builder.list();
    }

    public Object[] row() {
        return new Object[]{id, entityID, type, name, logo, description, creationDate, creatorEntityId,
                userCreated, notChangeName, role, roomMemberCount, roomOption, userHide, imageCount, inRoom,
                deleted, deleteTime, readTime, clearTime, chatInvite, publicRoom};
    }

    public void fill(Object[] row) {
        id = (Long) row[0];
        entityID = (String) row[1];
        type = (String) row[2];
        name = (String) row[3];
        logo = (String) row[4];
        description = (String) row[5];
        creationDate = (Date) row[6];
        creatorEntityId = (String) row[7];
        userCreated = (Boolean) row[8];
        notChangeName = (Boolean) row[9];
        role = (Integer) row[10];
        roomMemberCount = (Long) row[11];
        roomOption = (Integer) row[12];
        userHide = (Integer) row[13];
        imageCount = (Long) row[14];
        inRoom = (Boolean) row[15];
        deleted = (Boolean) row[16];
        deleteTime = (Date) row[17];
        readTime = (Date) row[18];
        clearTime = (Date) row[19];
        chatInvite = (Boolean) row[20];
        publicRoom = (Boolean) row[21];
    }
}
