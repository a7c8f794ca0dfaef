package com.syledor.tapatalkpro.action.user;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Forgets a forum member the user no longer follows, from the record FollowCache keeps per forum
 * account.
 */
public final class UnfollowRecorder {
    private UnfollowRecorder() {
    }

    public static void recordForumUnfollow(Context context, ForumStatus forumStatus, String userId, String name) {
        String key = AccountCache.getCachePath(context) + "/" + forumStatus.getForumId() + forumStatus.getUserId();
        Object cached = AccountCache.readObject(key);
        if (!(cached instanceof List)) {
            return;
        }
        int fuid = StringUtils.toInt(userId);
        List<UserBean> users = (List<UserBean>) cached;
        for (Iterator<UserBean> it = users.iterator(); it.hasNext(); ) {
            if (it.next().getFuid() == fuid) {
                it.remove();
            }
        }
        AccountCache.writeObject(key, users);
    }
}
