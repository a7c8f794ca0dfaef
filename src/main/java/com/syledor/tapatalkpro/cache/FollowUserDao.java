/*
 * Stores follow relationships between forum users in the FOLLOW_USER table through greenDAO,
 * mapping each FollowUser to seventeen columns and back. bindValues and both readEntity methods
 * must use the column order fixed by the Properties ordinals and createTable. The table has no
 * primary key, so getKey, readKey and updateKeyAfterInsert return null. The unique index on FID,
 * MY_FUID, FUID and TARGET_AUID is what lets insertOrReplaceInTx overwrite an existing row. The
 * replace methods copy UserBean data into new entities, tag them with an owner plus relation and
 * type codes, and write them in one transaction; clearFollowUsers and getFollowUsersExcluding
 * select rows by those same codes.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.FollowUser;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 
 * DAO for table "FOLLOW_USER".
*/
public class FollowUserDao extends AbstractDao<FollowUser, Object> {

    /**
     * The SQL strings below spell the table name out instead of using this constant, so a rename
     * has to change both.
     */
    public static final String TABLENAME = "FOLLOW_USER";

    /**
     * Properties of entity FollowUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the cursor column offset used by readEntity and, plus one, the
         * bind index in bindValues; the last is the SQL column name. Reordering here means
         * changing createTable, bindValues and both readEntity methods together.
         */
        public final static Property fid = new Property(0, Integer.class, "fid", false, "FID");
        public final static Property myFuid = new Property(1, Integer.class, "my_fuid", false, "MY_FUID");
        public final static Property fuid = new Property(2, Integer.class, "fuid", false, "FUID");
        public final static Property relation = new Property(3, Integer.class, "relation", false, "RELATION");
        public final static Property fname = new Property(4, String.class, "fname", false, "FNAME");
        public final static Property myFusername = new Property(5, String.class, "my_fusername", false, "MY_FUSERNAME");
        /**
         * The Java-side name is auid but the column is TARGET_AUID, the column used by the unique
         * index and by the notIn filter in getFollowUsersExcluding.
         */
        public final static Property auid = new Property(6, Integer.class, "auid", false, "TARGET_AUID");
        public final static Property ttusername = new Property(7, String.class, "ttusername", false, "TTUSERNAME");
        public final static Property username = new Property(8, String.class, "username", false, "USERNAME");
        public final static Property displayname = new Property(9, String.class, "displayname", false, "DISPLAYNAME");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, and NULL keeps the Boolean null.
         */
        public final static Property blocked = new Property(10, Boolean.class, "blocked", false, "BLOCKED");
        public final static Property blocking = new Property(11, Boolean.class, "blocking", false, "BLOCKING");
        public final static Property ttavatar = new Property(12, String.class, "ttavatar", false, "TTAVATAR");
        public final static Property favatar = new Property(13, String.class, "favatar", false, "FAVATAR");
        public final static Property vipStatus = new Property(14, Integer.class, "vip_status", false, "VIP_STATUS");
        public final static Property email = new Property(15, String.class, "email", false, "EMAIL");
        public final static Property type = new Property(16, Integer.class, "type", false, "TYPE");
    }


    public FollowUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Deletes all rows of the underlying database table. */
    public static void clearTable(SQLiteDatabase db) {
        // Removes rows only; the table and its unique index remain.
        db.execSQL("DELETE FROM 'FOLLOW_USER'");
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is also put on the index, so calling with true on an
        // existing database fails on neither the table nor the index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index treats rows as the same entry when fid, owner uid, fuid and target auid
        // all match; relation and type are not part of it. In SQLite, NULLs count as distinct
        // inside a unique index, so a row with any of these four columns null never collides and
        // is always added as a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW_USER\" (" + //
                "\"FID\" INTEGER," + // 0: fid
                "\"MY_FUID\" INTEGER," + // 1: myFuid
                "\"FUID\" INTEGER," + // 2: fuid
                "\"RELATION\" INTEGER," + // 3: relation
                "\"FNAME\" TEXT," + // 4: fname
                "\"MY_FUSERNAME\" TEXT," + // 5: myFusername
                "\"TARGET_AUID\" INTEGER," + // 6: auid
                "\"TTUSERNAME\" TEXT," + // 7: ttusername
                "\"USERNAME\" TEXT," + // 8: username
                "\"DISPLAYNAME\" TEXT," + // 9: displayname
                "\"BLOCKED\" INTEGER," + // 10: blocked
                "\"BLOCKING\" INTEGER," + // 11: blocking
                "\"TTAVATAR\" TEXT," + // 12: ttavatar
                "\"FAVATAR\" TEXT," + // 13: favatar
                "\"VIP_STATUS\" INTEGER," + // 14: vipStatus
                "\"EMAIL\" TEXT," + // 15: email
                "\"TYPE\" INTEGER);"); // 16: type
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FOLLOW_USER_FID_MY_FUID_FUID_TARGET_AUID " +
                "ON FOLLOW_USER" +
                " (\"FID\",\"MY_FUID\",\"FUID\",\"TARGET_AUID\");");
    }

    /** Drops and creates the underlying database table again. */
    public static void recreateTable(SQLiteDatabase db) {
        // Dropping with IF EXISTS first lets this run on a database that lacks the table; dropping
        // the table also drops its index, so createTable can rebuild both.
        dropTable(db, true);
        createTable(db, true);
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOW_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FollowUser entity) {
        // The statement is reused across entities, and clearing it first makes every skipped null
        // field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Integer fid = entity.getFid();
        if (fid != null) {
            // Bind indices are 1-based, one more than the matching Properties ordinal.
            stmt.bindLong(1, fid);
        }
 
        Integer myFuid = entity.getMyForumUid();
        if (myFuid != null) {
            stmt.bindLong(2, myFuid);
        }
 
        Integer fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindLong(3, fuid);
        }
 
        Integer relation = entity.getRelation();
        if (relation != null) {
            stmt.bindLong(4, relation);
        }
 
        String fname = entity.getForumName();
        if (fname != null) {
            stmt.bindString(5, fname);
        }
 
        String myFusername = entity.getMyForumUserName();
        if (myFusername != null) {
            stmt.bindString(6, myFusername);
        }
 
        Integer auid = entity.getAuid();
        if (auid != null) {
            stmt.bindLong(7, auid);
        }
 
        String ttusername = entity.getTapaUsername();
        if (ttusername != null) {
            stmt.bindString(8, ttusername);
        }
 
        String username = entity.getForumUsername();
        if (username != null) {
            stmt.bindString(9, username);
        }
 
        String displayname = entity.getForumUserDisplayName();
        if (displayname != null) {
            stmt.bindString(10, displayname);
        }
 
        Boolean blocked = entity.isBlocked();
        if (blocked != null) {
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(11, blocked ? 1L: 0L);
        }
 
        Boolean blocking = entity.isBlocking();
        if (blocking != null) {
            stmt.bindLong(12, blocking ? 1L: 0L);
        }
 
        String ttavatar = entity.getTapaAvatarUrl();
        if (ttavatar != null) {
            stmt.bindString(13, ttavatar);
        }
 
        String favatar = entity.getForumAvatarUrl();
        if (favatar != null) {
            stmt.bindString(14, favatar);
        }
 
        // Column VIP_STATUS is filled from getViewStatus, while both readEntity methods write it
        // back through setVipStatus.
        Integer vipStatus = entity.getViewStatus();
        if (vipStatus != null) {
            stmt.bindLong(15, vipStatus);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(17, type);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // There is no primary key column, so no key is read from the cursor.
        return null;
    }    

    @Override
    public FollowUser readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor (0 for a plain query of this
        // table). Each value is read at offset plus its Properties ordinal, and SQL NULL becomes
        // Java null.
        FollowUser entity = new FollowUser();
        entity.setFid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMyForumUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFuid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRelation(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setForumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMyForumUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTapaUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setForumUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForumUserDisplayName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Example: a stored 1 gives true, 0 gives false, and NULL leaves blocked null.
        entity.setBlocked(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setBlocking(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setTapaAvatarUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setForumAvatarUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVipStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FollowUser entity, int offset) {
        // Same mapping as the method above, but it fills a given entity in place instead of
        // creating one; keep the two in step.
        entity.setFid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setMyForumUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFuid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRelation(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setForumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMyForumUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuid(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTapaUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setForumUsername(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setForumUserDisplayName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBlocked(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setBlocking(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setTapaAvatarUrl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setForumAvatarUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVipStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setType(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
     }
    
    @Override
    protected Object updateKeyAfterInsert(FollowUser entity, long rowId) {
        // With no key there is nothing to take from the SQLite row id, so the entity is left
        // unchanged.
        return null;
    }
    
    @Override
    public Object getKey(FollowUser entity) {
        return null;
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Copies only the shared user fields; owner uid, owner name, relation and type are left for
     * each caller to set. isFollowing has no column in bindValues, so it stays on the in-memory
     * object and is not saved.
     */
    private static void copyUserFields(FollowUser follow, UserBean user) {
        follow.setFid(user.getFid());
        follow.setFuid(user.getFuid());
        follow.setForumName(user.getForumName());
        follow.setAuid(user.getAuid());
        follow.setTapaUsername(user.getTapaUsername());
        follow.setForumUsername(user.getForumUsername());
        follow.setForumUserDisplayName(user.getForumUserDisplayName());

        follow.setBlocked(user.isBlocked());
        follow.setBlocking(user.isBlocking());
        follow.setTapaAvatarUrl(user.getTapaAvatarUrl());
        follow.setForumAvatarUrl(user.getForumAvatarUrl());
        follow.setVipStatus(user.getViewStatus());
        follow.setEmail(user.getEmail());
        follow.setIsFollowing(user.isFollowing());
    }

    /**
     * Deletes every row with type 3 and relation 1, the combination written by
     * replaceDefaultFollowers. Type 4 rows and relation 2 rows are kept. Entities already held in
     * memory are not detached and keep their values.
     */
    public void clearFollowUsers() {
        queryBuilder()
                .where(Properties.type.eq(3),
                        Properties.relation.eq(1))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Writes each user as a row with relation 1 and type 4, owned by the given forum uid and name,
     * all in one transaction. A user whose fid, fuid and auid match an existing row for the same
     * owner replaces that row; an empty list adds no rows.
     */
    public void replaceFollowUsers(int myForumUid, String myForumUserName, @NonNull List<UserBean> data) {
        List<FollowUser> follows = new ArrayList<>();

        for (UserBean item : data) {
            FollowUser follow = new FollowUser();
            copyUserFields(follow, item);
            follow.setMyForumUid(myForumUid);
            follow.setMyForumUserName(myForumUserName);
            follow.setRelation(1);
            follow.setType(4);
            follows.add(follow);
        }

        insertOrReplaceInTx(follows);
    }

    public void replaceFollowUsers(int myForumUid, String myForumUserName, @NonNull UserBean... data) {
        // Arrays.asList wraps the varargs array so both overloads share one path; a single user
        // becomes a one-element list.
        replaceFollowUsers(myForumUid, myForumUserName, Arrays.asList(data));
    }

    /**
     * Goes through the varargs overload, so the user is stored with relation 1 and type 4 and
     * replaces any matching row.
     */
    public void insertFollowUser(int myForumUid, String myForumUserName, UserBean user) { replaceFollowUsers(myForumUid, myForumUserName, user); }

    public List<UserBean> getFollowUsersExcluding(List<String> usernames) {
        List<FollowUser> followUserList = new ArrayList<>();
        // Starts from the default follower rows, type 3 with relation 1.
        QueryBuilder<FollowUser> builder = queryBuilder().where(
                Properties.type.eq(3),
                Properties.relation.eq(1)
        );

        // A second where call is ANDed with the first. When StringUtils reports the list empty,
        // the filter is skipped and every default follower is returned. Example: with "12" and
        // "40" given, only rows whose TARGET_AUID is neither of these remain.
        if (!StringUtils.isEmpty(usernames))
            builder.where(Properties.auid.notIn(usernames));

        List<FollowUser> fetchData = builder.build()
                .list();

        // The null guard keeps the result an empty list instead of null.
        if (fetchData != null)
            followUserList.addAll(fetchData);

        // Returns a fresh list typed as UserBean that holds the same entity objects.
        return new ArrayList<>(followUserList);
    }

    /**
     * Same as replaceFollowUsers but tags rows with relation 2. Relation is not in the unique
     * index, so a user already stored with relation 1 for this owner is replaced and ends up with
     * relation 2.
     */
    public void replaceFollowingUsers(int myForumUid, String myForumUserName, @NonNull List<UserBean> data) {
        List<FollowUser> follows = new ArrayList<>();

        for (UserBean item : data) {
            FollowUser follow = new FollowUser();
            copyUserFields(follow, item);
            follow.setMyForumUid(myForumUid);
            follow.setMyForumUserName(myForumUserName);
            follow.setRelation(2);
            follow.setType(4);
            follows.add(follow);
        }

        insertOrReplaceInTx(follows);
    }

    /**
     * Rows get owner uid 0 and an empty owner name instead of an account, with relation 1 and type
     * 3, the combination that clearFollowUsers deletes and getFollowUsersExcluding reads. Because
     * MY_FUID is in the unique index, these rows do not replace per-account rows for the same
     * user.
     */
    public void replaceDefaultFollowers(@NonNull List<UserBean> data) {
        List<FollowUser> follows = new ArrayList<>();

        for (UserBean item : data) {
            FollowUser follow = new FollowUser();
            copyUserFields(follow, item);
            follow.setMyForumUid(0);
            follow.setMyForumUserName("");
            follow.setRelation(1);
            follow.setType(3);
            follows.add(follow);
        }

        insertOrReplaceInTx(follows);
    }

    /**
     * Relation 2 with type 3; clearFollowUsers and getFollowUsersExcluding both require relation
     * 1, so neither touches these rows. A default follower with the same fid, fuid and auid is
     * replaced by this row, since relation is not in the unique index.
     */
    public void replaceDefaultFollowing(@NonNull List<UserBean> data) {
        List<FollowUser> follows = new ArrayList<>();

        for (UserBean item : data) {
            FollowUser follow = new FollowUser();
            copyUserFields(follow, item);
            follow.setMyForumUid(0);
            follow.setMyForumUserName("");
            follow.setRelation(2);
            follow.setType(3);
            follows.add(follow);
        }

        insertOrReplaceInTx(follows);
    }

}
