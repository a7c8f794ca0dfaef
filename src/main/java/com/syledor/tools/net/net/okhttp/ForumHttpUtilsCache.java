/*
 * Keeps one OkForumHttpUtils per forum id. The first request for an id builds it with
 * OkForumHttpUtils.getInstance, and later requests reuse it. One shared cache comes from
 * getInstance.
 */
package com.syledor.tools.net.net.okhttp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class ForumHttpUtilsCache {
    // One http utils instance per forum id
    private SparseArray<OkForumHttpUtils> forumUtils = new SparseArray<>();

    public static ForumHttpUtilsCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized so the check and the store happen as one step, and two threads asking for a new
     * forum get the same instance. The forum must carry a non-null id, because intValue() is
     * called on it.
     */
    public final synchronized OkForumHttpUtils getForumHttpUtils(Context context, @NonNull TapatalkForum forum) {
        if (this.forumUtils.get(forum.getId().intValue()) == null) {
            OkForumHttpUtils utils = OkForumHttpUtils.getInstance(context, forum);
            this.forumUtils.append(forum.getId(), utils);
        }

        return this.forumUtils.get(forum.getId().intValue());
    }
}
