/*
 * Maps Subforum objects to rows of the SUBFORUM table for greenDAO, and adds the lookups that
 * callers run against those rows. Each entity field has a Property whose ordinal fixes its place:
 * bindValues binds ordinal n to statement parameter n + 1, and both readEntity methods read it
 * from cursor column offset + n. So createTable, Properties, bindValues and the Subforum
 * constructor call must keep one order. The HIDDEN column is written as 0 on every insert or
 * update and is never read back into an entity. The list queries filter on TAPATALK_FORUM_ID and,
 * except searchSubforums, sort by _id ascending through the SortOrder alias.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.syledor.tapatalkpro.bean.Subforum;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "SUBFORUM": the subforum tree of each forum as last read from it, kept for a day so
 * the forum lists open without a request. A subforum is unique per forum and subforum id.
 */
public class SubforumDao extends AbstractDao<Subforum, Long> {

    /**
     * Table name greenDAO uses for this DAO. createTable, dropTable and the index statement spell
     * the same name out literally, so renaming it means changing all of them.
     */
    public static final String TABLENAME = "SUBFORUM";

    /**
     * Properties of entity Subforum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements Aliases {
        /**
         * Ordinal 0 is the key column, named _id. As an INTEGER PRIMARY KEY it is the SQLite
         * rowid, so a null id on insert lets SQLite assign one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SubforumId = new Property(1, String.class, "subforumId", false, "SUBFORUM_ID");
        public final static Property TapatalkForumId = new Property(2, String.class, "tapatalkForumId", false, "TAPATALK_FORUM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property LogoUrl = new Property(5, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property ParentForumId = new Property(7, String.class, "parentForumId", false, "PARENT_FORUM_ID");
        public final static Property ParentForumName = new Property(8, String.class, "parentForumName", false, "PARENT_FORUM_NAME");
        public final static Property ImageUrl = new Property(9, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property IsSubscribe = new Property(10, Boolean.class, "isSubscribe", false, "IS_SUBSCRIBE");
        public final static Property CanSubscribe = new Property(11, Boolean.class, "canSubscribe", false, "CAN_SUBSCRIBE");
        public final static Property IsSubOnly = new Property(12, Boolean.class, "isSubOnly", false, "IS_SUB_ONLY");
        public final static Property IsLink = new Property(13, Boolean.class, "isLink", false, "IS_LINK");
        public final static Property IsProtected = new Property(14, Boolean.class, "isProtected", false, "IS_PROTECTED");
        public final static Property HasNotificationMode = new Property(15, Boolean.class, "hasNotificationMode", false, "HAS_NOTIFICATION_MODE");
        public final static Property IsCategory = new Property(16, Boolean.class, "isCategory", false, "IS_CATEGORY");
        public final static Property HasChild = new Property(17, Boolean.class, "hasChild", false, "HAS_CHILD");
        /**
         * Level and NotificationMode are the only Integer columns of this entity; every other
         * column is text or a flag.
         */
        public final static Property Level = new Property(18, Integer.class, "level", false, "LEVEL");
        public final static Property NotificationMode = new Property(19, Integer.class, "notificationMode", false, "NOTIFICATION_MODE");
        public final static Property CategoryForumId = new Property(20, String.class, "categoryForumId", false, "CATEGORY_FORUM_ID");
        public final static Property TapatalkForumLogo = new Property(21, String.class, "tapatalkForumLogo", false, "TAPATALK_FORUM_LOGO");
        public final static Property MuteStatus = new Property(22, Boolean.class, "muteStatus", false, "MUTE_STATUS");
        /**
         * The column name puts an underscore between the capitals of JSON, so raw SQL must say
         * IMAGES_J_S_O_N_ARRAY_STRING. The value is stored as a plain string and is not parsed
         * here.
         */
        public final static Property ImagesJSONArrayString = new Property(23, String.class, "imagesJSONArrayString", false, "IMAGES_J_S_O_N_ARRAY_STRING");
        public final static Property IsForumData = new Property(24, Boolean.class, "isForumData", false, "IS_FORUM_DATA");
        public final static Property CanCreatePoll = new Property(25, Boolean.class, "canCreatePoll", false, "CAN_CREATE_POLL");
        /** Subforums the user hid from the list. Nothing in this build hides one, so rows are stored visible. */
        public final static Property Hidden = new Property(26, Boolean.class, "hidden", false, "HIDDEN");
    }

    /**
     * Other names of the columns above, as the callers use them in queries. They are kept out of
     * Properties itself because greenDAO reads every Property field declared there as a column.
     */
    public interface Aliases {
        /** The forum the subforum belongs to, under the names the loaders use. */
        Property ForumId = Properties.TapatalkForumId;
        /**
         * Fid, like ForumId, is the very Property object TapatalkForumId, so a condition built
         * from any of the three names yields the same SQL on TAPATALK_FORUM_ID.
         */
        Property Fid = Properties.TapatalkForumId;
        /**
         * IsSubscribed is IS_SUBSCRIBE under another name. Because Properties implements Aliases,
         * callers can also write Properties.IsSubscribed.
         */
        Property IsSubscribed = Properties.IsSubscribe;
        /**
         * SubOnly is the IS_SUB_ONLY column; getCachedSubforums filters on it through this name.
         */
        Property SubOnly = Properties.IsSubOnly;
        /** Rows are written in the order the forum lists them, so the row id is the display order. */
        Property SortOrder = Properties.Id;
    }

    public SubforumDao(DaoConfig config) {
        super(config);
    }

    public SubforumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index statements get IF NOT EXISTS, and a
        // repeat call does nothing. With false, a second call throws because the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Adding a column in the middle of this list shifts every later bind index and cursor
        // offset, which bindValues and readEntity hard-code. HIDDEN is the only NOT NULL column,
        // and it takes 0 when an INSERT leaves it out.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBFORUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"SUBFORUM_ID\" TEXT," + // 1: subforumId
                "\"TAPATALK_FORUM_ID\" TEXT," + // 2: tapatalkForumId
                "\"NAME\" TEXT," + // 3: name
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"LOGO_URL\" TEXT," + // 5: logoUrl
                "\"URL\" TEXT," + // 6: url
                "\"PARENT_FORUM_ID\" TEXT," + // 7: parentForumId
                "\"PARENT_FORUM_NAME\" TEXT," + // 8: parentForumName
                "\"IMAGE_URL\" TEXT," + // 9: imageUrl
                "\"IS_SUBSCRIBE\" INTEGER," + // 10: isSubscribe
                "\"CAN_SUBSCRIBE\" INTEGER," + // 11: canSubscribe
                "\"IS_SUB_ONLY\" INTEGER," + // 12: isSubOnly
                "\"IS_LINK\" INTEGER," + // 13: isLink
                "\"IS_PROTECTED\" INTEGER," + // 14: isProtected
                "\"HAS_NOTIFICATION_MODE\" INTEGER," + // 15: hasNotificationMode
                "\"IS_CATEGORY\" INTEGER," + // 16: isCategory
                "\"HAS_CHILD\" INTEGER," + // 17: hasChild
                "\"LEVEL\" INTEGER," + // 18: level
                "\"NOTIFICATION_MODE\" INTEGER," + // 19: notificationMode
                "\"CATEGORY_FORUM_ID\" TEXT," + // 20: categoryForumId
                "\"TAPATALK_FORUM_LOGO\" TEXT," + // 21: tapatalkForumLogo
                "\"MUTE_STATUS\" INTEGER," + // 22: muteStatus
                "\"IMAGES_J_S_O_N_ARRAY_STRING\" TEXT," + // 23: imagesJSONArrayString
                "\"IS_FORUM_DATA\" INTEGER," + // 24: isForumData
                "\"CAN_CREATE_POLL\" INTEGER," + // 25: canCreatePoll
                "\"HIDDEN\" INTEGER NOT NULL DEFAULT 0);"); // 26: hidden
        // Allows at most one row per (TAPATALK_FORUM_ID, SUBFORUM_ID) pair. A plain insert of a
        // second row for forum "12", subforum "5" fails with a constraint error. An
        // insertOrReplace deletes the old row first and, with a null id, stores the new one under
        // a fresh _id, which moves it to the end of SortOrder. SQLite treats NULLs in a unique
        // index as distinct, so rows with NULL in either column are not limited.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SUBFORUM_TAPATALK_FORUM_ID_SUBFORUM_ID ON SUBFORUM" +
                " (\"TAPATALK_FORUM_ID\",\"SUBFORUM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping the table drops its unique index with it. Without IF EXISTS, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBFORUM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Subforum entity) {
        // greenDAO reuses the compiled insert and update statements, so old values are cleared
        // first. Every parameter skipped below for a null field then goes in as NULL rather than a
        // value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so on insert SQLite picks the rowid, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Text fields go into TEXT columns unchanged, and only null becomes NULL. getSubforum and
        // the queries below compare against exactly the strings stored here.
        String subforumId = entity.getSubforumId();
        if (subforumId != null) {
            stmt.bindString(2, subforumId);
        }
 
        String tapatalkForumId = entity.getTapatalkForumId();
        if (tapatalkForumId != null) {
            stmt.bindString(3, tapatalkForumId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(6, logoUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(7, url);
        }
 
        String parentForumId = entity.getParentForumId();
        if (parentForumId != null) {
            stmt.bindString(8, parentForumId);
        }
 
        String parentForumName = entity.getParentForumName();
        if (parentForumName != null) {
            stmt.bindString(9, parentForumName);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(10, imageUrl);
        }
 
        // Flags are stored as 1 or 0, and null as NULL, which keeps three states. A NULL here is
        // what makes a row fail the = 0 test in getCachedSubforums.
        Boolean isSubscribe = entity.isSubscribe();
        if (isSubscribe != null) {
            stmt.bindLong(11, isSubscribe ? 1L: 0L);
        }
 
        Boolean canSubscribe = entity.canSubscribe();
        if (canSubscribe != null) {
            stmt.bindLong(12, canSubscribe ? 1L: 0L);
        }
 
        Boolean isSubOnly = entity.isSubOnly();
        if (isSubOnly != null) {
            stmt.bindLong(13, isSubOnly ? 1L: 0L);
        }
 
        Boolean isLink = entity.isLink();
        if (isLink != null) {
            stmt.bindLong(14, isLink ? 1L: 0L);
        }
 
        Boolean isProtected = entity.isProtected();
        if (isProtected != null) {
            stmt.bindLong(15, isProtected ? 1L: 0L);
        }
 
        Boolean hasNotificationMode = entity.getHasNotificationMode();
        if (hasNotificationMode != null) {
            stmt.bindLong(16, hasNotificationMode ? 1L: 0L);
        }
 
        Boolean isCategory = entity.isCategory();
        if (isCategory != null) {
            stmt.bindLong(17, isCategory ? 1L: 0L);
        }
 
        Boolean hasChild = entity.hasChild();
        if (hasChild != null) {
            stmt.bindLong(18, hasChild ? 1L: 0L);
        }
 
        // Integer fields are widened to long for bindLong and read back with getInt, so they
        // round-trip unchanged within int range.
        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(19, level);
        }
 
        Integer notificationMode = entity.getNotificationMode();
        if (notificationMode != null) {
            stmt.bindLong(20, notificationMode);
        }
 
        String categoryForumId = entity.getCategoryForumId();
        if (categoryForumId != null) {
            stmt.bindString(21, categoryForumId);
        }
 
        String tapatalkForumLogo = entity.getTapatalkForumLogo();
        if (tapatalkForumLogo != null) {
            stmt.bindString(22, tapatalkForumLogo);
        }
 
        Boolean muteStatus = entity.isMuteStatus();
        if (muteStatus != null) {
            stmt.bindLong(23, muteStatus ? 1L: 0L);
        }
 
        String imagesJSONArrayString = entity.getImagesJSONArrayString();
        if (imagesJSONArrayString != null) {
            stmt.bindString(24, imagesJSONArrayString);
        }
 
        // isForumData is read through getForumData, and readEntity writes it back through
        // setForumData, not an is/set pair.
        Boolean isForumData = entity.getForumData();
        if (isForumData != null) {
            stmt.bindLong(25, isForumData ? 1L: 0L);
        }
 
        Boolean canCreatePoll = entity.getCanCreatePoll();
        if (canCreatePoll != null) {
            stmt.bindLong(26, canCreatePoll ? 1L: 0L);
        }
        // HIDDEN (ordinal 26, parameter 27) is bound to 0 whatever the entity holds. Every insert
        // or update therefore writes the row as visible, including an update of a row whose HIDDEN
        // was set to 1 by other SQL.
        stmt.bindLong(27, 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at offset + 0. It is
        // null only when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Subforum readEntity(Cursor cursor, int offset) {
        // Builds the entity positionally from columns offset + 0 to offset + 25, in the parameter
        // order of the Subforum constructor. The compiler checks only types, so two String
        // arguments in the wrong order would still build. Flag columns go through getShort != 0: a
        // stored 1 or any other nonzero reads true, and 0 reads false. Column 26, HIDDEN, is not
        // read.
        Subforum entity = new Subforum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subforumId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tapatalkForumId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // logoUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // url
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // parentForumId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // parentForumName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // imageUrl
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSubscribe
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // canSubscribe
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isSubOnly
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isLink
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isProtected
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // hasNotificationMode
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // isCategory
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // hasChild
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // level
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // notificationMode
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // categoryForumId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tapatalkForumLogo
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // muteStatus
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // imagesJSONArrayString
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // isForumData
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0 // canCreatePoll
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Subforum entity, int offset) {
        // Refills an existing instance from the same columns 0 to 25, so code holding that
        // reference sees the new values. HIDDEN is not read here either.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubforumId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTapatalkForumId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogoUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setParentForumId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setParentForumName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // setSubscribe is the setter paired with the isSubscribe getter used in bindValues.
        entity.setSubscribe(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setCanSubscribe(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setIsSubOnly(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsLink(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setIsProtected(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasNotificationMode(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setIsCategory(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setHasChild(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setLevel(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setNotificationMode(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setCategoryForumId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTapatalkForumLogo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMuteStatus(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setImagesJSONArrayString(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setForumData(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setCanCreatePoll(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Subforum entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity and returns it as the key. For example,
        // the first insert with a null id into an empty table gets 1, so a later update or delete
        // of that object addresses row 1.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Subforum entity) {
        // A null entity yields a null key instead of throwing. A non-null entity not yet inserted
        // also returns null when its id is null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because Subforum has setters, which lets the base class write the key and refreshed
        // values into an existing object, as updateKeyAfterInsert and the second readEntity do.
        return true;
    }


    /** Deletes the stored subforums of a forum. */
    public void deleteByForumId(String forumId) {
        // Removes every row of the forum in one DELETE statement. Entities of that forum already
        // held in the session's identity scope stay attached, so a later load by key can still
        // hand back the old object.
        queryBuilder().where(Properties.TapatalkForumId.eq(forumId)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same as deleteByForumId under another name.
     */
    public void deleteForum(String forumId) {
        deleteByForumId(forumId);
    }

    /** The stored subforum of a forum by its id, or null. */
    public Subforum getSubforum(String forumId, String subforumId) {
        // Checks both ids before any query runs, so either one being null gives null without
        // touching the database.
        if (forumId == null || subforumId == null) {
            return null;
        }
        // Both conditions are joined with AND. limit(1) reads a single row, and the unique index
        // already allows only one row for a non-null pair.
        List<Subforum> list = queryBuilder().where(Properties.TapatalkForumId.eq(forumId),
                Properties.SubforumId.eq(subforumId)).limit(1).list();
        // No match is reported as null, not as an exception.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Converts the numeric forum id with String.valueOf. So 1234 looks up TAPATALK_FORUM_ID "1234"
     * and would not match a stored "01234".
     */
    public Subforum getSubforum(int forumId, String subforumId) {
        return getSubforum(String.valueOf(forumId), subforumId);
    }

    /**
     * Same lookup as getSubforum(int, String) under another name.
     */
    public Subforum findSubforum(int forumId, String subforumId) {
        return getSubforum(String.valueOf(forumId), subforumId);
    }

    /** All stored subforums of a forum, in the forum's order. */
    public ArrayList<Subforum> getAllByForumId(String forumId) {
        // Orders by _id through SortOrder and copies the rows into a new ArrayList that the caller
        // can change. A forum with no rows gives an empty list, not null.
        return new ArrayList<Subforum>(queryBuilder().where(Properties.TapatalkForumId.eq(forumId))
                .orderAsc(Properties.SortOrder).list());
    }

    /**
     * Same result as getAllByForumId under another name.
     */
    public ArrayList<Subforum> queryByForumId(String forumId) {
        return getAllByForumId(forumId);
    }

    /**
     * Another name for getAllByForumId.
     */
    public ArrayList<Subforum> getSubforums(String forumId) {
        return getAllByForumId(forumId);
    }

    /** The subforums shown in the forum's list: not subscription-only and not hidden. */
    public ArrayList<Subforum> getCachedSubforums(String forumId) {
        // All three conditions are joined with AND, and the Boolean values are compared as 0. Rows
        // whose IS_SUB_ONLY is NULL fail SUB_ONLY = 0 and are left out. Since bindValues always
        // writes HIDDEN as 0, that condition drops only rows set otherwise by other SQL. The
        // result is in _id order.
        return new ArrayList<Subforum>(queryBuilder().where(Properties.SubOnly.eq(false),
                Properties.Hidden.eq(false), Properties.TapatalkForumId.eq(forumId))
                .orderAsc(Properties.SortOrder).list());
    }

    /** The categories of a forum. */
    public ArrayList<Subforum> getCategories(String forumId) {
        // Keeps rows whose IS_CATEGORY is 1; rows holding 0 or NULL there are left out. The result
        // is in _id order.
        return new ArrayList<Subforum>(queryBuilder().where(Properties.TapatalkForumId.eq(forumId),
                Properties.IsCategory.eq(true)).orderAsc(Properties.SortOrder).list());
    }

    /** The direct children of a subforum. */
    public ArrayList<Subforum> getChildSubforums(String forumId, String parentId) {
        // Returns only rows whose PARENT_FORUM_ID equals parentId, so the result is one level deep
        // and grandchildren are not included.
        return new ArrayList<Subforum>(queryBuilder().where(Properties.TapatalkForumId.eq(forumId),
                Properties.ParentForumId.eq(parentId)).orderAsc(Properties.SortOrder).list());
    }

    /**
     * Same as getChildSubforums under another name.
     */
    public ArrayList<Subforum> getSubforumList(String forumId, String parentId) {
        return getChildSubforums(forumId, parentId);
    }

    /** The subforums of a forum whose name contains the keyword, by name. */
    public ArrayList<Subforum> searchSubforums(String forumId, String keyword) {
        // Matches NAME with LIKE '%keyword%'. A null keyword becomes "%%" and returns every row
        // with a non-null name. SQLite's LIKE ignores ASCII case, so "gen" finds "General", and a
        // percent sign or underscore in the keyword keeps its wildcard meaning. Results are sorted
        // by name, not by _id.
        return new ArrayList<Subforum>(queryBuilder().where(Properties.TapatalkForumId.eq(forumId),
                Properties.Name.like("%" + (keyword == null ? "" : keyword) + "%"))
                .orderAsc(Properties.Name).list());
    }

}
