package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.social.FollowCache;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Forgets a forum member the user no longer follows, from the record FollowCache keeps per forum
 * account.
 */
public final class UnfollowRecorder {
    private UnfollowRecorder() {
    }

    public static void recordForumUnfollow(Context context, ForumStatus forumStatus, String userId, String name) {
        FollowCache.removeUserByFuid(context, forumStatus, StringUtils.toInt(userId));
    }
}
