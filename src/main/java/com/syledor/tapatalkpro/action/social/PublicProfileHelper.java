/*
 * Follows a forum member automatically when public profiles are enabled for this forum and the
 * member is not already in FollowCache.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;

public final class PublicProfileHelper {

    public static void followIfPublic(Context context, ForumStatus forumStatus, String fuid,
                                      String username, final String auid, boolean search, FollowDoneCallback doneCallback) {
        Context c = context.getApplicationContext();
        context = c != null ? c : context;
        boolean cachedUser = false;
        // Search results are matched by auid in the app-account cache; other members are matched
        // by fuid in the forum/user cache.
        if (search) {
            cachedUser = FollowCache.isUserCachedByAuid(context, StringUtils.toInt(auid));
        } else {
            cachedUser = FollowCache.isUserCachedByFuid(context, forumStatus, StringUtils.toInt(fuid));
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPublicOpen = preferences.getBoolean("public_profile_enabled", true);
        // public_profile_enabled defaults to true, but the per-forum flag defaults to false, so
        // nothing happens until that forum's flag is set.
        if (!cachedUser && isPublicOpen && preferences.getBoolean("setting_public_profile_forum" + forumStatus.tapatalkForum.getId(), false)) {
            UserFollower userFollower = new UserFollower(context, forumStatus);
            // Follows as an auto-follow with a null callback, so the answer is not reported; the
            // source is the signed-in forum user id, and doneCallback runs only when a follow was
            // attempted.
            userFollower.followForumUser(forumStatus.getForumId(), fuid, auid, username, StringUtils.toInt(forumStatus.getUserId()), UserSession.getInstance().getUsername(), true, null);
            if (doneCallback != null)
                doneCallback.onDone();
        }
    }
}
