package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.SimpleRequestAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.api.ApiUrls;

/**
 * Stops following a forum member (backend user/follow/remove); the names and ids of both sides
 * are passed for the caller's record, the backend needs only the member's ids.
 */
public class UnfollowUserAction {
    private final Context context;
    private final ForumStatus forumStatus;

    public UnfollowUserAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void unfollow(String forumId, String userId, String targetAuid, String displayName, int myUserId,
                         String myName, boolean fromPush, OnUnfollowListener listener) {
        String url = ApiUrls.getFollowRemoveUrl(context, targetAuid, forumId, userId);
        SimpleRequestAction.request(context, url, listener);
    }

    public interface OnUnfollowListener extends SimpleRequestAction.Callback {
    }
}
