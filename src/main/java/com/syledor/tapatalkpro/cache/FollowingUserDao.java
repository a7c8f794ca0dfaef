/*
 * Stores followed users as UserBean rows in a key-less FOLLOWING_USER table of three nullable
 * integer columns, auid, fid and fuid. The greenDAO hooks bind those columns in order on write and
 * rebuild beans from a cursor offset on read, while the key hooks return null because there is no
 * primary key. deleteUser and containsUser share one matching rule: a non-zero auid matches on
 * AUID alone, and an auid of 0 matches on FID plus FUID. The single-user insert and the auid
 * delete are thin wrappers over the list insert and deleteUser.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "FOLLOWING_USER".
*/
public class FollowingUserDao extends AbstractDao<UserBean, Void> {

    public static final String TABLENAME = "FOLLOWING_USER";

    /**
     * Properties of the UserBean rows (table "FOLLOWING_USER").<br/>
     * greenDAO finds a DAO's properties under the binary name {@code <Dao>$Properties}, which this
     * nested class has.
     */
    public static class Properties {
        public final static Property Auid = new Property(0, Integer.class, "auid", false, "AUID");
        public final static Property Fid = new Property(1, Integer.class, "fid", false, "FID");
        public final static Property Fuid = new Property(2, Integer.class, "fuid", false, "FUID");
    }

    public FollowingUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Deletes all rows of the underlying database table. */
    public static void clearTable(SQLiteDatabase db) {
        db.execSQL("DELETE FROM 'FOLLOWING_USER'");
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same optional IF NOT EXISTS prefix guards both the table and its unique index over
        // all three columns. With that index, an insert-or-replace of a row whose three non-null
        // values match an existing row replaces that row rather than adding a second one.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the 1-based bind positions 1 to
        // 3 in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOWING_USER\" (" + //
                "\"AUID\" INTEGER," + // 0: auid
                "\"FID\" INTEGER," + // 1: fid
                "\"FUID\" INTEGER);"); // 2: fuid
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FOLLOWING_USER_AUID_FID_FUID ON FOLLOWING_USER" +
                " (\"AUID\",\"FID\",\"FUID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOWING_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserBean entity) {
        // Clearing first matters because the statement is reused. A null value then stays unbound
        // and is written as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Integer auid = entity.getAuid();
        if (auid != null) {
            stmt.bindLong(1, auid);
        }
 
        Integer fid = entity.getFid();
        if (fid != null) {
            stmt.bindLong(2, fid);
        }
 
        Integer fuid = entity.getFuid();
        if (fuid != null) {
            stmt.bindLong(3, fuid);
        }
    }

    /** Always returns null as there is no PK*/
    @Override    
    public Void getKey(UserBean entity) {
        // With no primary key there is nothing to return, so rows are removed by query in
        // deleteUser rather than by key.
        return null;
    }    

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward so the row can start mid-cursor, and a NULL column
        // yields a null Integer rather than 0.
        UserBean entity = new UserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // auid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // fid
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // fuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        entity.setAuid(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFuid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(UserBean entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    


	/**
	 * delete a Following user
	 */
	public void deleteUser(UserBean user) {
		// The matching preference entry is cleared first, with each id passed through
		// String.valueOf. This happens whether or not the database delete below matches any row.
		PreferenceUtil.clearFollowingUser(TapatalkApp.getInstance().getApplicationContext(), String.valueOf(user.getAuid()), String.valueOf(user.getFid()), String.valueOf(user.getFuid()));
		QueryBuilder<UserBean> builder = null;
		// Example: auid 0, fid 5, fuid 9 deletes every row with FID 5 and FUID 9 whatever its
		// AUID. By contrast, auid 7 deletes every row with AUID 7 whatever its other two values.
		if(user.getAuid() == 0){
			builder = queryBuilder().where(Properties.Fid.eq(user.getFid()), Properties.Fuid.eq(user.getFuid()));
		}else{
			builder = queryBuilder().where(Properties.Auid.eq(user.getAuid()));
		}
		DeleteQuery<UserBean> deleteQuery = builder.buildDelete();
		// Runs one DELETE statement, and UserBean objects already loaded are left attached and
		// unchanged.
		deleteQuery.executeDeleteWithoutDetachingEntities();
	}
	
   /**
     * delete user by Auid
     */
    public void deleteByAuid(final Integer auid) {
        // Both null and 0 return early, because 0 would send deleteUser down the FID and FUID
        // branch with ids this method never sets.
        if (auid == null || auid == 0) {
            return;
        }
        
        UserBean user = new UserBean();
        user.setAuid(auid);
        deleteUser(user);
    }

	/**
	 * save a following user list to the database.
	 */
	public void insertOrReplaceUsers(List<UserBean> userList) {
		// A null or empty list is a no-op; otherwise all rows are written in one transaction.
		if (userList == null || userList.size() == 0) 
			return;
		insertOrReplaceInTx(userList);
	}

	/**
	 * check if containes this user.
	 */
	public boolean containsUser(UserBean user) {
		if (user == null) 
			return false;
		QueryBuilder<UserBean> builder = queryBuilder();
		if (user.getAuid() != 0) {
			builder.where(Properties.Auid.eq(user.getAuid()));
		} else {
			builder.where(Properties.Fid.eq(user.getFid()), Properties.Fuid.eq(user.getFuid()));
		}
		// Loads every matching row only to test for at least one. True means a row exists with the
		// same AUID, or with the same FID and FUID when auid is 0.
		List<UserBean> list = builder.list();
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
	

	/**
	 * save a following user to the database.
	 */
	public void insertOrReplaceUser(UserBean user) {
		// A one-element list reuses the transactional path of insertOrReplaceUsers.
		ArrayList<UserBean> userList = new ArrayList<UserBean>();
		userList.add(user);
		insertOrReplaceUsers(userList);
	}
}
