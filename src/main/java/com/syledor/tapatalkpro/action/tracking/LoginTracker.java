/*
 * Reads a forum session's forum id and user id, the user's name when the session is logged in, and
 * an identity value from StringUtils. A null status is skipped entirely.
 */
package com.syledor.tapatalkpro.action.tracking;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;

public final class LoginTracker {
    private Context context;

    public LoginTracker(Context context) {
        this.context = context;
    }

    public final void recordStatus(ForumStatus fs) {
        if (fs != null) {
            // The values are read but not reported anywhere.
            fs.getForumId();
            fs.tapatalkForum.getUserId();
            if (fs.isLogin()) {
                fs.tapatalkForum.getUserNameOrDisplayName();
            }
            StringUtils.getIdentity();
        }
    }
}
