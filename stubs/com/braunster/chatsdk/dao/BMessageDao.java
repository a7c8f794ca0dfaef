// Stand-in for the chat SDK (not served by any registry): the greenDAO DAO of BMessage (table BMESSAGE).
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BMessageDao extends ChatDao<BMessage> {
    public static final String TABLENAME = "BMESSAGE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public static final Property IsRead = new Property(3, Boolean.class, "isRead", false, "IS_READ");
        public static final Property ResourcesPath = new Property(4, String.class, "resourcesPath", false, "RESOURCES_PATH");
        public static final Property ImageThumbnail = new Property(5, String.class, "imageThumbnail", false, "IMAGE_THUMBNAIL");
        public static final Property Text = new Property(6, String.class, "text", false, "TEXT");
        public static final Property Type = new Property(7, Integer.class, "type", false, "TYPE");
        public static final Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public static final Property Delivered = new Property(9, Integer.class, "delivered", false, "DELIVERED");
        public static final Property SenderName = new Property(10, String.class, "senderName", false, "SENDER_NAME");
        public static final Property ImageAdultScore = new Property(11, Integer.class, "imageAdultScore", false, "IMAGE_ADULT_SCORE");
        public static final Property LikeList = new Property(12, String.class, "likeList", false, "LIKE_LIST");
        public static final Property ForumUid = new Property(13, String.class, "forumUid", false, "FORUM_UID");
        public static final Property ForumUserName = new Property(14, String.class, "forumUserName", false, "FORUM_USER_NAME");
        public static final Property Metadata = new Property(15, String.class, "metadata", false, "METADATA");
        public static final Property ThreadEntryId = new Property(16, String.class, "threadEntryId", false, "THREAD_ENTRY_ID");
        public static final Property SenderId = new Property(17, Long.class, "senderId", false, "SENDER_ID");
        public static final Property ThreadId = new Property(18, Long.class, "threadId", false, "THREAD_ID");
    }

    public BMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    BMessage newEntity() {
        return new BMessage();
    }
}
