/*
 * Base holder that subclasses fill with an entity, its id and its path; only the entity has a
 * getter, the other two fields are read by subclasses directly.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.entities.Entity;

/**
 * A stored chat entity (user, thread or message) seen from the database: the local entity, its
 * entity id on the service and the database path of its kind.
 */
public abstract class ChatEntity<T extends Entity> {
    protected T entity;
    protected String entityId;
    protected String path;

    /** The local entity. */
    public T getModel() {
        return entity;
    }
}
