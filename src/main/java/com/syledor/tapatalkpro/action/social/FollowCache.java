/*
 * Keeps small per-account lists of users in AccountCache so other code can ask whether a member
 * was already handled. Forum members are stored by fuid under a key built from the cache path,
 * forum id and signed-in user id. App accounts are stored by auid under a key of the cache path
 * and that auid. Each add or remove reads the whole stored List, changes it and writes it back, so
 * a key's list holds one entry per id as long as only these methods write it. cacheUserMap stores
 * a separate id-to-users map under its own key.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AccountCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FollowCache {

    public static void cacheUserByFuid(Context context, ForumStatus forumStatus, final int fuid, final String name) {
        // The key joins forum id and user id with no separator, e.g. forum "12" and user "34" give
        // <cachePath>/1234; removeUserByFuid and isUserCachedByFuid build the same key.
        String key = AccountCache.getCachePath(context) + "/" + forumStatus.getForumId() + forumStatus
                .getUserId();
        Object cacheObject = AccountCache.readObject(key);
        boolean cache = false;
        List<UserBean> alreadyCache;
        // A stored value that is not a List is treated as no cache and is replaced by a fresh list
        // on write.
        if (cacheObject != null && cacheObject instanceof List) {
            alreadyCache = (List<UserBean>) cacheObject;
            for (UserBean rc : alreadyCache) {
                if (rc.getFuid() == fuid) {
                    cache = true;
                    break;
                }
            }
        } else {
            alreadyCache = new ArrayList<>();
        }
        // A fuid already present leaves the stored list untouched, so repeated calls for the same
        // member write nothing.
        if (!cache) {
            UserBean userBean = new UserBean();
            userBean.setFuid(fuid);
            userBean.setForumUsername(name);
            alreadyCache.add(userBean);
            AccountCache.writeObject(key, alreadyCache);
        }
    }

    /**
     * Drops the entries of fuid from the list cacheUserByFuid keeps; nothing is written when no
     * List is stored.
     */
    public static void removeUserByFuid(Context context, ForumStatus forumStatus, int fuid) {
        String key = AccountCache.getCachePath(context) + "/" + forumStatus.getForumId() + forumStatus.getUserId();
        Object cacheObject = AccountCache.readObject(key);
        if (!(cacheObject instanceof List)) {
            return;
        }
        List<UserBean> alreadyCache = (List<UserBean>) cacheObject;
        // Removing through the iterator drops every entry with this fuid without the
        // ConcurrentModificationException a for-each removal would throw; the list is written back
        // even when nothing matched.
        for (Iterator<UserBean> it = alreadyCache.iterator(); it.hasNext(); ) {
            if (it.next().getFuid() == fuid) {
                it.remove();
            }
        }
        AccountCache.writeObject(key, alreadyCache);
    }

    /**
     * True only when a List is stored under the forum/user key and one of its entries has this
     * fuid; a missing value gives false.
     */
    public static boolean isUserCachedByFuid(Context context, ForumStatus forumStatus, int fuid) {
        String key = AccountCache.getCachePath(
                context) + "/" + forumStatus.getForumId() + forumStatus.getUserId();
        Object cacheObject = AccountCache.readObject(key);
        boolean cache = false;
        List<UserBean> alreadyCache;
        if (cacheObject != null && cacheObject instanceof List) {
            alreadyCache = (List<UserBean>) cacheObject;
            for (UserBean rc : alreadyCache) {
                if (rc.getFuid() == fuid) {
                    cache = true;
                    break;
                }
            }
        }
        return cache;
    }

    public static void cacheUserByAuid(Context context, final int auid, final String name) {
        // Each auid has its own key, so through this method the list under it only ever gains
        // entries for that same auid.
        String key = AccountCache.getCachePath(context) + "/" + auid;

        Object cacheObject = AccountCache.readObject(key);
        boolean cache = false;
        List<UserBean> alreadyCache;
        if (cacheObject != null && cacheObject instanceof List) {
            alreadyCache = (List<UserBean>) cacheObject;
            for (UserBean rc : alreadyCache) {
                if (rc.getAuid() == auid) {
                    cache = true;
                    break;
                }
            }
        } else {
            alreadyCache = new ArrayList<>();
        }
        if (!cache) {
            UserBean userBean = new UserBean();
            userBean.setAuid(auid);
            userBean.setTapaUsername(name);
            alreadyCache.add(userBean);
            AccountCache.writeObject(key, alreadyCache);
        }
    }

    public static boolean isUserCachedByAuid(Context context, int auid) {
        String key = AccountCache.getCachePath(context) + "/" + auid;

        Object cacheObject = AccountCache.readObject(key);
        boolean cache = false;
        List<UserBean> alreadyCache;
        if (cacheObject != null && cacheObject instanceof List) {
            alreadyCache = (List<UserBean>) cacheObject;
            for (UserBean rc : alreadyCache) {
                if (rc.getAuid() == auid) {
                    cache = true;
                    break;
                }
            }
        }
        return cache;
    }

    /**
     * Copies the SparseArray into a HashMap keyed by the same ints before writing; any exception
     * is dropped, so a failed write is not reported to the caller.
     */
    public static void cacheUserMap(Context context, SparseArray<ArrayList<UserBean>> users) {
        try {
            String cacheKey = AccountCache.getUserMapCachePath(context);
            Map<Integer, ArrayList<UserBean>> map = new HashMap<>();
            for (int i = 0; i < users.size(); i++) {
                map.put(users.keyAt(i), users.valueAt(i));
            }
            AccountCache.writeObject(cacheKey, map);
        } catch (Exception ignored) {
        }
    }
}
