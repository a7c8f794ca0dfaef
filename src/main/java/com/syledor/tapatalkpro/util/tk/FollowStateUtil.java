/*
 * A single predicate over a ProfilesCheckFollowBean in which every condition must hold; a null
 * bean means no chat.
 */
package com.syledor.tapatalkpro.util.tk;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Rules read from the follow state of another user.
 */
public final class FollowStateUtil {
    private FollowStateUtil() {
    }

    /**
     * A chat is possible with a user who has an app account, allows chats, and between whom and
     * the user there is no block either way.
     */
    public static boolean canChat(ProfilesCheckFollowBean bean) {
        // The null check comes first, so no getter is ever called on null.
        return bean != null && bean.isTid() && bean.isCanChat() && !bean.isBlocked() && !bean.isBlocking();
    }
}
