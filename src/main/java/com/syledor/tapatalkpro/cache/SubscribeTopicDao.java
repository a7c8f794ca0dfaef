/*
 * Maps CacheEntry objects to rows of the SQLite table SUBSCRIBE_TOPIC through greenDAO's
 * AbstractDao, which runs insert, update, load and key handling by calling back into the overrides
 * here. createTable and dropTable manage the schema. bindValues writes an entity into statement
 * parameters 1 to 9, and the two readEntity methods read cursor columns offset+0 to offset+8. All
 * of these follow the ordinals in Properties, so a column that is added or moved must be changed
 * in every place at once. Boolean fields are stored as INTEGER 0 or 1, and NULL stays null in both
 * directions.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The key type is Long because the key is the "_id" row id column, which is null until the row is
 * inserted.
 */
public class SubscribeTopicDao extends AbstractDao<CacheEntry, Long> {

    /**
     * The SQL in createTable, dropTable, clearTable and the index spells the table name out
     * literally rather than using this constant, so renaming the table means editing every one of
     * those strings too.
     */
    public static final String TABLENAME = "SUBSCRIBE_TOPIC";

    /**
     * Properties of the CacheEntry rows (table "SUBSCRIBE_TOPIC").<br/>
     * greenDAO reads a DAO's columns from the class named {@code <Dao>$Properties}, which this
     * nested class is.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which must equal the column's
         * position in CREATE TABLE and its cursor offset in readEntity; the bind index in
         * bindValues is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TopicId = new Property(1, String.class, "topicId", false, "TOPIC_ID");
        public final static Property TapatalkForumId = new Property(2, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
        public final static Property SubforumId = new Property(3, String.class, "subforumId", false, "SUBFORUM_ID");
        public final static Property SubforumName = new Property(4, String.class, "subforumName", false, "SUBFORUM_NAME");
        /**
         * This and the following Boolean properties map to INTEGER columns, so greenDAO query
         * conditions on them compare against 0 or 1.
         */
        public final static Property MuteStatus = new Property(5, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        public final static Property OnceUnfollow = new Property(6, Boolean.class, "onceUnfollow", false, "ONCE_UNFOLLOW");
        public final static Property IsUnsubscribed = new Property(7, Boolean.class, "isUnsubscribed", false, "IS_UNSUBSCRIBED");
        public final static Property HideBell = new Property(8, Boolean.class, "hideBell", false, "HIDE_BELL");
    }

    public SubscribeTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes into both the CREATE TABLE and the CREATE UNIQUE INDEX statements.
        // With ifNotExists true, a repeated call leaves an existing schema alone. With false, a
        // second call fails in execSQL because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TOPIC_ID and TAPATALK_FORUM_ID are NOT NULL. "_id" is an INTEGER PRIMARY KEY, so
        // SQLite fills it with a new rowid when the insert binds NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_TOPIC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TOPIC_ID\" TEXT NOT NULL ," + // 1: topicId
                "\"TAPATALK_FORUM_ID\" TEXT NOT NULL ," + // 2: tapatalkForumId
                "\"SUBFORUM_ID\" TEXT," + // 3: subforumId
                "\"SUBFORUM_NAME\" TEXT," + // 4: subforumName
                "\"MUTE_STATUS\" INTEGER," + // 5: muteStatus
                "\"ONCE_UNFOLLOW\" INTEGER," + // 6: onceUnfollow
                "\"IS_UNSUBSCRIBED\" INTEGER," + // 7: isUnsubscribed
                "\"HIDE_BELL\" INTEGER);"); // 8: hideBell
        // The uniqueness covers the pair, not either column alone. For example, rows ("42","7")
        // and ("42","8") can both exist, but a second insert of ("42","7") violates the
        // constraint.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUBSCRIBE_TOPIC_ID_TAPATALK_FORUM_ID ON SUBSCRIBE_TOPIC" +
        " (\"TOPIC_ID\",\"TAPATALK_FORUM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also drops the unique index created with it, so no
        // separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_TOPIC\"";
        db.execSQL(sql);
    }
    
    public static void clearTable(SQLiteDatabase db) {
        // Deletes every row but keeps the table and its unique index. It works only through the
        // SQLiteDatabase passed in, so it touches no DAO instance.
        db.execSQL("DELETE FROM " + "'SUBSCRIBE_TOPIC'");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CacheEntry entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Without clearing, a skipped slot would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long _id = entity.getId();
        // A null id is left unbound, so NULL goes to "_id" and SQLite assigns the row id, which
        // updateKeyAfterInsert then copies back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // These two are bound with no null check. SQLiteStatement.bindString rejects null, so
        // callers must set topicId and tapatalkForumId before saving, matching the NOT NULL
        // columns.
        stmt.bindString(2, entity.getTopicId());
        stmt.bindString(3, entity.getTapatalkForumId());
 
        String SubforumId = entity.getSubforumId();
        if (SubforumId != null) {
            stmt.bindString(4, SubforumId);
        }
 
        String SubforumName = entity.getSubforumName();
        if (SubforumName != null) {
            stmt.bindString(5, SubforumName);
        }
 
        Boolean muteStatus = entity.getMuteStatus();
        if (muteStatus != null) {
            // true is written as 1 and false as 0. A null Boolean is not bound at all, so the
            // column stays NULL and reads back as null, not false.
            stmt.bindLong(6, muteStatus ? 1L: 0L);
        }
 
        Boolean onceUnfollow = entity.getOnceUnfollow();
        if (onceUnfollow != null) {
            stmt.bindLong(7, onceUnfollow ? 1L: 0L);
        }
 
        Boolean isUnsubscribed = entity.getIsUnsubscribed();
        if (isUnsubscribed != null) {
            stmt.bindLong(8, isUnsubscribed ? 1L: 0L);
        }
 
        Boolean HideBell = entity.getHideBell();
        if (HideBell != null) {
            stmt.bindLong(9, HideBell ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the "_id" column at the given offset. A NULL there yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CacheEntry readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's nine columns start anywhere in a wider cursor row; with
        // offset 3, for example, topicId comes from column 4. The arguments must stay in the
        // constructor's parameter order, which follows the Properties ordinals.
        CacheEntry entity = new CacheEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // topicId
            cursor.getString(offset + 2), // tapatalkForumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subforumId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // subforumName
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // muteStatus
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // onceUnfollow
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isUnsubscribed
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // hideBell
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CacheEntry entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form above, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTopicId(cursor.getString(offset + 1));
        entity.setTapatalkForumId(cursor.getString(offset + 2));
        entity.setSubforumId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSubforumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMuteStatus(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setOnceUnfollow(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsUnsubscribed(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHideBell(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CacheEntry entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so it carries its key. For
        // example, an entity inserted with a null id that gets rowId 15 now returns 15 from getId.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CacheEntry entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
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
    
}
