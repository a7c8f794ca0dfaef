/*
 * Loads a user's followees grouped by forum and delivers them through GroupFolloweesCallback.
 * loadGroupFollowees sends the request, parseGroupFollowees turns the raw reply into a map inside
 * parseResponse, and onResponse unpacks that map. Every followee first goes into group fid 0. Each
 * forum group then gets clones of its matching followees with the forum id, name, uid and display
 * name set, and the grouped lists are cached in FollowCache. The context is held weakly, so once
 * it is collected no new load starts.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.util.SparseArray;

import com.syledor.tapatalkpro.action.social.FollowCache;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupFolloweeLoader {

    private WeakReference<Context> contextRef;
    /**
     * Read only when the reply arrives, so a second load issued before the first reply sends both
     * results to the newer callback.
     */
    GroupFolloweesCallback callback;

    public GroupFolloweeLoader(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Always returns a map with keys forum_list, userbean_list and following_auid_list, which stay
     * empty for an invalid reply or one with no followees. An exception stops parsing, returns
     * what was filled so far and skips the cache write. Example: followees 7 and 9 plus group fid
     * 12 holding au_id 9 with uid 40 give forum_list {0, 12}, userbean_list {0: [7, 9], 12: [copy
     * of 9 with fuid 40]} and following_auid_list [7, 9].
     */
    final HashMap<String, Object> parseGroupFollowees(JsonResponse response) {
        SparseArray<String> forumList = new SparseArray<>();
        SparseArray<ArrayList<UserBean>> userBeanList = new SparseArray<>();
        ArrayList<Integer> followingAuids = new ArrayList<>();
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("forum_list", forumList);
        resultMap.put("userbean_list", userBeanList);
        resultMap.put("following_auid_list", followingAuids);

        if (JsonResponse.isValid(response)) {
            try {
                JSONObject data = response.getData();
                JSONArray followees = data.optJSONArray("followees");
                JSONArray groups = data.optJSONArray("groups");

                if (followees != null && followees.length() != 0) {
                    // Without groups, fid 0 still gets every followee below.
                    if (groups == null) groups = new JSONArray();

                    JsonReader json = new JsonReader(null);
                    SparseArray<UserBean> allFollowees = new SparseArray<>(); // auid -> UserBean

                    for (int i = 0; i < followees.length(); i++) {
                        json.setJson(followees.optJSONObject(i));
                        UserBean followee = new UserBean();

                        followee.setIsFollowing(true);
                        int followeeAuid = json.getInt("au_id");
                        followee.setAuid(followeeAuid);
                        followee.setTapaUsername(json.getString("tt_display_name", ""));
                        followee.setTapaAvatarUrl(json.getString("tt_avatar", ""));
                        followee.setVipStatus(json.getInt("tt_vip_status"));

                        // A repeated au_id replaces the earlier bean in this lookup, while the
                        // auid list keeps one entry per id.
                        allFollowees.put(followeeAuid, followee);
                        addUserToForum(userBeanList, followee, 0); // fid 0 holds every followee

                        if (!followingAuids.contains(followeeAuid)) followingAuids.add(followeeAuid);
                    }

                    if (userBeanList.get(0) != null) {
                        forumList.put(0, "Tapatalk"); // fid 0 group
                    }

                    // A second reader is needed because json still holds the current group while
                    // its users are read.
                    JsonReader groupJson = new JsonReader(null);

                    // A group whose fid is 0 would overwrite the fid 0 name and add its members to
                    // the fid 0 list.
                    for (int i = 0; i < groups.length(); i++) {
                        json.setJson(groups.optJSONObject(i));
                        int fid = json.getInt("fid");
                        String forumName = json.getString("forum_name", "");
                        JSONArray users = json.getJSONArray("users");
                        // A group with no users gets no forum_list entry.
                        if (users == null || users.length() == 0) continue;
                        forumList.put(fid, forumName);

                        for (int j = 0; j < users.length(); j++) {
                            groupJson.setJson(users.optJSONObject(j));
                            UserBean followee = allFollowees.get(groupJson.getInt("au_id"));
                            // Group members that are not among the followees are skipped.
                            if (followee != null) {
                                UserBean forumUser = (UserBean) followee.clone();
                                forumUser.setFid(fid);
                                forumUser.setForumName(forumName);
                                forumUser.setFuid(groupJson.getInt("uid"));
                                forumUser.setForumUsername(groupJson.getString("display_name", ""));

                                addUserToForum(userBeanList, forumUser, fid);
                            }
                        }
                    }

                    // The grouped lists are cached only while the context is still reachable.
                    if (contextRef != null && contextRef.get() != null) FollowCache.cacheUserMap(contextRef.get(), userBeanList);
                }
            } catch (Exception ignored) {}
        }

        return resultMap;
    }

    /**
     * Creates the list for a fid on first use. A bean is added only if contains finds no equal one
     * already there, so duplicates under one fid are dropped.
     */
    private static void addUserToForum(SparseArray<ArrayList<UserBean>> allFollowees, UserBean userBean, int fid) {
        if (allFollowees.get(fid) == null) allFollowees.put(fid, new ArrayList<UserBean>());
        if (!allFollowees.get(fid).contains(userBean)) allFollowees.get(fid).add(userBean);
    }

    /**
     * Loads the followees of the given user grouped by forum. The callback receives fid to forum name,
     * fid to the followees under that forum, and the auids of all followees.
     */
    public final void loadGroupFollowees(int targetAuid, final GroupFolloweesCallback callback) {
        // A non-positive target auid or a released context returns without calling back.
        if (targetAuid <= 0) return;
        if (contextRef == null) return;
        final Context context = contextRef.get();
        if (context == null) return;

        this.callback = callback;

        StringBuilder url = new StringBuilder(UrlBuilder.buildUrl(context, "http://api.example/api/user/group_followees"));
        if (targetAuid > 0) url.append("&target_au_id=").append(targetAuid);

        new HttpRequest(context).request(url.toString(), new HttpCallback() {
            @Override
            public final void onResponse(Object object) {
                HashMap<String, Object> resultMap = (HashMap<String, Object>) object;
                if (GroupFolloweeLoader.this.callback == null) return;

                // A null parse result lands here, and the callback then gets three empty
                // collections.
                if (!(resultMap instanceof HashMap)) {
                    GroupFolloweeLoader.this.callback.onGroupFolloweesLoaded(new SparseArray<String>(), new SparseArray<ArrayList<UserBean>>(), new ArrayList<Integer>());
                    return;
                }

                SparseArray<String> forumList = (SparseArray<String>) resultMap.get("forum_list");
                SparseArray<ArrayList<UserBean>> userBeanList = (SparseArray<ArrayList<UserBean>>) resultMap.get("userbean_list");
                ArrayList<Integer> followingAuids = (ArrayList<Integer>) resultMap.get("following_auid_list");

                GroupFolloweeLoader.this.callback.onGroupFolloweesLoaded(forumList, userBeanList, followingAuids);
            }

            @Override
            public final Object parseResponse(Object object) {
                // Parsing happens here, and the returned map is what onResponse receives.
                return GroupFolloweeLoader.this.parseGroupFollowees(JsonResponse.parse(object));
            }
        });
    }
}
