// Stand-in for the chat SDK (not served by any registry): the base of its stored entities that carry an entity id.
package com.braunster.chatsdk.dao.entities;

import java.io.Serializable;

/**
 * A user, thread or message: a local row id (null until stored) and the entity id it has on the
 * chat service (user id, room id, message key). Entities are Serializable: screens pass them in
 * intents.
 */
public abstract class Entity implements Serializable {

    public abstract Long getId();

    public abstract void setId(Long id);

    public abstract String getEntityID();

    public abstract void setEntityID(String entityID);
}
