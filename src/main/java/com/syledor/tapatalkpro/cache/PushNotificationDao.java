/*
 * Stores PushNotification rows in SQLite through greenDAO and adds the queries the notification
 * code uses. bindValues, the readEntity methods and the key methods convert between an entity and
 * a row, always in ordinal order 0 to 17, so the table, Properties, the entity constructor and the
 * reads must change together. The id is the SQLite row id and is written back to the entity after
 * insert. The query methods select by push kind, optionally narrowed to one forum or room and a
 * title, and return new lists that the caller may change.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "PUSH_NOTIFICATION" (see {@link PushNotification}).
 */
public class PushNotificationDao extends AbstractDao<PushNotification, Long> {

    /**
     * Table name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "PUSH_NOTIFICATION";

    /**
     * Properties of entity PushNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, the name Android's cursor adapters look for, and it is the
         * INTEGER PRIMARY KEY, so SQLite fills it with a new row id when none is bound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property ForumChatId = new Property(2, String.class, "forum_chat_id", false, "FORUM_CHAT_ID");
        /**
         * Primary sort key of getNotificationsByTypes.
         */
        public final static Property Timestamp = new Property(3, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Did = new Property(4, String.class, "did", false, "DID");
        public final static Property Pid = new Property(5, String.class, "pid", false, "PID");
        public final static Property Uid = new Property(6, String.class, "uid", false, "UID");
        public final static Property Author = new Property(7, String.class, "author", false, "AUTHOR");
        public final static Property AuthorAvatar = new Property(8, String.class, "author_avatar", false, "AUTHOR_AVATAR");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property RoomName = new Property(11, String.class, "room_name", false, "ROOM_NAME");
        public final static Property RoomType = new Property(12, String.class, "room_type", false, "ROOM_TYPE");
        public final static Property SubType = new Property(13, String.class, "sub_type", false, "SUB_TYPE");
        public final static Property Event = new Property(14, String.class, "event", false, "EVENT");
        public final static Property Alert = new Property(15, String.class, "alert", false, "ALERT");
        public final static Property Subfid = new Property(16, String.class, "subfid", false, "SUBFID");
        public final static Property TopicImage = new Property(17, String.class, "topic_image", false, "TOPIC_IMAGE");
    }

    public PushNotificationDao(DaoConfig config) {
        super(config);
    }

    public PushNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked, so creating the table on a database that already
        // has it does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"FORUM_CHAT_ID\" TEXT," + // 2: forum_chat_id
                "\"TIMESTAMP\" INTEGER," + // 3: timestamp
                "\"DID\" TEXT," + // 4: did
                "\"PID\" TEXT," + // 5: pid
                "\"UID\" TEXT," + // 6: uid
                "\"AUTHOR\" TEXT," + // 7: author
                "\"AUTHOR_AVATAR\" TEXT," + // 8: author_avatar
                "\"TITLE\" TEXT," + // 9: title
                "\"CONTENT\" TEXT," + // 10: content
                "\"ROOM_NAME\" TEXT," + // 11: room_name
                "\"ROOM_TYPE\" TEXT," + // 12: room_type
                "\"SUB_TYPE\" TEXT," + // 13: sub_type
                "\"EVENT\" TEXT," + // 14: event
                "\"ALERT\" TEXT," + // 15: alert
                "\"SUBFID\" TEXT," + // 16: subfid
                "\"TOPIC_IMAGE\" TEXT);"); // 17: topic_image
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_NOTIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushNotification entity) {
        // The prepared statement is reused; clearing it makes every null field below go in as NULL
        // rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound for a new entity, so the column gets NULL and SQLite assigns the next
            // row id.
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        // Each field binds at its ordinal plus one: type at 2, topic_image at 18.
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String forum_chat_id = entity.getForum_chat_id();
        if (forum_chat_id != null) {
            stmt.bindString(3, forum_chat_id);
        }
 
        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Written as milliseconds since the epoch; readEntity rebuilds a Date from the same
            // long.
            stmt.bindLong(4, timestamp.getTime());
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(5, did);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(6, pid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
 
        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(8, author);
        }
 
        String author_avatar = entity.getAuthor_avatar();
        if (author_avatar != null) {
            stmt.bindString(9, author_avatar);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String room_name = entity.getRoom_name();
        if (room_name != null) {
            stmt.bindString(12, room_name);
        }
 
        String room_type = entity.getRoom_type();
        if (room_type != null) {
            stmt.bindString(13, room_type);
        }
 
        String sub_type = entity.getSub_type();
        if (sub_type != null) {
            stmt.bindString(14, sub_type);
        }
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(15, event);
        }
 
        String alert = entity.getAlert();
        if (alert != null) {
            stmt.bindString(16, alert);
        }
 
        String subfid = entity.getSubfid();
        if (subfid != null) {
            stmt.bindString(17, subfid);
        }
 
        String topic_image = entity.getTopic_image();
        if (topic_image != null) {
            stmt.bindString(18, topic_image);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The column at offset holds _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PushNotification readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of _id, and the other columns follow in ordinal order: with
        // offset 0, title is column 9 and topic_image is column 17.
        PushNotification entity = new PushNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forum_chat_id
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // did
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // author_avatar
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // room_name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // room_type
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sub_type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // event
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // alert
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // subfid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // topic_image
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushNotification entity, int offset) {
        // Overwrites every field of an existing entity, nulls included, in the same column order
        // as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForum_chat_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAuthor_avatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRoom_name(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRoom_type(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSub_type(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEvent(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAlert(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSubfid(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // topic_image is the last column, at offset plus 17.
        entity.setTopic_image(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PushNotification entity, long rowId) {
        // Writing the row id back into the entity makes a later save of the same object replace
        // its row instead of adding another.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PushNotification entity) {
        // Gives null for a null entity, and also for one that was never inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    /** Stores a push; it gets a new row id. */
    public void saveNotification(PushNotification notification) {
        // A null notification is ignored. A new object (id null) gets a new row; saving the same
        // object again, or one whose id is already set, replaces the row with that id.
        if (notification != null) {
            insertOrReplace(notification);
        }
    }

    /** The stored pushes of the given kinds, newest first. */
    public ArrayList<PushNotification> getNotificationsByTypes(List<String> types) {
        // A new list on every call, filled from the query result, so the caller may change it
        // without affecting the DAO.
        ArrayList<PushNotification> list = new ArrayList<PushNotification>();
        // Null or empty types return an empty list without running a query.
        if (types == null || types.isEmpty()) {
            return list;
        }
        // Newest timestamp comes first, and ties are broken by the higher id, meaning the later
        // insert. SQLite sorts NULL below every value, so pushes without a timestamp come last.
        // Example: ids 4 and 7 with the same timestamp come back as 7, then 4.
        list.addAll(queryBuilder().where(Properties.Type.in(types)).orderDesc(Properties.Timestamp, Properties.Id).list());
        return list;
    }

    /**
     * Same query and result as getNotificationsByTypes.
     */
    public ArrayList<PushNotification> getByTypes(List<String> types) {
        return getNotificationsByTypes(types);
    }

    /**
     * Same query and result as getNotificationsByTypes.
     */
    public ArrayList<PushNotification> queryByTypes(List<String> types) {
        return getNotificationsByTypes(types);
    }

    /** The stored pushes of the given kinds for one forum (or room) that carry the given title. */
    public ArrayList<PushNotification> getNotificationsByTitle(List<String> types, String forumChatId, String title) {
        ArrayList<PushNotification> list = new ArrayList<PushNotification>();
        // Only empty or null types end early; a null forum id or a null title still runs the
        // query, matching NULL columns.
        if (types == null || types.isEmpty()) {
            return list;
        }
        // Every where call on one builder is combined with the others by AND.
        QueryBuilder<PushNotification> builder = queryBuilder().where(Properties.Type.in(types));
        // A null forumChatId matches only rows whose column is NULL; eq(null) would never match,
        // because = NULL is never true in SQL.
        builder.where(forumChatId == null ? Properties.ForumChatId.isNull() : Properties.ForumChatId.eq(forumChatId));
        // Title follows the same rule: null selects rows that have no title.
        builder.where(title == null ? Properties.Title.isNull() : Properties.Title.eq(title));
        // No order is set here, so rows come back in whatever order SQLite returns them.
        list.addAll(builder.list());
        return list;
    }

    public void deleteById(long id) {
        // An id with no row deletes nothing.
        deleteByKey(id);
    }

}
