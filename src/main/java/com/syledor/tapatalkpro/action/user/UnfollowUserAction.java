package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.ActionCallback;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.JsonResponse;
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
                         String myName, boolean fromPush, final OnUnfollowListener listener) {
        String url = ApiUrls.getFollowRemoveUrl(context, targetAuid, forumId, userId);
        UrlRequester.requestWithCallback(context, url, new ActionCallback() {
            @Override
            public void onResult(JsonResponse response) {
                if (listener != null) {
                    listener.onResult(response != null && response.isSuccess());
                }
            }
        });
    }

    public interface OnUnfollowListener {
        void onResult(boolean success);
    }
}
