// Stand-in for the chat SDK (not served by any registry): the greenDAO DAO of BUser (table BUSER).
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Lacks the static createTable and dropTable a generated greenDAO DAO has; DaoMaster makes the
 * BUSER table from Properties, one TEXT or INTEGER column each.
 */
public class BUserDao extends ChatDao<BUser> {
    public static final String TABLENAME = "BUSER";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Name = new Property(2, String.class, "name", false, "NAME");
        public static final Property PictureThumbnail = new Property(3, String.class, "pictureThumbnail", false, "PICTURE_THUMBNAIL");
        public static final Property MessageColor = new Property(4, String.class, "messageColor", false, "MESSAGE_COLOR");
        public static final Property Role = new Property(5, Integer.class, "role", false, "ROLE");
        public static final Property IsVip = new Property(6, Boolean.class, "isVip", false, "IS_VIP");
        public static final Property Fuid = new Property(7, Integer.class, "fuid", false, "FUID");
        public static final Property ForumUserName = new Property(8, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public static final Property MessageCount = new Property(9, Integer.class, "messageCount", false, "MESSAGE_COUNT");
        public static final Property UserRoomsUpdated = new Property(10, String.class, "userRoomsUpdated", false, "USER_ROOMS_UPDATED");
    }

    public BUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    BUser newEntity() {
        return new BUser();
    }
}
