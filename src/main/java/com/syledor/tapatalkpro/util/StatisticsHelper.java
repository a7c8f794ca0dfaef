/*
 * Removes repeated users from forum user lists and, on the top-users path, adds each user's app
 * account id and follow state. loadTapaUsers first deduplicates, then sends one follow-status
 * request for all remaining users and copies matching results onto those same UserBean objects
 * before calling back. loadUsers only deduplicates. Both report a new list that holds the original
 * user objects, so any change made here is visible to every other holder of those beans.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Prepares forum users for the people and chat lists: each user once, and for the chat lists the
 * app account of each forum user, as the app's backend knows it (user/follow/multi_check).
 */
public class StatisticsHelper {
    private final Context context;
    private final ForumStatus forumStatus;

    /** A helper for the users of a forum. */
    public StatisticsHelper(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Reports the users, without repeats, as the top users of the forum, each with its app account
     * (au_id) and follow state when the backend names one; unchanged when it cannot tell.
     */
    public void loadTapaUsers(List<UserBean> users, final TapaUserCallback callback) {
        // Without a callback there is no one to report to, so not even the lookup is made.
        if (callback == null) {
            return;
        }
        final ArrayList<UserBean> distinct = distinct(users);
        // With no forum, no context or no users, no lookup can be built, so the deduplicated list
        // is reported at once, synchronously, with no au_id set here.
        if (forumStatus == null || context == null || distinct.isEmpty()) {
            callback.onTopUsersLoaded(distinct);
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (UserBean user : distinct) {
            // One entry per user, written as forum id, dash, forum user id and joined with commas:
            // forum 12 with users 5 and 9 gives "12-5,12-9". Users kept by name still go in with
            // their fuid as it stands.
            ids.append(ids.length() > 0 ? "," : "").append(forumStatus.getForumId()).append("-").append(user.getFuid());
        }
        // The result arrives through the adapter, possibly after this method has returned.
        // distinct is final so that the adapter can update and then report that same list.
        new FollowStatusLoader(context).fetchFollowStatus(ids.toString(), false, new FollowCallbackAdapter() {
            @Override
            public void onFollowStatus(boolean isSucc, String errorMsg, List<ProfilesCheckFollowBean> followList) {
                // isSucc and errorMsg are not looked at: a request that brings no list leaves
                // every user as it was, and the list is still reported, so the callback fires
                // whatever the outcome.
                if (followList != null) {
                    for (ProfilesCheckFollowBean follow : followList) {
                        for (UserBean user : distinct) {
                            // A result is applied only when its uid, parsed with toInt (0 for bad
                            // text), equals the user's fuid and it names an account above 0. A uid
                            // "5" with target_au_id "0" leaves user 5 unchanged.
                            if (StringUtils.toInt(follow.getUid()) == user.getFuid() && StringUtils.toInt(follow.getTarget_au_id()) > 0) {
                                user.setAuid(StringUtils.toInt(follow.getTarget_au_id()));
                                user.setIsFollowing(follow.isIs_following());
                            }
                        }
                    }
                }
                callback.onTopUsersLoaded(distinct);
            }
        });
    }

    /** Reports the users, without repeats, as loaded. */
    public void loadUsers(List<UserBean> users, UserListCallback callback) {
        if (callback != null) {
            callback.onUsersLoaded(distinct(users));
        }
    }

    /** The users in their order, each forum user (by forum user id, else name) once. */
    private static ArrayList<UserBean> distinct(List<UserBean> users) {
        // Returns an empty list, never null, so callers can iterate without checking.
        ArrayList<UserBean> result = new ArrayList<UserBean>();
        if (users == null) {
            return result;
        }
        HashSet<String> seen = new HashSet<String>();
        for (UserBean user : users) {
            if (user == null) {
                continue;
            }
            // Users with a positive fuid are keyed by that id and all others by name, under
            // different prefixes, so id 5 never collides with a user named "5". Two users without
            // an id and with the same name, or both with a null name ("name:null"), count as one.
            String key = user.getFuid() > 0 ? "id:" + user.getFuid() : "name:" + user.getForumUsername();
            // HashSet.add returns false for a key already seen, so the first occurrence wins and
            // the input order is kept.
            if (seen.add(key)) {
                result.add(user);
            }
        }
        return result;
    }
}
