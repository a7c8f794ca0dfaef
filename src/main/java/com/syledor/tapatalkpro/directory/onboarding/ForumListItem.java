package com.syledor.tapatalkpro.directory.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * The type argument is ignored: the forum constructor always yields 3 and the plain one always
 * yields 5.
 */
final class ForumListItem {
    int viewType;
    TapatalkForum forum;

    public ForumListItem(int type) {
        this.viewType = 5;
    }

    public ForumListItem(int type, TapatalkForum forum) {
        this.viewType = 3;
        this.forum = forum;
    }
}
