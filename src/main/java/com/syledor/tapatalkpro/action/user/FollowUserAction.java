package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.SimpleRequestAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;

/**
 * Follows a forum member from the signed-in app account (backend user/follow/add with the
 * member's forum id and user id, and its app account when it has one).
 */
public class FollowUserAction {
    private final Context context;
    private final ForumStatus forumStatus;

    public FollowUserAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void follow(String forumId, String userId, String targetAuid, OnFollowListener listener) {
        String url = ApiUrls.getFollowAddUrl(context, targetAuid, forumId, userId, null,
                StringUtils.toInt(forumStatus.getUserId()), forumStatus.tapatalkForum.getDisplayNameOrUsername(), false);
        SimpleRequestAction.request(context, url, listener);
    }

    public interface OnFollowListener extends SimpleRequestAction.Callback {
    }
}
