/*
 * Maps TkForum objects to rows of the TK_FORUM table for greenDAO, one row per forum keyed by the
 * ID column. Each field has a Property whose ordinal fixes its position: createTable lists the
 * columns in that order, bindValues binds ordinal n to parameter n + 1, and both readers take it
 * from cursor column offset + n. Reading goes through the static readForum, which the instance
 * readEntity delegates to, so code holding its own cursor can decode a forum wherever its 55
 * columns start. The class defines no queries of its own, so callers use the inherited AbstractDao
 * methods and queryBuilder.
 */
package com.syledor.tapatalkpro.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TK_FORUM": one row per forum the user follows or has an account on. The key column
 * is named ID (not _id) because the forum list queries join on TK_FORUM.ID; the column order is
 * the one of the TkForum constructor, and ForumRepository reads the FORUM_ACCOUNT columns of a
 * joined row right after the 54 forum columns.
 */
public class TkForumDao extends AbstractDao<TkForum, Long> {

    /**
     * Table name greenDAO uses for this DAO; createTable and dropTable repeat it literally, so a
     * rename touches all three.
     */
    public static final String TABLENAME = "TK_FORUM";

    /**
     * Properties of entity TkForum.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is ID, an INTEGER PRIMARY KEY and so the SQLite rowid. A forum bound with
         * id 1234 is stored under 1234, and a second insert with the same id fails on the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Ordinals 4 to 10 are Integer columns, bound with bindLong and read back with getInt.
         */
        public final static Property SignatureType = new Property(4, Integer.class, "signatureType", false, "SIGNATURE_TYPE");
        public final static Property ApiLevel = new Property(5, Integer.class, "apiLevel", false, "API_LEVEL");
        public final static Property TotalThreads = new Property(6, Integer.class, "totalThreads", false, "TOTAL_THREADS");
        public final static Property TapatalkUserCount = new Property(7, Integer.class, "tapatalkUserCount", false, "TAPATALK_USER_COUNT");
        public final static Property SiteType = new Property(8, Integer.class, "siteType", false, "SITE_TYPE");
        public final static Property ChatOption = new Property(9, Integer.class, "chatOption", false, "CHAT_OPTION");
        public final static Property ForumFollowStatus = new Property(10, Integer.class, "forumFollowStatus", false, "FORUM_FOLLOW_STATUS");
        /**
         * Ordinals 11 to 24 are String columns stored as TEXT, bound at parameters 12 to 25.
         */
        public final static Property IconUrl = new Property(11, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Folder = new Property(12, String.class, "folder", false, "FOLDER");
        /**
         * Names such as Ext and Ga are kept as they stand; each maps to a TEXT column of the same
         * name in capitals.
         */
        public final static Property Ext = new Property(13, String.class, "ext", false, "EXT");
        public final static Property Version = new Property(14, String.class, "version", false, "VERSION");
        public final static Property ProductUrl = new Property(15, String.class, "productUrl", false, "PRODUCT_URL");
        public final static Property CmsUrl = new Property(16, String.class, "cmsUrl", false, "CMS_URL");
        public final static Property Ga = new Property(17, String.class, "ga", false, "GA");
        public final static Property Type = new Property(18, String.class, "type", false, "TYPE");
        /**
         * Despite the is prefix, this is a String column stored as TEXT, not a 0/1 flag, and it is
         * bound and read as a string.
         */
        public final static Property IsFromByoAccountChannel = new Property(19, String.class, "isFromByoAccountChannel", false, "IS_FROM_BYO_ACCOUNT_CHANNEL");
        public final static Property Channel = new Property(20, String.class, "channel", false, "CHANNEL");
        public final static Property ForumTag = new Property(21, String.class, "forumTag", false, "FORUM_TAG");
        public final static Property HeaderImgUrl = new Property(22, String.class, "headerImgUrl", false, "HEADER_IMG_URL");
        public final static Property UserAgent = new Property(23, String.class, "userAgent", false, "USER_AGENT");
        public final static Property IgnoreStr = new Property(24, String.class, "ignoreStr", false, "IGNORE_STR");
        /**
         * Ordinals 25 to 38 form one unbroken block of Boolean columns, stored as INTEGER 1 or 0,
         * or NULL when the field is null.
         */
        public final static Property IsFavoriteForum = new Property(25, Boolean.class, "isFavoriteForum", false, "IS_FAVORITE_FORUM");
        public final static Property IsSupportTkUpload = new Property(26, Boolean.class, "isSupportTkUpload", false, "IS_SUPPORT_TK_UPLOAD");
        public final static Property HasImage = new Property(27, Boolean.class, "hasImage", false, "HAS_IMAGE");
        public final static Property IsPush = new Property(28, Boolean.class, "isPush", false, "IS_PUSH");
        public final static Property IsSupportConversation = new Property(29, Boolean.class, "isSupportConversation", false, "IS_SUPPORT_CONVERSATION");
        public final static Property IsFeed = new Property(30, Boolean.class, "isFeed", false, "IS_FEED");
        public final static Property MediaSharing = new Property(31, Boolean.class, "mediaSharing", false, "MEDIA_SHARING");
        public final static Property IsSupportCometChat = new Property(32, Boolean.class, "isSupportCometChat", false, "IS_SUPPORT_COMET_CHAT");
        public final static Property IsUnpublished = new Property(33, Boolean.class, "isUnpublished", false, "IS_UNPUBLISHED");
        public final static Property GlobalPush = new Property(34, Boolean.class, "globalPush", false, "GLOBAL_PUSH");
        public final static Property IsDeleted = new Property(35, Boolean.class, "isDeleted", false, "IS_DELETED");
        public final static Property HasGroupChat = new Property(36, Boolean.class, "hasGroupChat", false, "HAS_GROUP_CHAT");
        public final static Property MemberOnlyChat = new Property(37, Boolean.class, "memberOnlyChat", false, "MEMBER_ONLY_CHAT");
        public final static Property HomeChat = new Property(38, Boolean.class, "homeChat", false, "HOME_CHAT");
        public final static Property ByoStoreUrl = new Property(39, String.class, "byoStoreUrl", false, "BYO_STORE_URL");
        public final static Property AppAndroidId = new Property(40, String.class, "appAndroidId", false, "APP_ANDROID_ID");
        public final static Property EnableRLink = new Property(41, Boolean.class, "enableRLink", false, "ENABLE_R_LINK");
        public final static Property Cipher = new Property(42, String.class, "cipher", false, "CIPHER");
        /**
         * The column name puts an underscore between the capitals of JSON, so raw SQL must use
         * IMAGES_J_S_O_N_ARRAY_STRING.
         */
        public final static Property ImagesJSONArrayString = new Property(43, String.class, "imagesJSONArrayString", false, "IMAGES_J_S_O_N_ARRAY_STRING");
        public final static Property VisitCounts = new Property(44, Integer.class, "visitCounts", false, "VISIT_COUNTS");
        /**
         * The only Long field besides the key. It is bound and read as a full 64-bit value, unlike
         * the Integer columns read with getInt.
         */
        public final static Property LastVisitTimestamp = new Property(45, Long.class, "lastVisitTimestamp", false, "LAST_VISIT_TIMESTAMP");
        public final static Property PiwikId = new Property(46, String.class, "piwikId", false, "PIWIK_ID");
        public final static Property Color = new Property(47, String.class, "color", false, "COLOR");
        public final static Property ForumSsoType = new Property(48, Integer.class, "forumSsoType", false, "FORUM_SSO_TYPE");
        /**
         * liteForumId is an ordinary Integer column and not the key, so looking a forum up by it
         * goes through queryBuilder, not load.
         */
        public final static Property LiteForumId = new Property(49, Integer.class, "liteForumId", false, "LITE_FORUM_ID");
        public final static Property WelcomeMessage = new Property(50, String.class, "welcomeMessage", false, "WELCOME_MESSAGE");
        public final static Property EnableWelcomeMessage = new Property(51, Boolean.class, "enableWelcomeMessage", false, "ENABLE_WELCOME_MESSAGE");
        /**
         * IsOwner and, on the next line, IsAdultForum use the accessors getOwner/setOwner and
         * getAdultForum/setAdultForum, not the is-prefixed names of the properties.
         */
        public final static Property IsOwner = new Property(52, Boolean.class, "isOwner", false, "IS_OWNER");
        public final static Property IsAdultForum = new Property(53, Boolean.class, "isAdultForum", false, "IS_ADULT_FORUM");
        /**
         * The last column, ordinal 54. The TkForum constructor does not take it, so readForum sets
         * it with a setter after construction.
         */
        public final static Property SubscribeSubForumsJSONArrayString = new Property(54, String.class, "subscribeSubForumsJSONArrayString", false, "SUBSCRIBE_SUB_FORUMS_J_S_O_N_ARRAY_STRING");
    }

    public TkForumDao(DaoConfig config) {
        super(config);
    }

    public TkForumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the CREATE is skipped when TK_FORUM already exists; with false, a
        // second call throws. No index is created beyond the primary key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Adding a column in the middle of this list shifts every later bind index and cursor
        // offset, which bindValues, readEntity and readForum all hard-code.
        db.execSQL("CREATE TABLE " + constraint + "\"TK_FORUM\" (" + //
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"URL\" TEXT," + // 3: url
                "\"SIGNATURE_TYPE\" INTEGER," + // 4: signatureType
                "\"API_LEVEL\" INTEGER," + // 5: apiLevel
                "\"TOTAL_THREADS\" INTEGER," + // 6: totalThreads
                "\"TAPATALK_USER_COUNT\" INTEGER," + // 7: tapatalkUserCount
                "\"SITE_TYPE\" INTEGER," + // 8: siteType
                "\"CHAT_OPTION\" INTEGER," + // 9: chatOption
                "\"FORUM_FOLLOW_STATUS\" INTEGER," + // 10: forumFollowStatus
                "\"ICON_URL\" TEXT," + // 11: iconUrl
                "\"FOLDER\" TEXT," + // 12: folder
                "\"EXT\" TEXT," + // 13: ext
                "\"VERSION\" TEXT," + // 14: version
                "\"PRODUCT_URL\" TEXT," + // 15: productUrl
                "\"CMS_URL\" TEXT," + // 16: cmsUrl
                "\"GA\" TEXT," + // 17: ga
                "\"TYPE\" TEXT," + // 18: type
                "\"IS_FROM_BYO_ACCOUNT_CHANNEL\" TEXT," + // 19: isFromByoAccountChannel
                "\"CHANNEL\" TEXT," + // 20: channel
                "\"FORUM_TAG\" TEXT," + // 21: forumTag
                "\"HEADER_IMG_URL\" TEXT," + // 22: headerImgUrl
                "\"USER_AGENT\" TEXT," + // 23: userAgent
                "\"IGNORE_STR\" TEXT," + // 24: ignoreStr
                "\"IS_FAVORITE_FORUM\" INTEGER," + // 25: isFavoriteForum
                "\"IS_SUPPORT_TK_UPLOAD\" INTEGER," + // 26: isSupportTkUpload
                "\"HAS_IMAGE\" INTEGER," + // 27: hasImage
                "\"IS_PUSH\" INTEGER," + // 28: isPush
                "\"IS_SUPPORT_CONVERSATION\" INTEGER," + // 29: isSupportConversation
                "\"IS_FEED\" INTEGER," + // 30: isFeed
                "\"MEDIA_SHARING\" INTEGER," + // 31: mediaSharing
                "\"IS_SUPPORT_COMET_CHAT\" INTEGER," + // 32: isSupportCometChat
                "\"IS_UNPUBLISHED\" INTEGER," + // 33: isUnpublished
                "\"GLOBAL_PUSH\" INTEGER," + // 34: globalPush
                "\"IS_DELETED\" INTEGER," + // 35: isDeleted
                "\"HAS_GROUP_CHAT\" INTEGER," + // 36: hasGroupChat
                "\"MEMBER_ONLY_CHAT\" INTEGER," + // 37: memberOnlyChat
                "\"HOME_CHAT\" INTEGER," + // 38: homeChat
                "\"BYO_STORE_URL\" TEXT," + // 39: byoStoreUrl
                "\"APP_ANDROID_ID\" TEXT," + // 40: appAndroidId
                "\"ENABLE_R_LINK\" INTEGER," + // 41: enableRLink
                "\"CIPHER\" TEXT," + // 42: cipher
                "\"IMAGES_J_S_O_N_ARRAY_STRING\" TEXT," + // 43: imagesJSONArrayString
                "\"VISIT_COUNTS\" INTEGER," + // 44: visitCounts
                "\"LAST_VISIT_TIMESTAMP\" INTEGER," + // 45: lastVisitTimestamp
                "\"PIWIK_ID\" TEXT," + // 46: piwikId
                "\"COLOR\" TEXT," + // 47: color
                "\"FORUM_SSO_TYPE\" INTEGER," + // 48: forumSsoType
                "\"LITE_FORUM_ID\" INTEGER," + // 49: liteForumId
                "\"WELCOME_MESSAGE\" TEXT," + // 50: welcomeMessage
                "\"ENABLE_WELCOME_MESSAGE\" INTEGER," + // 51: enableWelcomeMessage
                "\"IS_OWNER\" INTEGER," + // 52: isOwner
                "\"IS_ADULT_FORUM\" INTEGER," + // 53: isAdultForum
                "\"SUBSCRIBE_SUB_FORUMS_J_S_O_N_ARRAY_STRING\" TEXT);"); // 54: subscribeSubForumsJSONArrayString
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table and every forum row in it. Without IF EXISTS, a missing table makes
        // execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TK_FORUM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TkForum entity) {
        // The compiled statement is reused between entities, so bindings are cleared first. Every
        // field skipped below for being null then goes in as NULL, not as a leftover value.
        stmt.clearBindings();
 
        // A null id leaves ID unbound, and SQLite then assigns one more than the largest ID
        // present in the usual case; updateKeyAfterInsert copies that value back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        // Integer fields are widened to long for bindLong. Since both readers use getInt, values
        // round-trip unchanged within int range.
        Integer signatureType = entity.getSignatureType();
        if (signatureType != null) {
            stmt.bindLong(5, signatureType);
        }
 
        Integer apiLevel = entity.getApiLevel();
        if (apiLevel != null) {
            stmt.bindLong(6, apiLevel);
        }
 
        Integer totalThreads = entity.getTotalThreads();
        if (totalThreads != null) {
            stmt.bindLong(7, totalThreads);
        }
 
        Integer tapatalkUserCount = entity.getTapatalkUserCount();
        if (tapatalkUserCount != null) {
            stmt.bindLong(8, tapatalkUserCount);
        }
 
        Integer siteType = entity.getSiteType();
        if (siteType != null) {
            stmt.bindLong(9, siteType);
        }
 
        Integer chatOption = entity.getChatOption();
        if (chatOption != null) {
            stmt.bindLong(10, chatOption);
        }
 
        Integer forumFollowStatus = entity.getForumFollowStatus();
        if (forumFollowStatus != null) {
            stmt.bindLong(11, forumFollowStatus);
        }
 
        // Strings are bound unchanged at parameters 12 to 25; only null becomes NULL, so queries
        // on these columns see exactly the text given.
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(12, iconUrl);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(13, folder);
        }
 
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
 
        String productUrl = entity.getProductUrl();
        if (productUrl != null) {
            stmt.bindString(16, productUrl);
        }
 
        String cmsUrl = entity.getCmsUrl();
        if (cmsUrl != null) {
            stmt.bindString(17, cmsUrl);
        }
 
        String ga = entity.getGa();
        if (ga != null) {
            stmt.bindString(18, ga);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(19, type);
        }
 
        String isFromByoAccountChannel = entity.getIsFromByoAccountChannel();
        if (isFromByoAccountChannel != null) {
            stmt.bindString(20, isFromByoAccountChannel);
        }
 
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(21, channel);
        }
 
        String forumTag = entity.getForumTag();
        if (forumTag != null) {
            stmt.bindString(22, forumTag);
        }
 
        String headerImgUrl = entity.getHeaderImgUrl();
        if (headerImgUrl != null) {
            stmt.bindString(23, headerImgUrl);
        }
 
        String userAgent = entity.getUserAgent();
        if (userAgent != null) {
            stmt.bindString(24, userAgent);
        }
 
        String ignoreStr = entity.getIgnoreStr();
        if (ignoreStr != null) {
            stmt.bindString(25, ignoreStr);
        }
 
        // From here through homeChat, flags are written as 1 or 0 and null as NULL, so a row keeps
        // the difference between false and unknown.
        Boolean isFavoriteForum = entity.getIsFavoriteForum();
        if (isFavoriteForum != null) {
            stmt.bindLong(26, isFavoriteForum ? 1L: 0L);
        }
 
        Boolean isSupportTkUpload = entity.getIsSupportTkUpload();
        if (isSupportTkUpload != null) {
            stmt.bindLong(27, isSupportTkUpload ? 1L: 0L);
        }
 
        Boolean hasImage = entity.getHasImage();
        if (hasImage != null) {
            stmt.bindLong(28, hasImage ? 1L: 0L);
        }
 
        Boolean isPush = entity.getIsPush();
        if (isPush != null) {
            stmt.bindLong(29, isPush ? 1L: 0L);
        }
 
        Boolean isSupportConversation = entity.getIsSupportConversation();
        if (isSupportConversation != null) {
            stmt.bindLong(30, isSupportConversation ? 1L: 0L);
        }
 
        Boolean isFeed = entity.getIsFeed();
        if (isFeed != null) {
            stmt.bindLong(31, isFeed ? 1L: 0L);
        }
 
        Boolean mediaSharing = entity.getMediaSharing();
        if (mediaSharing != null) {
            stmt.bindLong(32, mediaSharing ? 1L: 0L);
        }
 
        Boolean isSupportCometChat = entity.getIsSupportCometChat();
        if (isSupportCometChat != null) {
            stmt.bindLong(33, isSupportCometChat ? 1L: 0L);
        }
 
        Boolean isUnpublished = entity.getIsUnpublished();
        if (isUnpublished != null) {
            stmt.bindLong(34, isUnpublished ? 1L: 0L);
        }
 
        Boolean globalPush = entity.getGlobalPush();
        if (globalPush != null) {
            stmt.bindLong(35, globalPush ? 1L: 0L);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(36, isDeleted ? 1L: 0L);
        }
 
        Boolean hasGroupChat = entity.getHasGroupChat();
        if (hasGroupChat != null) {
            stmt.bindLong(37, hasGroupChat ? 1L: 0L);
        }
 
        Boolean memberOnlyChat = entity.getMemberOnlyChat();
        if (memberOnlyChat != null) {
            stmt.bindLong(38, memberOnlyChat ? 1L: 0L);
        }
 
        Boolean homeChat = entity.getHomeChat();
        if (homeChat != null) {
            stmt.bindLong(39, homeChat ? 1L: 0L);
        }
 
        // byoStoreUrl and appAndroidId are plain strings at parameters 40 and 41, between the
        // Boolean block and enableRLink.
        String byoStoreUrl = entity.getByoStoreUrl();
        if (byoStoreUrl != null) {
            stmt.bindString(40, byoStoreUrl);
        }
 
        String appAndroidId = entity.getAppAndroidId();
        if (appAndroidId != null) {
            stmt.bindString(41, appAndroidId);
        }
 
        Boolean enableRLink = entity.getEnableRLink();
        if (enableRLink != null) {
            stmt.bindLong(42, enableRLink ? 1L: 0L);
        }
 
        // cipher is bound as text unchanged; nothing in this DAO reads or transforms its value.
        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(43, cipher);
        }
 
        String imagesJSONArrayString = entity.getImagesJSONArrayString();
        if (imagesJSONArrayString != null) {
            stmt.bindString(44, imagesJSONArrayString);
        }
 
        Integer visitCounts = entity.getVisitCounts();
        if (visitCounts != null) {
            stmt.bindLong(45, visitCounts);
        }
 
        // lastVisitTimestamp is bound as its full long value with no conversion, so the column
        // holds whatever unit the entity holds.
        Long lastVisitTimestamp = entity.getLastVisitTimestamp();
        if (lastVisitTimestamp != null) {
            stmt.bindLong(46, lastVisitTimestamp);
        }
 
        String piwikId = entity.getPiwikId();
        if (piwikId != null) {
            stmt.bindString(47, piwikId);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(48, color);
        }
 
        // forumSsoType and liteForumId are Integer fields like ordinals 4 to 10, bound at
        // parameters 49 and 50.
        Integer forumSsoType = entity.getForumSsoType();
        if (forumSsoType != null) {
            stmt.bindLong(49, forumSsoType);
        }
 
        Integer liteForumId = entity.getLiteForumId();
        if (liteForumId != null) {
            stmt.bindLong(50, liteForumId);
        }
 
        // welcomeMessage is text, and enableWelcomeMessage next is a separate flag; the DAO stores
        // the two independently.
        String welcomeMessage = entity.getWelcomeMessage();
        if (welcomeMessage != null) {
            stmt.bindString(51, welcomeMessage);
        }
 
        Boolean enableWelcomeMessage = entity.getEnableWelcomeMessage();
        if (enableWelcomeMessage != null) {
            stmt.bindLong(52, enableWelcomeMessage ? 1L: 0L);
        }
 
        // isOwner is read through getOwner, and isAdultForum below through getAdultForum;
        // parameters 53 and 54 match ordinals 52 and 53.
        Boolean isOwner = entity.getOwner();
        if (isOwner != null) {
            stmt.bindLong(53, isOwner ? 1L: 0L);
        }
 
        Boolean isAdultForum = entity.getAdultForum();
        if (isAdultForum != null) {
            stmt.bindLong(54, isAdultForum ? 1L: 0L);
        }
 
        // Parameter 55 is ordinal 54, the last column, so the statement has exactly one parameter
        // per Property.
        String subscribeSubForumsJSONArrayString = entity.getSubscribeSubForumsJSONArrayString();
        if (subscribeSubForumsJSONArrayString != null) {
            stmt.bindString(55, subscribeSubForumsJSONArrayString);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the forum's block, read at offset + 0, and it is null
        // only when ID is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public TkForum readEntity(Cursor cursor, int offset) {
        // Delegates to the static readForum, so forums built by the DAO and by code decoding its
        // own cursor come out the same way.
        return readForum(cursor, offset);
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TkForum entity, int offset) {
        // Overwrites all 55 fields of an existing instance from columns offset + 0 to offset + 54.
        // This includes the subscribed-subforums string, which the constructor path sets
        // separately.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // String columns come back through getString, with NULL turned into null and any stored
        // text returned as stored.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Integer columns come back through getInt, so a value written from an Integer by
        // bindValues reads back unchanged.
        entity.setSignatureType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setApiLevel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTotalThreads(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTapatalkUserCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSiteType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setChatOption(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setForumFollowStatus(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setIconUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFolder(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProductUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCmsUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setGa(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setType(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsFromByoAccountChannel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setChannel(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setForumTag(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setHeaderImgUrl(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserAgent(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIgnoreStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // Flags are read with getShort != 0: 1 or any other nonzero gives true, 0 gives false, and
        // NULL gives null.
        entity.setIsFavoriteForum(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setIsSupportTkUpload(cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0);
        entity.setHasImage(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setIsPush(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setIsSupportConversation(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setIsFeed(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setMediaSharing(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        entity.setIsSupportCometChat(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        entity.setIsUnpublished(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        entity.setGlobalPush(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
        entity.setIsDeleted(cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0);
        entity.setHasGroupChat(cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0);
        entity.setMemberOnlyChat(cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0);
        entity.setHomeChat(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        entity.setByoStoreUrl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setAppAndroidId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setEnableRLink(cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0);
        entity.setCipher(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setImagesJSONArrayString(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setVisitCounts(cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44));
        // getLong keeps the full 64-bit value written from the Long field, with no unit
        // conversion.
        entity.setLastVisitTimestamp(cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45));
        entity.setPiwikId(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        entity.setColor(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setForumSsoType(cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48));
        entity.setLiteForumId(cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49));
        entity.setWelcomeMessage(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setEnableWelcomeMessage(cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0);
        // setOwner and, on the next line, setAdultForum are the setters for isOwner and
        // isAdultForum.
        entity.setOwner(cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0);
        entity.setAdultForum(cursor.isNull(offset + 53) ? null : cursor.getShort(offset + 53) != 0);
        // Column 54 is read here just as readForum reads it, so both readers fill all 55 fields.
        entity.setSubscribeSubForumsJSONArrayString(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TkForum entity, long rowId) {
        // Stores the rowid SQLite assigned in the entity's id and returns it as the key. A forum
        // inserted with id 1234 gets back 1234, and one inserted with a null id gets the rowid
        // SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TkForum entity) {
        // A null entity yields a null key. A forum not yet inserted with a null id also returns
        // null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // True because TkForum has setters, so the base class may write the key and refreshed
        // values into an existing instance.
        return true;
    }

    /**
     * Reads a forum from a cursor whose TK_FORUM columns start at offset, as the joined forum
     * list queries of ForumRepository return them.
     */
    public static TkForum readForum(Cursor cursor, int offset) {
        // Called with offset 0 for a cursor over TK_FORUM alone, or with the index of the first
        // forum column when other columns come first. With offset 3, ID is read from column 3 and
        // the last forum column from column 57. The constructor takes columns 0 to 53 in its own
        // parameter order, which must stay in step with Properties, because the compiler checks
        // only types.
        TkForum entity = new TkForum( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // signatureType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // apiLevel
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // totalThreads
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // tapatalkUserCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // siteType
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // chatOption
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // forumFollowStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // iconUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // folder
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // ext
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // version
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // productUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cmsUrl
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ga
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // type
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // isFromByoAccountChannel
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // channel
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // forumTag
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // headerImgUrl
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userAgent
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ignoreStr
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // isFavoriteForum
            cursor.isNull(offset + 26) ? null : cursor.getShort(offset + 26) != 0, // isSupportTkUpload
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // hasImage
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // isPush
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // isSupportConversation
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // isFeed
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // mediaSharing
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // isSupportCometChat
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // isUnpublished
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0, // globalPush
            cursor.isNull(offset + 35) ? null : cursor.getShort(offset + 35) != 0, // isDeleted
            cursor.isNull(offset + 36) ? null : cursor.getShort(offset + 36) != 0, // hasGroupChat
            cursor.isNull(offset + 37) ? null : cursor.getShort(offset + 37) != 0, // memberOnlyChat
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // homeChat
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // byoStoreUrl
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // appAndroidId
            cursor.isNull(offset + 41) ? null : cursor.getShort(offset + 41) != 0, // enableRLink
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // cipher
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // imagesJSONArrayString
            cursor.isNull(offset + 44) ? null : cursor.getInt(offset + 44), // visitCounts
            cursor.isNull(offset + 45) ? null : cursor.getLong(offset + 45), // lastVisitTimestamp
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // piwikId
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // color
            cursor.isNull(offset + 48) ? null : cursor.getInt(offset + 48), // forumSsoType
            cursor.isNull(offset + 49) ? null : cursor.getInt(offset + 49), // liteForumId
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // welcomeMessage
            cursor.isNull(offset + 51) ? null : cursor.getShort(offset + 51) != 0, // enableWelcomeMessage
            cursor.isNull(offset + 52) ? null : cursor.getShort(offset + 52) != 0, // isOwner
            cursor.isNull(offset + 53) ? null : cursor.getShort(offset + 53) != 0 // isAdultForum
        );
        // Column 54 lies outside the constructor's arguments and is set here; without this line
        // the field would not be filled from the cursor.
        entity.setSubscribeSubForumsJSONArrayString(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        // Returns a new instance on every call. The method keeps no state and does not consult the
        // identity scope.
        return entity;
    }

}
