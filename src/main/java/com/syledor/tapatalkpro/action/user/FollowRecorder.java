package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.action.social.FollowCache;
import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Remembers the people the user followed (so invite prompts skip them): an app account by its
 * id, a forum member by forum and user id.
 */
public final class FollowRecorder {
    private FollowRecorder() {
    }

    public static void recordTapatalkFollow(Context context, int auid, String name) {
        FollowCache.cacheUserByAuid(context, auid, name);
    }

    public static void recordForumFollow(Context context, ForumStatus forumStatus, int userId, String name) {
        FollowCache.cacheUserByFuid(context, forumStatus, userId, name);
    }
}
