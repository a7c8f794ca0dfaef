// Stand-in for the chat SDK (not served by any registry): the greenDAO DAO of BUserConnection (table BUSER_CONNECTION).
package com.braunster.chatsdk.dao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Lacks the static createTable and dropTable of a generated greenDAO DAO; DaoMaster builds its
 * table.
 */
public class BUserConnectionDao extends ChatDao<BUserConnection> {
    public static final String TABLENAME = "BUSER_CONNECTION";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property EntityID = new Property(1, String.class, "entityID", false, "ENTITY_ID");
        public static final Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public static final Property OwnerId = new Property(3, Long.class, "ownerId", false, "OWNER_ID");
    }

    public BUserConnectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    BUserConnection newEntity() {
        return new BUserConnection();
    }
}
