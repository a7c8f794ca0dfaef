/*
 * A greenDAO DAO that maps TkForumAd objects to rows of the TK_FORUM_AD SQLite table. Static
 * helpers create, drop or empty the table, and the table holds one column per entity field plus
 * the _id key. bindValues writes an entity into an insert or update statement, and the readEntity
 * methods rebuild an entity from a cursor. Both sides follow the column order fixed in Properties.
 * updateKeyAfterInsert copies the rowid of a new row back into the entity so that later updates
 * and deletes can find it.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TK_FORUM_AD.
*/
public class TkForumAdDao extends AbstractDao<TkForumAd, Long> {

    public static final String TABLENAME = "TK_FORUM_AD";

    /**
     * Properties of entity TkForumAd, in column order.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index. bindValues binds at ordinal plus one, and
         * the readers read at offset plus ordinal. Reordering or adding a column means changing
         * Properties, createTable, bindValues and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ForumId = new Property(1, Long.class, "forumId", false, "FORUM_ID");
        public final static Property CampaignId = new Property(2, Integer.class, "campaignId", false, "CAMPAIGN_ID");
        public final static Property Place = new Property(3, String.class, "place", false, "PLACE");
        public final static Property Location = new Property(4, String.class, "location", false, "LOCATION");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        public final static Property StartPos = new Property(8, Integer.class, "startPos", false, "START_POS");
        public final static Property Frequency = new Property(9, Integer.class, "frequency", false, "FREQUENCY");
    }

    public TkForumAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Deletes all rows of the underlying database table. */
    public static void clearTable(SQLiteDatabase db) {
        // Removes every row but keeps the table and its schema.
        db.execSQL("DELETE FROM 'TK_FORUM_AD'");
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is an INTEGER PRIMARY KEY, it is the SQLite rowid, so an insert with no id
        // gets a new key assigned automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM_AD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FORUM_ID\" INTEGER," + // 1: forumId
                "\"CAMPAIGN_ID\" INTEGER," + // 2: campaignId
                "\"PLACE\" TEXT," + // 3: place
                "\"LOCATION\" TEXT," + // 4: location
                "\"BODY\" TEXT," + // 5: body
                "\"TYPE\" TEXT," + // 6: type
                "\"SIZE\" TEXT," + // 7: size
                "\"START_POS\" INTEGER," + // 8: startPos
                "\"FREQUENCY\" INTEGER);"); // 9: frequency
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TK_FORUM_AD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TkForumAd entity) {
        // The compiled statement can be reused across entities. Clearing first resets every
        // parameter to NULL, so a field skipped below does not keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite chooses the key and updateKeyAfterInsert then
        // stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getForumId and the getters below substitute 0 or "", so unset fields are written as 0 or
        // empty text rather than NULL.
        Long forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindLong(2, forumId);
        }
 
        Integer campaignId = entity.getCampaignId();
        if (campaignId != null) {
            stmt.bindLong(3, campaignId);
        }
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(4, place);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(5, location);
        }
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
 
        Integer startPos = entity.getStartPos();
        if (startPos != null) {
            stmt.bindLong(9, startPos);
        }
 
        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindLong(10, frequency);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this table's range in the cursor; a NULL _id
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TkForumAd readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so an entity can be read from
        // a row that has other columns before it. Each NULL column becomes a null field, which the
        // getters later report as 0 or "".
        TkForumAd entity = new TkForumAd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // forumId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // campaignId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // place
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // location
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // size
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // startPos
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // frequency
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TkForumAd entity, int offset) {
        // Uses the same column mapping as the constructor form above, but fills an existing entity
        // in place instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setForumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCampaignId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStartPos(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setFrequency(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TkForumAd entity, long rowId) {
        // Stores the rowid SQLite assigned in the entity and returns it as the key, so later
        // updates and deletes of this entity address the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TkForumAd entity) {
        // A null entity gives a null key instead of throwing; otherwise the entity's id is
        // returned, and it stays null until the entity has been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table in place.
        return true;
    }
    
}
