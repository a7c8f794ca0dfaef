// Stand-in for the chat SDK (not served by any registry): DaoCore, the static store of chat users, threads, messages, links and connections in SQLite.
package com.braunster.chatsdk.dao.core;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.DaoMaster;
import com.braunster.chatsdk.dao.DaoSession;
import com.braunster.chatsdk.dao.entities.Entity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

/**
 * The chat database ("chat-sdk-db") through one greenDAO session, whose identity scope hands out
 * one object per row. Entities with an entity id (users, threads, messages) are looked up by it
 * in two ways: a(Class, String) fetches or creates (a new row is stored at once), a(Class, Object)
 * only fetches (null when absent).
 */
public final class DaoCore {
    private static final String DATABASE_NAME = "chat-sdk-db";

    public static boolean chatDaoInit;
    public static DaoSession daoSession;

    private DaoCore() {
    }

    /** Opens the database (again only if it was closed). */
    public static synchronized void a(Context context) {
        if (chatDaoInit && daoSession.getDatabase().isOpen()) {
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), DATABASE_NAME);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        chatDaoInit = true;
    }

    public static DaoSession b() {
        return daoSession;
    }

    /** The stored entity with this entity id, created and stored when there is none. */
    public static synchronized <T extends Entity> T a(Class<T> entityClass, String entityID) {
        if (entityID == null) {
            return null;
        }
        T entity = a(entityClass, (Object) entityID);
        if (entity != null) {
            return entity;
        }
        try {
            entity = entityClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + entityClass.getName(), e);
        }
        entity.setEntityID(entityID);
        dao(entityClass).insert(entity);
        return entity;
    }

    /** The stored entity with this entity id (as text), or null. */
    public static <T extends Entity> T a(Class<T> entityClass, Object entityID) {
        if (entityID == null) {
            return null;
        }
        List<T> found = queryBuilder(entityClass).where(entityIdProperty(entityClass).eq(String.valueOf(entityID)))
                .limit(1).list();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Fetch or create by a numeric entity id. */
    public static <T extends Entity> T a(Class<T> entityClass, int entityID) {
        return a(entityClass, String.valueOf(entityID));
    }

    public static <T extends Entity> T fetchEntityWithEntityID(Class<T> entityClass, Object entityID) {
        return a(entityClass, entityID);
    }

    /** All rows whose property equals value. */
    public static <T> List<T> a(Class<T> entityClass, Property property, Object value) {
        return queryBuilder(entityClass).where(value == null ? property.isNull() : property.eq(value)).list();
    }

    /** All rows ordered by the property: newest (largest) first when order is 1, else smallest first. */
    public static <T> List<T> a(Class<T> entityClass, Property orderBy, int order) {
        QueryBuilder<T> builder = queryBuilder(entityClass);
        if (order == 1) {
            builder.orderDesc(orderBy);
        } else {
            builder.orderAsc(orderBy);
        }
        return builder.list();
    }

    /** The first row whose properties equal the values (in the same order), or null. */
    public static <T> T a(Class<T> entityClass, Property[] properties, Object... values) {
        List<T> found = where(entityClass, properties, values).limit(1).list();
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> T fetchEntityWithProperties(Class<T> entityClass, Property[] properties, Object... values) {
        return a(entityClass, properties, values);
    }

    /** All rows whose properties equal the values (in the same order). */
    public static <T> List<T> b(Class<T> entityClass, Property[] properties, Object... values) {
        return where(entityClass, properties, values).list();
    }

    /** The stored users with these entity ids (ids without a user are left out). */
    public static List<BUser> a(String[] entityIDs) {
        List<BUser> users = new ArrayList<BUser>();
        for (String entityID : entityIDs) {
            BUser user = a(BUser.class, (Object) entityID.trim());
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    /** Deletes every stored user connection (before the server's block list is stored again). */
    public static void a() {
        dao(BUserConnection.class).deleteAll();
    }

    /** Stores a new entity. */
    public static <T extends Entity> T a(T entity) {
        if (entity != null) {
            dao(entity).insert(entity);
        }
        return entity;
    }

    /**
     * Stores the entity: its row is replaced, or added when it has none. An entity without a row
     * id takes the row of the stored entity with the same entity id, so no id is stored twice.
     */
    public static synchronized <T extends Entity> T c(T entity) {
        if (entity == null) {
            return null;
        }
        if (entity.getId() == null && entity.getEntityID() != null) {
            Entity stored = a(entity.getClass(), (Object) entity.getEntityID());
            if (stored != null) {
                entity.setId(stored.getId());
            }
        }
        dao(entity).insertOrReplace(entity);
        return entity;
    }

    public static <T extends Entity> T updateEntity(T entity) {
        return c(entity);
    }

    /** Deletes the entity's row. */
    public static <T> void b(T entity) {
        if (entity != null) {
            dao(entity).delete(entity);
        }
    }

    public static <T> void deleteEntity(T entity) {
        b(entity);
    }

    private static <T> QueryBuilder<T> where(Class<T> entityClass, Property[] properties, Object[] values) {
        QueryBuilder<T> builder = queryBuilder(entityClass);
        for (int i = 0; i < properties.length; i++) {
            Object value = i < values.length ? values[i] : null;
            builder.where(value == null ? properties[i].isNull() : properties[i].eq(value));
        }
        return builder;
    }

    private static <T> QueryBuilder<T> queryBuilder(Class<T> entityClass) {
        return daoSession.queryBuilder(entityClass);
    }

    private static Property entityIdProperty(Class<?> entityClass) {
        for (Property property : daoSession.getDao(entityClass).getProperties()) {
            if ("entityID".equals(property.name)) {
                return property;
            }
        }
        throw new IllegalArgumentException(entityClass.getName() + " has no entity id");
    }

    @SuppressWarnings("unchecked")
    private static <T> AbstractDao<T, ?> dao(Class<T> entityClass) {
        return (AbstractDao<T, ?>) daoSession.getDao(entityClass);
    }

    @SuppressWarnings("unchecked")
    private static <T> AbstractDao<T, ?> dao(T entity) {
        return (AbstractDao<T, ?>) daoSession.getDao(entity.getClass());
    }
}
