/*
 * Translates between CachedConversationSummary objects and rows of CONVERSATION_SUMMARY for
 * greenDAO's AbstractDao. AbstractDao calls bindValues to write an entity and the readEntity
 * methods to build or refill one from a cursor. Column positions are shared by all of them: the
 * Properties ordinals, the 1-based bind indexes (ordinal + 1) and the cursor offsets (offset +
 * ordinal) must stay in step. createTable and dropTable are static and take the raw database, not
 * a DAO instance.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CONVERSATION_SUMMARY" (see {@link CachedConversationSummary}). One row per app
 * account, forum and forum account; storing a new summary replaces the old one.
 */
public class CachedConversationSummaryDao extends AbstractDao<CachedConversationSummary, Long> {

    public static final String TABLENAME = "CONVERSATION_SUMMARY";

    /**
     * Properties of entity CachedConversationSummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key, mapped to _id; the other properties are plain
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TapatalkUserId = new Property(1, String.class, "tapatalkUserId", false, "TAPATALK_USER_ID");
        public final static Property ForumId = new Property(2, String.class, "forumId", false, "FORUM_ID");
        public final static Property ForumUserId = new Property(3, String.class, "forumUserId", false, "FORUM_USER_ID");
        public final static Property UnreadCount = new Property(4, Integer.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public CachedConversationSummaryDao(DaoConfig config) {
        super(config);
    }

    public CachedConversationSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so createTable(db, true) can run on
        // a database that already has both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION_SUMMARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TAPATALK_USER_ID\" TEXT," + // 1: tapatalkUserId
                "\"FORUM_ID\" TEXT," + // 2: forumId
                "\"FORUM_USER_ID\" TEXT," + // 3: forumUserId
                "\"UNREAD_COUNT\" INTEGER);"); // 4: unreadCount
        // Allows one row per app user, forum and forum user; under SQLite rules, rows with NULL in
        // any of these columns do not clash.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CONVERSATION_SUMMARY_USER_FORUM ON CONVERSATION_SUMMARY" +
                " (\"TAPATALK_USER_ID\",\"FORUM_ID\",\"FORUM_USER_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION_SUMMARY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CachedConversationSummary entity) {
        // Clearing first makes every field skipped below bind as NULL, not a value left from an
        // earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite picks a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tapatalkUserId = entity.getTapatalkUserId();
        if (tapatalkUserId != null) {
            stmt.bindString(2, tapatalkUserId);
        }
 
        String forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindString(3, forumId);
        }
 
        String forumUserId = entity.getForumUserId();
        if (forumUserId != null) {
            stmt.bindString(4, forumUserId);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            // The Integer is unboxed and widened to long for binding.
            stmt.bindLong(5, unreadCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first of this table's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CachedConversationSummary readEntity(Cursor cursor, int offset) {
        // Each null check keeps SQL NULL as Java null, since getLong and getInt would return 0 for
        // it.
        CachedConversationSummary entity = new CachedConversationSummary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tapatalkUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // forumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forumUserId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // unreadCount
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CachedConversationSummary entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTapatalkUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setForumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForumUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CachedConversationSummary entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's row id of the insert is the row's key;
        // writing it back lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CachedConversationSummary entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True: the entity has setters for every column, so the cursor-based readEntity can
        // refresh an existing object.
        return true;
    }

}
