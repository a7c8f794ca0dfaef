// Stand-in for the chat SDK (not served by any registry): a stored connection from a user to another (greenDAO entity, table BUSER_CONNECTION).
package com.braunster.chatsdk.dao;

/** Owner (a user's row id) is connected to the user with entity id EntityID; type 2 means blocked. */
public class BUserConnection implements ChatRow {
    private Long id;
    private String entityID;
    private Integer type;
    private Long ownerId;

    public BUserConnection() {
    }

    BUserConnection(Long ownerId, String entityID, int type) {
        this.ownerId = ownerId;
        this.entityID = entityID;
        this.type = Integer.valueOf(type);
    }

    /** The entity id of the connected user. */
    public String getEntityID() {
        return entityID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Object[] row() {
        return new Object[]{id, entityID, type, ownerId};
    }

    public void fill(Object[] row) {
        id = (Long) row[0];
        entityID = (String) row[1];
        type = (Integer) row[2];
        ownerId = (Long) row[3];
    }
}
