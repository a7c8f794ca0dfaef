package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.social.FollowStatusLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the backend how the signed-in app account stands with a forum member (POST
 * user/follow/multi_check with fid_uids "fid-uid"): following, blocked, blocking, app account, VIP
 * and whether a chat is possible. The listener gets null when the backend could not tell.
 */
public class CheckFollowAction {
    private final Context context;

    public CheckFollowAction(Context context) {
        this.context = context;
    }

    /** page and perPage are the check's paging (the profile asks for 1 and 1). */
    public void check(ForumStatus forumStatus, final String userId, int page, int perPage,
                      final OnCheckFollowListener listener) {
        if (forumStatus == null || UserSession.getInstance().isGuest()) {
            listener.onResult(null);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("au_id", String.valueOf(UserSession.getInstance().getAuId()));
        params.put("token", UserSession.getInstance().getToken());
        params.put("fid_uids", forumStatus.getForumId() + "-" + userId);
        params.put("page", String.valueOf(page));
        params.put("per_page", String.valueOf(perPage));
        FollowStatusLoader.postMultiCheck(context, params, true, new FollowStatusLoader.MultiCheckListener() {
            @Override
            public void onUsers(JSONArray users) {
                JSONObject user = null;
                if (users != null && users.length() > 0) {
                    user = users.optJSONObject(0);
                }
                listener.onResult(user == null ? null : toBean(user, userId));
            }
        });
    }

    /** A member's entry of a multi_check answer; userId stands in when the entry names no uid. */
    public static ProfilesCheckFollowBean toBean(JSONObject json, String userId) {
        JsonReader reader = new JsonReader(json);
        ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
        bean.setUid(reader.getString("uid", userId));
        int auid = reader.getInteger("au_id", 0);
        bean.setTarget_au_id(auid > 0 ? String.valueOf(auid) : "");
        bean.setTid(auid > 0);
        bean.setIs_following(reader.getBoolean("is_following", false));
        bean.setBlocked(reader.getBoolean("is_blocked", false));
        bean.setBlocking(reader.getBoolean("blocking", false));
        bean.setVipStatus(String.valueOf(reader.getInteger("tt_vip_status", 0)));
        bean.setCanChat(reader.getBoolean("is_chatable", auid > 0));
        bean.setForumProfileEnable(reader.getBoolean("forum_profile_enabled", true));
        bean.setAvatar(reader.getString("avatar", ""));
        bean.setDisplay_name(reader.getString("display_name", ""));
        bean.setFollowers(reader.getInteger("follower_count", 0));
        bean.setFollowings(reader.getInteger("following_count", 0));
        return bean;
    }

    public interface OnCheckFollowListener {
        void onResult(ProfilesCheckFollowBean bean);
    }
}
