/*
 * Keeps the user's picked forums in one static list and persists it in AccountCache under the
 * selected-forums key that AccountCache gives for the context. saveForumsFromJson parses a JSON
 * array into TapatalkForum entries, adds them to the list and writes the whole list back.
 * loadForumCache refills the list from the stored value, and clearForumCache empties both the list
 * and the stored value. Because the list is static, all three act on the same data whichever
 * instance calls them.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.AccountCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumCacheManager {
    /**
     * Created lazily by the first load or save, so it may still be null before then;
     * clearForumCache checks for that.
     */
    private static ArrayList<TapatalkForum> forumCache;

    ForumCacheManager() {
    }

    public static ForumCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @NonNull
    public static ArrayList<TapatalkForum> loadForumCache(Context context) {
        if (forumCache == null) {
            forumCache = new ArrayList<TapatalkForum>();
        }
        // Emptied before reading, so a missing key or a stored value of the wrong type yields an
        // empty list.
        forumCache.clear();
        String key = AccountCache.getSelectedForumsKey(context);
        boolean isContains = AccountCache.contains(key);
        if (!isContains) return forumCache;

        Object object = AccountCache.read(key);
        if (null == object) return forumCache;
        if (!(object instanceof ArrayList)) return forumCache;

        // Elements that are not TapatalkForum are skipped: a stored list of three items with one
        // foreign object loads two forums.
        for (Object forum : (ArrayList<?>) object) {
            if (forum instanceof TapatalkForum) {
                forumCache.add((TapatalkForum) forum);
            }
        }
        return new ArrayList<TapatalkForum>(forumCache);
    }

    public static void clearForumCache(Context context) {
        if (forumCache != null) {
            forumCache.clear();
        }

        String key = AccountCache.getSelectedForumsKey(context);
        AccountCache.remove(key);
    }

    public final ArrayList<TapatalkForum> saveForumsFromJson(Context context, JSONArray forums) {
        if (forumCache == null) {
            forumCache = new ArrayList<TapatalkForum>();
        }
        // A null or empty array empties the list, so the write below stores an empty list.
        if (forums == null || forums.length() == 0) {
            forumCache.clear();
        } else {
            for (int i = 0; i < forums.length(); i++) {
                JSONObject forum = forums.optJSONObject(i);
                // Entries that are not JSON objects are skipped; the rest are appended after what
                // the list already holds.
                if (forum == null) continue;
                TapatalkForum forumItem = TapatalkForum.getForum(forum);
                forumCache.add(forumItem);
            }
        }

        JSONObject forumReturnObject = new JSONObject();
        try {
            forumReturnObject.put("NumForum", forumCache.size());
        } catch (JSONException e) {
        }

        // With a null context nothing is persisted, but the returned copy still reflects the
        // parse.
        if (context != null) {
            AccountCache.write(AccountCache.getSelectedForumsKey(context), forumCache);
        }

        return new ArrayList<TapatalkForum>(forumCache);
    }
}
