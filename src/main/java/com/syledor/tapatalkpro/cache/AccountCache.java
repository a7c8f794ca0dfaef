/*
 * Stores and loads Java-serialized objects as files in an account_cache folder inside the app's
 * cache directory, and builds the file paths used as keys. key appends a name to getCachePath, and
 * accountKey adds hashes of the lowercased forum URL and user name. clearUrlCache finds a forum's
 * files by that same URL hash. Writes go to a temporary file that is then renamed over the target,
 * reads delete files that can't be deserialized, and readCache also removes expired
 * BaseCacheObject entries. Many public methods are plain aliases, so changing a core method
 * changes every alias; the account forum id list lives in shared preferences instead.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * File cache of serialized objects in the app's cache folder. A key is the absolute path of the
 * file that holds the object; the key builders below make them, one file per kind of data and
 * (where it applies) per forum URL and user name. Objects that extend {@link BaseCacheObject}
 * expire after their saveForTime: {@link #hasCache} and {@link #readCache} treat an expired entry
 * as absent, while {@link #read}/{@link #readObject} return whatever is stored.
 */
public final class AccountCache {

    private static final String CACHE_FOLDER = "account_cache";
    private static final String CAMERA_FILE = "camera_image.jpg";
    private static final String KEY_ACCOUNT_FORUM_IDS = "account_forum_ids";

    private AccountCache() {
    }

    // ---------------------------------------------------------------- files

    /** The folder of the cache files; created when missing. */
    public static String getCachePath(Context context) {
        // Every key builder calls this, so any key lookup may create the folder. The mkdirs result
        // isn't checked, so a folder that can't be made shows up only as later read or write
        // failures.
        File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The file a camera app writes a new photo to. It lies in the app's external cache folder when
     * there is one, so that the camera app may write it.
     */
    public static String getCameraImagePath(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache folder is used then.
        File dir = context.getApplicationContext().getExternalCacheDir();
        if (dir == null) {
            dir = context.getApplicationContext().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is fixed, so each new photo overwrites the previous one; getCameraOutputPath
        // and getCacheImagePath return this same path.
        return new File(dir, CAMERA_FILE).getAbsolutePath();
    }

    public static String getCameraOutputPath(Context context) {
        return getCameraImagePath(context);
    }

    public static String getCacheImagePath(Context context) {
        return getCameraImagePath(context);
    }

    // ---------------------------------------------------------------- keys

    private static String key(Context context, String kind) {
        // For example, kind "forums" gives <cache dir>/account_cache/forums.
        return getCachePath(context) + File.separator + kind;
    }

    /** A key per forum URL and user name: "kind_<hash of url>_<hash of user>". */
    private static String accountKey(Context context, String kind, String forumUrl, String userName) {
        // User names are lowercased, so "Bob" and "bob" share one file, and a null user hashes as
        // "". For example, kind "cookies" gives cookies_<hash of url>_<hash of user>.
        return key(context, kind + urlPart(forumUrl) + "_"
                + StringUtils.hashString(userName == null ? "" : userName.toLowerCase()));
    }

    private static String urlPart(String forumUrl) {
        return "_" + StringUtils.hashString(forumUrl == null ? "" : forumUrl.trim().toLowerCase());
    }

    public static String getCookiesKey(Context context, String forumUrl, String userName) {
        return accountKey(context, "cookies", forumUrl, userName);
    }

    /**
     * Alias of getCookiesKey; it and getForumCookiesKey name the same file.
     */
    public static String getCookiesCacheKey(Context context, String forumUrl, String userName) {
        return getCookiesKey(context, forumUrl, userName);
    }

    public static String getForumCookiesKey(Context context, String forumUrl, String userName) {
        return getCookiesKey(context, forumUrl, userName);
    }

    public static String getProtectedCacheKey(Context context, String forumUrl, String userName) {
        return accountKey(context, "protected", forumUrl, userName);
    }

    public static String getConversationAuthorsCacheKey(Context context, String forumUrl, Object userName) {
        // Any object is accepted and its toString is used; null counts as an empty user name.
        return accountKey(context, "conversation_authors", forumUrl, userName == null ? "" : userName.toString());
    }

    public static String getCacheKey(Context context, String forumUrl, String userName) {
        return accountKey(context, "forum", forumUrl, userName);
    }

    public static String getUserCache(Context context, String forumUrl, String userName) {
        return accountKey(context, "user", forumUrl, userName);
    }

    public static String getForumCache(Context context, Object forumId) {
        // forumId is concatenated as is, so a null id gives the name forum_data_null.
        return key(context, "forum_data_" + forumId);
    }

    /** The forums the user follows, as last loaded. */
    public static String getForumCacheKey(Context context) {
        return key(context, "forums");
    }

    /** The forums of the first page of an empty forum search. */
    public static String getForumCache(Context context) {
        return key(context, "search_forums");
    }

    /** The blogs of the first page of an empty forum search. */
    public static String getBlogCache(Context context) {
        return key(context, "search_blogs");
    }

    public static String getCachedForumsKey(Context context) {
        return key(context, "onboarding_forums");
    }

    public static String getSelectedForumsKey(Context context) {
        return key(context, "onboarding_selected_forums");
    }

    public static String getRebrandingKey(Context context) {
        return key(context, "rebranding_config");
    }

    public static String getFidListFile(Context context) {
        // Same text as KEY_ACCOUNT_FORUM_IDS, but here it is a file name in the cache folder,
        // while the constant is the preferences key used by saveForumIds.
        return key(context, "account_forum_ids");
    }

    public static String getUserMapCachePath(Context context) {
        return key(context, "user_map");
    }

    public static String getLocalCreateForumCachePath(Context context) {
        return key(context, "local_created_forums");
    }

    /** Deletes every per-account cache file of a forum URL (cookies, protected subforums...). */
    public static void clearUrlCache(Context context, String forumUrl) {
        File dir = new File(getCachePath(context));
        File[] files = dir.listFiles();
        // listFiles returns null when the folder can't be listed.
        if (files == null) {
            return;
        }
        // The trailing "_" makes the pattern match the URL hash followed by the user part, as in
        // cookies_<hash of url>_<hash of user>.
        String part = urlPart(forumUrl) + "_";
        for (File file : files) {
            // contains rather than startsWith lets one pattern match every kind prefix; a leftover
            // path.tmp from writeObject also matches and is deleted.
            if (file.getName().contains(part)) {
                file.delete();
            }
        }
    }

    // ---------------------------------------------------------------- read and write

    public static boolean exists(String path) {
        // isFile excludes folders, so a directory at the path counts as absent.
        return path != null && new File(path).isFile();
    }

    public static boolean contains(String path) {
        return exists(path);
    }

    /** True when the file holds an object that has not expired. */
    public static boolean hasCache(String path) {
        if (!exists(path)) {
            return false;
        }
        // The whole object is deserialized just for this test, and an unreadable file is deleted
        // by readObject as a side effect.
        Object object = readObject(path);
        // Objects that don't extend BaseCacheObject never count as expired here.
        return object != null && !(object instanceof BaseCacheObject && ((BaseCacheObject) object).isExpired());
    }

    /** The stored object, whether expired or not; null when there is none or it can't be read. */
    public static Object readObject(String path) {
        if (!exists(path)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
            return in.readObject();
        } catch (Exception e) {
            // A file written by an older build or cut short is worth nothing; drop it.
            new File(path).delete();
            return null;
        } finally {
            // This close also runs after the return inside the try.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Object read(String path) {
        return readObject(path);
    }

    public static Object getCache(String path) {
        return readCache(path);
    }

    /** The stored object unless it has expired (an expired one is deleted); may be null. */
    @SuppressWarnings("unchecked")
    public static <T> T readCache(String path) {
        return (T) readCache(path, false);
    }

    /** The stored object; with ignoreExpiry false an expired one is deleted and null returned. */
    @SuppressWarnings("unchecked")
    public static <T> T readCache(String path, boolean ignoreExpiry) {
        Object object = readObject(path);
        // For example, an expired BaseCacheObject with ignoreExpiry true is returned as is; with
        // false its file is deleted and null returned. With no file, object is null, the
        // instanceof fails and null is returned.
        if (!ignoreExpiry && object instanceof BaseCacheObject && ((BaseCacheObject) object).isExpired()) {
            remove(path);
            return null;
        }
        // The cast is unchecked: a wrong T fails only at the caller, with a ClassCastException.
        return (T) object;
    }

    /**
     * Writes a serializable object to the file, replacing the old content only once the new one
     * is complete.
     */
    public static boolean writeObject(String path, Object object) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing folders are created, so a path under a folder that doesn't exist yet still
        // works.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing to path.tmp first leaves the old file intact if serialization fails midway.
        File temp = new File(path + ".tmp");
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            out.writeObject(object);
            // Closed here so all buffered bytes reach the temp file before the rename; out is set
            // to null so the finally doesn't close it again.
            out.close();
            out = null;
            // True only when both serialization and the rename succeed.
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // The catch covers objects that can't be serialized (NotSerializableException) as well
            // as I/O errors; the partial temp file is removed.
            temp.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * write, writeCache, saveCache, put, saveCookies and saveCookiesCache all call writeObject and
     * drop its boolean result.
     */
    public static void write(String path, Object object) {
        writeObject(path, object);
    }

    public static void writeCache(String path, Object object) {
        writeObject(path, object);
    }

    public static void saveCache(String path, Object object) {
        writeObject(path, object);
    }

    public static void put(String path, Object object) {
        writeObject(path, object);
    }

    public static void saveCookies(String path, ForumCookiesCache cookies) {
        writeObject(path, cookies);
    }

    public static void saveCookiesCache(String path, ForumCookiesCache cookies) {
        writeObject(path, cookies);
    }

    /** The stored cookies of a forum account unless they have expired. */
    public static ForumCookiesCache loadCookies(String path) {
        Object object = readCache(path);
        // An unexpired object of another type at this path also gives null; an expired entry is
        // deleted by readCache.
        return object instanceof ForumCookiesCache ? (ForumCookiesCache) object : null;
    }

    public static void remove(Object path) {
        if (path != null) {
            // Any object is taken as a path through toString; the delete result is ignored, so a
            // missing file is no error.
            new File(path.toString()).delete();
        }
    }

    public static void delete(Object path) {
        remove(path);
    }

    // ---------------------------------------------------------------- account forum ids

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceUtil.getPreferences(context);
    }

    /** Remembers the ids of the forums the user has accounts on, as "1,2,3". */
    public static void saveForumIds(SharedPreferences preferences, List<Integer> forumIds) {
        // apply updates the in-memory preferences at once but writes to disk asynchronously; an
        // empty list is stored as whatever StringUtils.join returns for it.
        preferences.edit().putString(KEY_ACCOUNT_FORUM_IDS, StringUtils.join(forumIds)).apply();
    }
}
