/*
 * Checks one forum member's follow status through CheckFollowAction and reports it to a
 * FollowCheckCallback. A null answer becomes a failure carrying a placeholder bean built by
 * reportEmptyFollowStatus. The callback passes through a static field shared by every instance,
 * which reportEmptyFollowStatus reads, so it must be set just before that method runs.
 */
package com.syledor.tapatalkpro.action.social;

import android.content.Context;

import com.syledor.tapatalkpro.action.user.CheckFollowAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.StringUtils;

public final class FollowChecker {

    private Context context;
    private static FollowCheckCallback callback;

    public FollowChecker(Context context) {
        Context c = context.getApplicationContext();
        // Keeps the application context when there is one, falling back to the given context.
        this.context = c != null ? c : context;
    }

    private static void reportEmptyFollowStatus() {
        ProfilesCheckFollowBean bean = new ProfilesCheckFollowBean();
        bean.setTarget_au_id("");
        bean.setAvatar("");
        bean.setIs_following(false);
        bean.setTid(false);
        bean.setDisplay_name("");
        bean.setVipStatus("0");
        bean.setCanChat(true);
        callback.onCheckResult(false, bean);
    }

    /**
     * Asks the backend how the signed-in account stands with the forum member (user/follow/
     * multi_check); when it cannot tell, the callback gets a failure with an empty, not-following
     * result that allows chat.
     */
    public void checkFollow(ForumStatus forumStatus, String fuid,
                            int source, int sourceId, final FollowCheckCallback callback) {
        // A null forumStatus returns without calling the callback at all.
        if (forumStatus == null) return;
        FollowChecker.callback = callback;
        new CheckFollowAction(context).check(forumStatus, fuid, 1, 1, new CheckFollowAction.OnCheckFollowListener() {
            @Override
            public void onResult(ProfilesCheckFollowBean bean) {
                if (bean == null) {
                    // Set again here because another checkFollow may have replaced the static
                    // field since this check began.
                    FollowChecker.callback = callback;
                    reportEmptyFollowStatus();
                } else {
                    callback.onCheckResult(true, bean);
                }
            }
        });
    }
}
