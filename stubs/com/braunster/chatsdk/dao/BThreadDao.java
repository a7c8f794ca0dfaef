// Stand-in for the chat SDK (not served by any registry): the greenDAO DAO of BThread (table BTHREAD).
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class BThreadDao extends ChatDao<BThread> {
    public static final String TABLENAME = "BTHREAD";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Type = new Property(2, String.class, "type", false, "TYPE");
        public static final Property Name = new Property(3, String.class, "name", false, "NAME");
        public static final Property Logo = new Property(4, String.class, "logo", false, "LOGO");
        public static final Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public static final Property CreationDate = new Property(6, Date.class, "creationDate", false, "CREATION_DATE");
        public static final Property CreatorEntityId = new Property(7, String.class, "creatorEntityId", false, "CREATOR_ENTITY_ID");
        public static final Property UserCreated = new Property(8, Boolean.class, "userCreated", false, "USER_CREATED");
        public static final Property NotChangeName = new Property(9, Boolean.class, "notChangeName", false, "NOT_CHANGE_NAME");
        public static final Property Role = new Property(10, Integer.class, "role", false, "ROLE");
        public static final Property RoomMemberCount = new Property(11, Long.class, "roomMemberCount", false, "ROOM_MEMBER_COUNT");
        public static final Property RoomOption = new Property(12, Integer.class, "roomOption", false, "ROOM_OPTION");
        public static final Property UserHide = new Property(13, Integer.class, "userHide", false, "USER_HIDE");
        public static final Property ImageCount = new Property(14, Long.class, "imageCount", false, "IMAGE_COUNT");
        public static final Property InRoom = new Property(15, Boolean.class, "inRoom", false, "IN_ROOM");
        public static final Property Deleted = new Property(16, Boolean.class, "deleted", false, "DELETED");
        public static final Property DeleteTime = new Property(17, Date.class, "deleteTime", false, "DELETE_TIME");
        public static final Property ReadTime = new Property(18, Date.class, "readTime", false, "READ_TIME");
        public static final Property ClearTime = new Property(19, Date.class, "clearTime", false, "CLEAR_TIME");
        public static final Property ChatInvite = new Property(20, Boolean.class, "chatInvite", false, "CHAT_INVITE");
        public static final Property PublicRoom = new Property(21, Boolean.class, "publicRoom", false, "PUBLIC_ROOM");
    }

    public BThreadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    BThread newEntity() {
        return new BThread();
    }
}
