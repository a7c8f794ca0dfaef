/*
 * Stores onboarding state in two places. Forum lists go through AccountCache under the
 * cached-forums key, while selected tags, followee ids and a followed forum id list live in a
 * private SharedPreferences file. The tag and followee saves remove the old value and write a new
 * one only when there is something to store. The string getters return an empty string when
 * nothing is stored, and getCachedForums returns null. clearPrefs wipes the whole preferences file
 * and the in-memory interest tags.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

public final class OnboardingHelper {
    private static ArrayList<InterestTag> interestTags;

    public static SharedPreferences getPrefs() {
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.newonboarding.obhelper", 0);
    }

    public static ArrayList<TapatalkForum> getCachedForums(Context context) {
        String key = AccountCache.getCachedForumsKey(context);
        boolean isContains = AccountCache.contains(key);
        // Null means nothing is cached, as opposed to an empty list, and callers must check for
        // it.
        if (!isContains) return null;

        Object result = AccountCache.read(key);
        if (null != result) {
            if (!(result instanceof ArrayList<?>)) return null;
            try {
                return (ArrayList<TapatalkForum>) result;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static void saveCachedForums(Context context, ArrayList<TapatalkForum> forums) {
        String key = AccountCache.getCachedForumsKey(context);
        // An empty list removes the key, so getCachedForums then returns null rather than an empty
        // list.
        if (StringUtils.isEmptyCollection(forums)) {
            AccountCache.remove(key);
        } else {
            AccountCache.write(key, forums);
        }
    }

    public static void saveSelectedTags(ArrayList<String> tags) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor edit = pref.edit();
        if (pref.contains("selected_tags")) edit.remove("selected_tags");
        String tagstr = StringUtils.join(tags);
        // An empty join leaves the key removed, so getSelectedTags then returns an empty string.
        if (!StringUtils.isEmpty(tagstr)) {
            edit.putString("selected_tags", tagstr);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getter called right after sees the new value.
        edit.apply();
    }

    public static String getSelectedTags() {
        SharedPreferences pref = getPrefs();
        return !pref.contains("selected_tags") ? "" : pref.getString("selected_tags", "");
    }

    public static void clearPrefs() {
        getPrefs().edit().clear().apply();
        if (interestTags != null) {
            interestTags.clear();
        }
    }

    public static String getFollowedFidList() {
        SharedPreferences pref = getPrefs();
        return !pref.contains("followed_fid_list") ? "" : pref.getString("followed_fid_list", "");
    }

    public static void saveFolloweeIds(ArrayList<UserBean> users) {
        SharedPreferences pref = getPrefs();
        SharedPreferences.Editor edit = pref.edit();
        if (pref.contains("FOLLOWEE_IDS")) edit.remove("FOLLOWEE_IDS");
        if (!StringUtils.isEmptyCollection(users)) {
            StringBuilder user = new StringBuilder("");

            boolean ins = true;
            for (UserBean userBean : users) {
                // Users missing either id are dropped: for fid 12/fuid 5, fid 3/fuid 0 and fid
                // 7/fuid 9 the stored string is 12:5,7:9.
                if (userBean.getFid() == 0 || userBean.getFuid() == 0)
                    continue;
                // The flag puts a comma before each kept entry except the first, so a skipped
                // first user adds no leading comma.
                if (ins) {
                    ins = false;
                } else {
                    user.append(",");
                }
                user.append(userBean.getFid());
                user.append(":");
                user.append(userBean.getFuid());
            }
            edit.putString("FOLLOWEE_IDS", user.toString());
        }

        edit.apply();
    }

    public static String getFolloweeIds() {
        SharedPreferences pref = getPrefs();
        return pref.getString("FOLLOWEE_IDS", "");
    }
}
