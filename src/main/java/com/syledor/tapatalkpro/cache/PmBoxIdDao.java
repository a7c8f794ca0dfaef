/*
 * Maps PmBox rows to and from SQLite for greenDAO: bindValues writes an entity into a prepared
 * statement, the readEntity methods turn a cursor row back into one, and the key methods use the
 * forum id as the row key. Every method handles the columns in property ordinal order, 0 to 3, so
 * the table, the Properties list and the cursor reads have to change together. insertOrReplace
 * also lets callers store a plain PmBoxId.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PM_BOX_ID": one row of private message box ids per forum, keyed by the forum id.
 */
public class PmBoxIdDao extends AbstractDao<PmBox, String> {

    public static final String TABLENAME = "PM_BOX_ID";

    /**
     * Properties of entity PmBox.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements Aliases {
        /**
         * Marked as primary key (true), so each forum has at most one row.
         */
        public final static Property ForumId = new Property(0, String.class, "forumId", true, "FORUM_ID");
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
        public final static Property InboxId = new Property(2, String.class, "inboxId", false, "INBOX_ID");
        public final static Property SendBoxId = new Property(3, String.class, "sendBoxId", false, "SEND_BOX_ID");
    }

    /**
     * Other names of the columns above, as the callers use them in queries. They are kept out of
     * Properties itself because greenDAO reads every Property field declared there as a column.
     */
    public interface Aliases {
        /** The box of a message is looked up by the forum the message belongs to. */
        Property TargetId = Properties.ForumId;
    }

    public PmBoxIdDao(DaoConfig config) {
        super(config);
    }

    public PmBoxIdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PM_BOX_ID\" (" + //
                "\"FORUM_ID\" TEXT PRIMARY KEY," + // 0: forumId
                "\"DATE\" INTEGER," + // 1: date
                "\"INBOX_ID\" TEXT," + // 2: inboxId
                "\"SEND_BOX_ID\" TEXT);"); // 3: sendBoxId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PM_BOX_ID\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PmBox entity) {
        // The statement is reused between entities; without clearing, a null field would keep the
        // value bound for the previous entity instead of going in as NULL.
        stmt.clearBindings();
 
        String forumId = entity.getForumId();
        if (forumId != null) {
            // Bind indexes are one-based, so the field with ordinal 0 binds at 1 and sendBoxId at
            // 4.
            stmt.bindString(1, forumId);
        }
 
        java.util.Date dateValue = entity.getDate();
        if (dateValue != null) {
            // A Date is stored as its getTime() milliseconds, matching the INTEGER column.
            stmt.bindLong(2, dateValue.getTime());
        }
 
        String inboxId = entity.getInboxId();
        if (inboxId != null) {
            stmt.bindString(3, inboxId);
        }
 
        String sendBoxId = entity.getSendBoxId();
        if (sendBoxId != null) {
            stmt.bindString(4, sendBoxId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PmBox readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the first of these four columns, so with offset 2, forumId
        // is read from column 2 and sendBoxId from column 5.
        PmBox entity = new PmBox( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // forumId
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inboxId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // sendBoxId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PmBox entity, int offset) {
        entity.setForumId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setInboxId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendBoxId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PmBox entity, long rowId) {
        // The key is the forum id the entity already holds; the SQLite rowId is ignored.
        return entity.getForumId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(PmBox entity) {
        if (entity != null) {
            return entity.getForumId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }


    /** Stores the box ids of a forum, replacing the ones stored for it before. */
    public long insertOrReplace(PmBoxId boxId) {
        // boxId must not be null. A plain PmBoxId is copied into a new PmBox because this DAO only
        // stores PmBox; the row replaced is the one with the same forum id.
        if (boxId instanceof PmBox) {
            return super.insertOrReplace((PmBox) boxId);
        }
        return super.insertOrReplace(new PmBox(boxId.getForumId(), boxId.getDate(), boxId.getInboxId(),
                boxId.getSendBoxId()));
    }

}
