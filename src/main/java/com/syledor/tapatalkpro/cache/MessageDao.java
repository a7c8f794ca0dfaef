/*
 * Maps ChatMessage objects to rows of the MESSAGE table and back. One ordinal per column ties
 * together the Property list, the CREATE statement, bindValues and both readEntity methods. Writes
 * go through bindValues on a reused statement, reads rebuild an entity from a cursor at a given
 * column offset, and the row id set after insert becomes the entity's key. Aliases gives the same
 * columns the names the inbox queries use. The two delete helpers remove only chat room rows,
 * either for the given room ids or all of them.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE", the rows of the global inbox (see {@link ChatMessage}). A row is unique per
 * account, forum, type and message id, so storing a fresh copy of a row replaces the old one.
 */
public class MessageDao extends AbstractDao<ChatMessage, Long> {

    /**
     * greenDAO uses this name to build its SQL, while createTable and dropTable spell the name out
     * again, so a rename has to change all three.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity ChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties implements Aliases {
        /**
         * The first argument is the column's ordinal. bindValues binds each column at its ordinal
         * plus one, and the read methods find it at offset plus ordinal. The order here, in the
         * CREATE statement and in the ChatMessage constructor must therefore stay the same.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property ForumId = new Property(3, String.class, "forumId", false, "FORUM_ID");
        public final static Property ForumName = new Property(4, String.class, "forumName", false, "FORUM_NAME");
        public final static Property TargetId = new Property(5, String.class, "targetId", false, "TARGET_ID");
        /**
         * Declared as NotLikeProperty rather than Property, with the same ordinal scheme.
         * FromRoomId and ToRoomId in Aliases keep that type, and deleteCached filters on this
         * property.
         */
        public final static NotLikeProperty MessageId = new NotLikeProperty(6, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(8, String.class, "content", false, "CONTENT");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property AvatarUrl = new Property(10, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * Stored as epoch milliseconds in an INTEGER column, so a Date 1000 ms after the epoch is
         * stored as the number 1000.
         */
        public final static Property Date = new Property(11, java.util.Date.class, "date", false, "DATE");
        /**
         * Boolean columns hold 1 or 0. Reading treats any nonzero value as true and NULL as null.
         */
        public final static Property Unread = new Property(12, Boolean.class, "unread", false, "UNREAD");
        public final static Property UnreadCount = new Property(13, Integer.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property Flag = new Property(14, Integer.class, "flag", false, "FLAG");
        public final static Property Status = new Property(15, Integer.class, "status", false, "STATUS");
        public final static Property Highlighted = new Property(16, Boolean.class, "highlighted", false, "HIGHLIGHTED");
        /**
         * The property is userHide but the column is HIDDEN, so raw SQL must use HIDDEN.
         */
        public final static Property UserHide = new Property(17, Integer.class, "userHide", false, "HIDDEN");
        public final static Property Deleted = new Property(18, Boolean.class, "deleted", false, "DELETED");
        public final static Property LastMessageId = new Property(19, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property LastUserId = new Property(20, String.class, "lastUserId", false, "LAST_USER_ID");
        /**
         * Kept as raw bytes. The entity gives them through getParticipantsData and takes them back
         * through setParticipants.
         */
        public final static Property Participants = new Property(21, byte[].class, "participants", false, "PARTICIPANTS");
        public final static Property ReplyCount = new Property(22, Integer.class, "replyCount", false, "REPLY_COUNT");
        public final static Property ParticipantCount = new Property(23, Integer.class, "participantCount", false, "PARTICIPANT_COUNT");
        public final static Property CanInvite = new Property(24, Boolean.class, "canInvite", false, "CAN_INVITE");
        public final static Property CanClose = new Property(25, Boolean.class, "canClose", false, "CAN_CLOSE");
        public final static Property CanUpload = new Property(26, Boolean.class, "canUpload", false, "CAN_UPLOAD");
        public final static Property Closed = new Property(27, Boolean.class, "closed", false, "CLOSED");
    }

    /**
     * Other names of the columns above, as the callers use them in queries. They are kept out of
     * Properties itself because greenDAO reads every Property field declared there as a column.
     */
    public interface Aliases {
        /** The app account of the row, under the names the inbox queries use. */
        Property TapatalkUserId = Properties.UserId;
        /**
         * Each alias is the same Property object as Properties.UserId, so a query on any of them
         * is the same query. Because Properties implements Aliases, Properties.AuId also compiles.
         */
        Property AuId = Properties.UserId;
        Property AccountId = Properties.UserId;
        Property FromAuId = Properties.UserId;
        Property ToAuId = Properties.UserId;
        /** The forum user id of the account the row belongs to. */
        Property ForumUserId = Properties.TargetId;
        /** A chat row is keyed by its room id. */
        NotLikeProperty FromRoomId = Properties.MessageId;
        /**
         * The same object as FromRoomId, so both filter on MESSAGE_ID.
         */
        NotLikeProperty ToRoomId = Properties.MessageId;
        /**
         * Body reads CONTENT, and CreateTime and Timestamp both read the DATE milliseconds.
         */
        Property Body = Properties.Content;
        Property CreateTime = Properties.Date;
        Property Timestamp = Properties.Date;
        /** The hide status of a chat row: 1 hidden by the user. */
        Property Hidden = Properties.UserHide;
    }

    /**
     * Builds the DAO with no session. The DaoSession constructor uses the other constructor.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the unique index below, so the upgrade path, which passes true,
        // does not fail on an index that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"USER_ID\" TEXT," + // 2: userId
                "\"FORUM_ID\" TEXT," + // 3: forumId
                "\"FORUM_NAME\" TEXT," + // 4: forumName
                "\"TARGET_ID\" TEXT," + // 5: targetId
                "\"MESSAGE_ID\" TEXT," + // 6: messageId
                "\"TITLE\" TEXT," + // 7: title
                "\"CONTENT\" TEXT," + // 8: content
                "\"NAME\" TEXT," + // 9: name
                "\"AVATAR_URL\" TEXT," + // 10: avatarUrl
                "\"DATE\" INTEGER," + // 11: date
                "\"UNREAD\" INTEGER," + // 12: unread
                "\"UNREAD_COUNT\" INTEGER," + // 13: unreadCount
                "\"FLAG\" INTEGER," + // 14: flag
                "\"STATUS\" INTEGER," + // 15: status
                "\"HIGHLIGHTED\" INTEGER," + // 16: highlighted
                "\"HIDDEN\" INTEGER," + // 17: userHide
                "\"DELETED\" INTEGER," + // 18: deleted
                "\"LAST_MESSAGE_ID\" TEXT," + // 19: lastMessageId
                "\"LAST_USER_ID\" TEXT," + // 20: lastUserId
                "\"PARTICIPANTS\" BLOB," + // 21: participants
                "\"REPLY_COUNT\" INTEGER," + // 22: replyCount
                "\"PARTICIPANT_COUNT\" INTEGER," + // 23: participantCount
                "\"CAN_INVITE\" INTEGER," + // 24: canInvite
                "\"CAN_CLOSE\" INTEGER," + // 25: canClose
                "\"CAN_UPLOAD\" INTEGER," + // 26: canUpload
                "\"CLOSED\" INTEGER);"); // 27: closed
        // Take rows keyed by USER_ID 7, FORUM_ID 3, the same TYPE and MESSAGE_ID 55. A second
        // plain insert of that key throws a constraint error, while insertOrReplace deletes the
        // old row and writes the new one. SQLite treats NULLs as distinct in this index, so rows
        // with a null MESSAGE_ID never collide.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_MESSAGE_USER_ID_FORUM_ID_TYPE_MESSAGE_ID ON MESSAGE" +
                " (\"USER_ID\",\"FORUM_ID\",\"TYPE\",\"MESSAGE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the table's indexes along with it, so no separate DROP INDEX is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // greenDAO reuses one compiled statement for many entities. Clearing first makes every
        // field skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite then assigns the next rowid, which
            // updateKeyAfterInsert copies back.
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String forumId = entity.getForumId();
        if (forumId != null) {
            stmt.bindString(4, forumId);
        }
 
        String forumName = entity.getForumName();
        if (forumName != null) {
            stmt.bindString(5, forumName);
        }
 
        String targetId = entity.getTargetId();
        if (targetId != null) {
            stmt.bindString(6, targetId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(7, messageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(9, content);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(11, avatarUrl);
        }
 
        java.util.Date dateValue = entity.getDate();
        if (dateValue != null) {
            stmt.bindLong(12, dateValue.getTime());
        }
 
        Boolean unread = entity.getUnread();
        if (unread != null) {
            // true becomes 1 and false becomes 0, which matches the != 0 test used when reading.
            stmt.bindLong(13, unread ? 1L: 0L);
        }
 
        Integer unreadCount = entity.getUnreadCount();
        if (unreadCount != null) {
            stmt.bindLong(14, unreadCount);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(15, flag);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
 
        Boolean highlighted = entity.getHighlighted();
        if (highlighted != null) {
            stmt.bindLong(17, highlighted ? 1L: 0L);
        }
 
        Integer userHide = entity.getUserHide();
        if (userHide != null) {
            stmt.bindLong(18, userHide);
        }
 
        Boolean deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(19, deleted ? 1L: 0L);
        }
 
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(20, lastMessageId);
        }
 
        String lastUserId = entity.getLastUserId();
        if (lastUserId != null) {
            stmt.bindString(21, lastUserId);
        }
 
        byte[] participants = entity.getParticipantsData();
        if (participants != null) {
            stmt.bindBlob(22, participants);
        }
 
        Integer replyCount = entity.getReplyCount();
        if (replyCount != null) {
            stmt.bindLong(23, replyCount);
        }
 
        Integer participantCount = entity.getParticipantCount();
        if (participantCount != null) {
            stmt.bindLong(24, participantCount);
        }
 
        Boolean canInvite = entity.getCanInvite();
        if (canInvite != null) {
            stmt.bindLong(25, canInvite ? 1L: 0L);
        }
 
        Boolean canClose = entity.getCanClose();
        if (canClose != null) {
            stmt.bindLong(26, canClose ? 1L: 0L);
        }
 
        Boolean canUpload = entity.getCanUpload();
        if (canUpload != null) {
            stmt.bindLong(27, canUpload ? 1L: 0L);
        }
 
        Boolean closed = entity.getClosed();
        if (closed != null) {
            stmt.bindLong(28, closed ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for a plain query, later
        // when the cursor holds other columns first. A NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // The arguments follow the column ordinals, and each NULL column gives null. Boolean
        // columns are read as a short and compared to 0, so a stored 2 reads as true.
        ChatMessage entity = new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // forumId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // forumName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // targetId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatarUrl
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // date
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // unread
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // unreadCount
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // flag
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // status
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // highlighted
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // userHide
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // deleted
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lastMessageId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // lastUserId
            cursor.isNull(offset + 21) ? null : cursor.getBlob(offset + 21), // participants
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // replyCount
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // participantCount
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // canInvite
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // canClose
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // canUpload
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0 // closed
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        // Overwrites every field of an existing object, NULL columns included, which is what
        // refreshing an entity from its row needs.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setForumId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setForumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTargetId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatarUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDate(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUnread(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setUnreadCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setFlag(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHighlighted(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setUserHide(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setDeleted(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setLastMessageId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLastUserId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setParticipants(cursor.isNull(offset + 21) ? null : cursor.getBlob(offset + 21));
        entity.setReplyCount(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setParticipantCount(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setCanInvite(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setCanClose(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setCanUpload(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setClosed(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // SQLite's rowid is the _id column here. Setting it lets the entity be updated or deleted
        // later and lets the identity scope cache it under that key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity, or one never inserted, gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() write entities back. It binds all columns through
        // bindValues and then binds the key after them.
        return true;
    }


    /** Deletes the stored chat room rows of the given rooms. */
    public static void deleteCached(Object... roomIds) {
        // A null or empty list returns before any query is built, so no empty IN clause reaches
        // the database.
        if (roomIds == null || roomIds.length == 0) {
            return;
        }
        // deleteCached("12", "15") removes the rows of type TYPE_CHAT_ROOM whose MESSAGE_ID is 12
        // or 15, for every account and forum, while rows of other types with those ids stay.
        // Entities already held in an identity scope stay there, because the delete only runs SQL.
        DaoManager.getMessageDao().queryBuilder()
                .where(Properties.Type.eq(ChatMessage.TYPE_CHAT_ROOM), Properties.MessageId.in(roomIds))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /** Deletes every stored chat room row, so that the rooms are read again from the chat data. */
    public void clear() {
        // Unlike deleteCached, this works on this DAO instance. It keeps every row that is not a
        // room, whatever its account or forum.
        queryBuilder().where(Properties.Type.eq(ChatMessage.TYPE_CHAT_ROOM))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
