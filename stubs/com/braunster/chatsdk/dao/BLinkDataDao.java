// Stand-in for the chat SDK (not served by any registry): the greenDAO DAO of BLinkData (table BLINK_DATA).
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BLinkDataDao extends ChatDao<BLinkData> {
    public static final String TABLENAME = "BLINK_DATA";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property UserId = new Property(1, Long.class, "userId", false, "USER_ID");
        public static final Property ThreadId = new Property(2, Long.class, "threadId", false, "THREAD_ID");
        public static final Property StartTime = new Property(3, Long.class, "startTime", false, "START_TIME");
        public static final Property Role = new Property(4, Integer.class, "role", false, "ROLE");
    }

    public BLinkDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    BLinkData newEntity() {
        return new BLinkData();
    }
}
