/*
 * Maps ForumAccount beans to the FORUM_ACCOUNT table through greenDAO, with _id as the Long
 * primary key and a unique index on FORUM_ID. Writes go through bindValues, which fills 1-based
 * statement parameters, and updateKeyAfterInsert, which copies the new row id back into the bean.
 * Reads go through the two readEntity overloads and the static readAccount, all taking 0-based
 * cursor columns from a given offset. The Properties ordinals, the createTable column order, the
 * bind positions minus one and the read offsets must stay aligned, so a new column has to be added
 * at the same place in all four.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FORUM_ACCOUNT".
 */
public class ForumAccountDao extends AbstractDao<ForumAccount, Long> {

	public static final String TABLENAME = "FORUM_ACCOUNT";

	/**
	 * Properties of entity ForumAccount, in column order.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 and the true flag mark _id as the primary key that getKey, readKey and
		 * updateKeyAfterInsert deal in.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Uses primitive long to match the NOT NULL column, so the binder and readers never check
		 * it for null.
		 */
		public final static Property ForumId = new Property(1, long.class, "forumId", false, "FORUM_ID");
		public final static Property UserId = new Property(2, Integer.class, "userId", false, "USER_ID");
		public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
		public final static Property DisplayName = new Property(4, String.class, "displayName", false, "DISPLAY_NAME");
		public final static Property UserIconUrl = new Property(5, String.class, "userIconUrl", false, "USER_ICON_URL");
		public final static Property PostCount = new Property(6, Integer.class, "postCount", false, "POST_COUNT");
		public final static Property Hide = new Property(7, Integer.class, "hide", false, "HIDE");
		public final static Property UseAuEmail = new Property(8, Integer.class, "useAuEmail", false, "USE_AU_EMAIL");
		public final static Property ListOrder = new Property(9, Long.class, "listOrder", false, "LIST_ORDER");
		public final static Property SsoStatus = new Property(10, Integer.class, "ssoStatus", false, "SSO_STATUS");
		public final static Property Password = new Property(11, String.class, "password", false, "PASSWORD");
		public final static Property IsPmEnable = new Property(12, Boolean.class, "isPmEnable", false, "IS_PM_ENABLE");
		public final static Property MaxAvatarSize = new Property(13, Integer.class, "maxAvatarSize", false, "MAX_AVATAR_SIZE");
		public final static Property MaxAvatarHeight = new Property(14, Integer.class, "maxAvatarHeight", false, "MAX_AVATAR_HEIGHT");
		public final static Property MaxAvatarWidth = new Property(15, Integer.class, "maxAvatarWidth", false, "MAX_AVATAR_WIDTH");
	}

	public ForumAccountDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Deletes all rows of the underlying database table. */
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM 'FORUM_ACCOUNT'");
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// The same optional IF NOT EXISTS prefix guards the table and its unique FORUM_ID index.
		// That index allows one row per forum: an insert-or-replace for a forumId already stored
		// removes the old row, whatever its _id, and writes the new one.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid. A row inserted with a NULL id
		// therefore gets a fresh value equal to the rowId later handed to updateKeyAfterInsert.
		db.execSQL("CREATE TABLE " + constraint + "\"FORUM_ACCOUNT\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"FORUM_ID\" INTEGER NOT NULL ," + // 1: forumId
				"\"USER_ID\" INTEGER," + // 2: userId
				"\"USERNAME\" TEXT," + // 3: username
				"\"DISPLAY_NAME\" TEXT," + // 4: displayName
				"\"USER_ICON_URL\" TEXT," + // 5: userIconUrl
				"\"POST_COUNT\" INTEGER," + // 6: postCount
				"\"HIDE\" INTEGER," + // 7: hide
				"\"USE_AU_EMAIL\" INTEGER," + // 8: useAuEmail
				"\"LIST_ORDER\" INTEGER," + // 9: listOrder
				"\"SSO_STATUS\" INTEGER," + // 10: ssoStatus
				"\"PASSWORD\" TEXT," + // 11: password
				"\"IS_PM_ENABLE\" INTEGER," + // 12: isPmEnable
				"\"MAX_AVATAR_SIZE\" INTEGER,"+ //13
				"\"MAX_AVATAR_HEIGHT\" INTEGER,"+ //14
				"\"MAX_AVATAR_WIDTH\" INTEGER);"); //15
		// Add Indexes
		db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_FORUM_ACCOUNT_FORUM_ID ON FORUM_ACCOUNT" +
                " (\"FORUM_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"FORUM_ACCOUNT\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, ForumAccount entity) {
		// Clearing first stops a reused statement from keeping the previous entity's values in
		// parameters left unbound, which SQLite then writes as NULL.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// A null id leaves parameter 1 as NULL, so SQLite assigns the key on insert.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getForumId());

		// getUserId and the other defaulting getters return 0, an empty string or true in place of
		// null. These null checks therefore pass for those fields, and a null read from the
		// database is written back as that default; only getId can yield NULL here.
		Integer userId = entity.getUserId();
		if (userId != null) {
			stmt.bindLong(3, userId);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(4, username);
		}

		String displayName = entity.getDisplayName();
		if (displayName != null) {
			stmt.bindString(5, displayName);
		}

		String userIconUrl = entity.getUserIconUrl();
		if (userIconUrl != null) {
			stmt.bindString(6, userIconUrl);
		}

		Integer postCount = entity.getPostCount();
		if (postCount != null) {
			stmt.bindLong(7, postCount);
		}

		Integer hide = entity.getHide();
		if (hide != null) {
			stmt.bindLong(8, hide);
		}

		Integer useAuEmail = entity.getUseAuEmail();
		if (useAuEmail != null) {
			stmt.bindLong(9, useAuEmail);
		}

		Long listOrder = entity.getListOrder();
		if (listOrder != null) {
			stmt.bindLong(10, listOrder);
		}

		Integer ssoStatus = entity.getSsoStatus();
		if (ssoStatus != null) {
			stmt.bindLong(11, ssoStatus);
		}

		String password = entity.getPassword();
		if (password != null) {
			stmt.bindString(12, password);
		}

		Boolean isPmEnable = entity.getIsPmEnable();
		if (isPmEnable != null) {
			// Booleans are stored as 1 or 0 in an INTEGER column and read back as true for any
			// non-zero value.
			stmt.bindLong(13, isPmEnable ? 1l : 0l);
		}
		
		Integer maxAvatarSize = entity.getMaxAvatarSize();
		if (maxAvatarSize != null) {
			stmt.bindLong(14, maxAvatarSize);
		}
		
		Integer maxAvatarHeight = entity.getMaxAvatarHeight();
		if (maxAvatarHeight != null) {
			stmt.bindLong(15, maxAvatarHeight);
		}
		
		Integer maxAvatarWidth = entity.getMaxAvatarWidth();
		if (maxAvatarWidth != null) {
			stmt.bindLong(16, maxAvatarWidth);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the _id column at offset; NULL gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public ForumAccount readEntity(Cursor cursor, int offset) {
		// Delegates to the static readAccount, so code holding a cursor can build the same bean
		// without a DAO instance.
		return readAccount(cursor, offset);
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, ForumAccount entity, int offset) {
		// Refills an existing bean in place with the same column mapping as readAccount. Every
		// setter overwrites, so a NULL column sets the field to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset
				+ 0));
		// No null check here, because the column is declared NOT NULL.
		entity.setForumId(cursor.getLong(offset + 1));
		entity.setUserId(cursor.isNull(offset + 2) ? null : cursor
				.getInt(offset + 2));
		entity.setUsername(cursor.isNull(offset + 3) ? null : cursor
				.getString(offset + 3));
		entity.setDisplayName(cursor.isNull(offset + 4) ? null : cursor
				.getString(offset + 4));
		entity.setUserIconUrl(cursor.isNull(offset + 5) ? null : cursor
				.getString(offset + 5));
		entity.setPostCount(cursor.isNull(offset + 6) ? null : cursor
				.getInt(offset + 6));
		entity.setHide(cursor.isNull(offset + 7) ? null : cursor
				.getInt(offset + 7));
		entity.setUseAuEmail(cursor.isNull(offset + 8) ? null : cursor
				.getInt(offset + 8));
		entity.setListOrder(cursor.isNull(offset + 9) ? null : cursor
				.getLong(offset + 9));
		entity.setSsoStatus(cursor.isNull(offset + 10) ? null : cursor
				.getInt(offset + 10));
		entity.setPassword(cursor.isNull(offset + 11) ? null : cursor
				.getString(offset + 11));
		entity.setIsPmEnable(cursor.isNull(offset + 12) ? null : cursor
				.getShort(offset + 12) != 0);
		entity.setMaxAvatarSize(cursor.isNull(offset + 13) ? null : cursor
        .getInt(offset + 13));
		entity.setMaxAvatarHeight(cursor.isNull(offset + 14) ? null : cursor
				.getInt(offset + 14));
		entity.setMaxAvatarWidth(cursor.isNull(offset + 15) ? null : cursor
				.getInt(offset + 15));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(ForumAccount entity, long rowId) {
		// The row id equals _id through the INTEGER PRIMARY KEY alias, so the bean now carries the
		// key SQLite assigned.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(ForumAccount entity) {
		// A null entity yields a null key instead of throwing.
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

	/**
	 * Example: with offset 3, columns 3 to 18 fill the sixteen constructor arguments in Properties
	 * order, and column 15 becomes isPmEnable, true for any non-zero value.
	 */
	public static ForumAccount readAccount(final Cursor cursor, final int offset) {
		ForumAccount account = new ForumAccount(//
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // forumId
				cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // userId
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // displayName
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userIconUrl
				cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // postCount
				cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hide
				cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // useAuEmail
				cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // listOrder
				cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ssoStatus
				cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // password
				cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isPmEnable
				cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
		return account;
	}
}
