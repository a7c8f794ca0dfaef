/*
 * Fetches follower, following and blog-liker lists from the web API and hands each caller a list
 * of UserBean, and separately checks which of a set of account ids are followed. The three list
 * requests each build a URL, send it with HttpRequest and route the reply through
 * handleFollowResponse. That method parses the reply, updates the follower or following count in
 * UserInfo2 and filters the entries. The callback lives in one field that each request overwrites,
 * so a reply arriving after a later call goes to the later callback. The tag given at construction
 * switches the filtering to chat-invite mode.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.chat.ChatInviteFragment;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.FetchCallback;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowListLoader {

    private Context context;
    private UserListCallback callback;
    /**
     * Shared UserInfo2 instance whose follower and following counts are overwritten by each
     * successful follower or following reply.
     */
    private UserInfo2 userStats;
    /**
     * Auids, held as strings, that are left out of results in chat-invite mode only; null excludes
     * nobody.
     */
    private List<String> excludedAuids;
    /**
     * Compared with ChatInviteFragment.TAG; the one-argument constructor leaves it null, which
     * selects the ordinary filtering.
     */
    private String tag;

    public FollowListLoader(Context context) {
        this.context = context;
        userStats = UserInfo2.getInstance(context);
    }
    public FollowListLoader(Context context,String s) {
        this.context = context;
        userStats = UserInfo2.getInstance(context);
        tag = s;
    }

    /**
     * A null context or callback drops the call with no reply. Out-of-range paging falls back to
     * defaults, so page 0 with perPage -5 sends &page=1&per_page=30. Each id filter is appended
     * only when it is positive, so passing 0 leaves it off the URL.
     */
    private void requestFollowerList(int targetAuid, int fid, int uid, int page, int perPage, UserListCallback callback) {
        if (context == null) return;
        if (callback == null) return;
        this.callback = callback;
        if (perPage <= 0) perPage = 30;
        if (page <= 0) page = 1;

        String url = UrlBuilder.buildUrl(context, "http://api.example/api/user/follower/list");

        if (fid > 0) url += "&fid=" + fid;
        if (uid > 0) url += "&uid=" + uid;
        if (targetAuid > 0) url += "&target_au_id=" + targetAuid;

        if (page > 0 && perPage > 0) url += "&page=" + page + "&per_page=" + perPage;

        new HttpRequest(context).request(url, new HttpCallback() {

            @Override
            public final void onResponse(Object object) {
                // Type 3 marks a follower reply, so its count goes to setFollowerCount.
                handleFollowResponse(object,3);
            }
        });
    }


    /**
     * The t argument picks which count the reply's count field updates: 2 for following, 3 for
     * followers, and 1 (blog likers) for neither. A failed reply gives the callback null instead
     * of an empty list, while a successful reply with no entries gives an empty list.
     */
    private void handleFollowResponse(Object object,int t) {
        // getBlogLikers does not check its callback, so a null one ends up here and the reply is
        // dropped.
        if (callback == null) return;
        ArrayList<UserBean> followings = null;
        JsonResponse response = JsonResponse.parse(object);
        if (response != null && response.isSuccess() && response.getData() != null) {
            int total = response.getData().optInt("count");
            if (t == 2) userStats.setFollowingCount(total);
            if (t == 3) userStats.setFollowerCount(total);
            followings = new ArrayList<UserBean>();
            JSONArray array = response.getData().optJSONArray("list");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    // An exception while parsing or filtering one entry skips only that entry, and
                    // the rest of the array still loads.
                    try {
                        UserBean userBean = UserBean.getFollowUser(array.optJSONObject(i));

                        if (userBean != null) {
                            // Invite mode keeps only users who are not excluded, have a valid auid
                            // and have a non-empty getTapaUsername.
                            if (ChatInviteFragment.TAG.equals(tag)){
                                // The exclusion list holds strings, so the int auid is turned into
                                // text first; auid 42 matches "42".
                                if (excludedAuids != null && excludedAuids.contains(""+userBean.getAuid()))continue;
                                if (StringUtils.isInvalidId(userBean.getAuid()))continue;
                                if (StringUtils.isEmpty(userBean.getTapaUsername()))continue;
                            }else {
                                // Outside invite mode, a user with fuid 0 and no name is still
                                // listed and shown as Guest.
                                if (userBean.getFuid() == 0 && StringUtils.isEmpty(userBean.getForumUserDisplayNameOrUserName()))
                                    userBean.setForumUsername("Guest");
                            }
                            followings.add(userBean);
                        }
                    } catch (Exception ignored) {}
                }
            }
        }
        callback.onUsersLoaded(followings);
    }
    /**
     * Asks the multi_check endpoint about the comma-separated ids. parseResponse builds the list
     * that onResponse passes on to the listener.
     */
    final  void checkFollowingStatus(String ids,UserListCallback please){
        String url = UrlBuilder.buildUrl(context, "http://api.example/api/ttuser/follow/multi_check") + "&target_au_ids=" + ids;
        new HttpRequest(context).request(url, new HttpCallback() {
             @Override
             public final Object parseResponse(Object object) {
                 ArrayList<UserBean> followings = new ArrayList<UserBean>();
                 JsonResponse response = JsonResponse.parse(object);
                 if (response.getData() != null){
                     JSONArray follows = response.getData().optJSONArray("follows");
                     if (follows != null && follows.length() > 0){
                         for (int i = 0 ; i < follows.length() ; i++){
                             JSONObject js = follows.optJSONObject(i);
                             if (js != null){
                                 JsonReader jr = new JsonReader(js);
                                 UserBean b = new UserBean();
                                 b.setAuid(jr.getInt("au_id"));
                                 b.setIsFollowing(jr.getBoolean("is_following"));
                                 // The au_id value is used for this lookup and is then replaced by
                                 // the BUser entity id parsed as an int. The name and thumbnail
                                 // come from the same BUser.
                                 BUser bu = DaoCore.a(BUser.class,b.getAuid());
                                 b.setAuid(Integer.valueOf(bu.getEntityID()));
                                 b.setTapaUsername(bu.getName());
                                 b.setTapaAvatarUrl(bu.getPictureThumbnail());
                                 followings.add(b);
                             }
                         }
                     }
                 }
                 return followings;
             }

             @Override
            public final void onResponse(Object object) {
                // A null listener is allowed here; the reply is then dropped.
                if (please != null)
                    please.onUsersLoaded((ArrayList<UserBean>) object);
            }

        });
    }

    /**
     * Needs both fid and uid to be positive, otherwise it returns without a callback. The target
     * auid is sent as 0, so it stays off the URL.
     */
    public final void getFollowers(int fid, int uid, int page, int perPage, UserListCallback callback) {
        if (fid <= 0) return;
        if (uid <= 0) return;
        requestFollowerList(0, fid, uid, page, perPage, callback);
    }

    /**
     * Needs a positive target auid. The forum and user ids are sent as 0 and are left off the URL.
     */
    public final void getFollowersOfUser(int targetAuid, int page, int perPage, UserListCallback callback) {
        if (targetAuid <= 0) return;
        requestFollowerList(targetAuid, 0, 0, page, perPage, callback);

    }

    /**
     * Asks for followees with the tapatalk flag set and no forum filter.
     */
    public final void getFollowing(int targetAuid, int page, int perPage, UserListCallback callback) {
        this.requestFollowingList(targetAuid, true, 0, page, perPage, callback);
    }


    /**
     * Uses the same guards and paging defaults as the follower request, plus a followees value
     * picked by the flag. The reply is handled as type 2, which updates the following count.
     */
    public final void requestFollowingList(int targetAuid, boolean tapatalk, int fid, int page, int perPage, UserListCallback callback) {
        if (context == null) return;
        if (callback == null) return;

        this.callback = callback;
        if (perPage <= 0) perPage = 30;
        if (page <= 0) page = 1;
        String url = UrlBuilder.buildUrl(context, "http://api.example/api/user/following/list");

        if (fid > 0) url += "&fid=" + fid;
        if (targetAuid > 0) url += "&target_au_id=" + targetAuid;
        if (tapatalk) url += "&followees=tapatalk";
        else url += "&followees=forum";

        if (page > 0 && perPage > 0) url += "&page=" + page + "&per_page=" + perPage;

        new HttpRequest(context).request(url, new HttpCallback() {

            @Override
            public final void onResponse(Object object) {
                handleFollowResponse(object,2);
            }
        });
    }

    /**
     * A null ids string returns without a callback. When DaoCore.a gives back no users for the
     * split ids, fetchRoomMembers runs first and the status check follows once it reports back.
     * Otherwise the check runs at once.
     */
    public final void loadFollowingStatus(String ids,UserListCallback please){
        if (ids == null) return;
        callback = please;
        List<BUser> users = DaoCore.a(ids.split(","));
        if (users == null || users.size() == 0){
            ChatManager.getInstance().fetchRoomMembers(ids, new FetchCallback() {
                @Override
                public final void onFetched() {
                    checkFollowingStatus(ids,please);
                }
            });
        }else {
            checkFollowingStatus(ids,please);
        }
    }

    /**
     * A null context or an empty forum or blog id returns with no reply. Type 1 means the reply
     * updates neither count in UserInfo2.
     */
    public final void getBlogLikers(String fid,String blogId,UserListCallback callback) {
        if (context == null) return;
        if (StringUtils.isEmpty(fid)) return;
        if (StringUtils.isEmpty(blogId)) return;
        this.callback = callback;
        String url = UrlBuilder.buildUrl(context, "http://api.example/api/firebase/list_blog_liker");
        url += "&fid=" + fid;
        url += "&blog_id=" + blogId;
        new HttpRequest(context).request(url, new HttpCallback() {

            @Override
            public final void onResponse(Object object) {
                handleFollowResponse(object,1);
            }
        });
    }

    /**
     * Takes effect only in invite mode. The field refers to the caller's list itself, so later
     * changes the caller makes apply to replies handled afterwards.
     */
    public final void setExcludedAuids(List<String> excludedAuids){
        this.excludedAuids = excludedAuids;
    }
}
