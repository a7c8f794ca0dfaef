package com.syledor.tapatalkpro.directory.onboarding;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * One row of ObForumListAdapter: its view type and, for forum rows, the forum.
 */
final class ForumListItem {
    int viewType;
    TapatalkForum forum;

    public ForumListItem(int type) {
        this.viewType = type;
    }

    public ForumListItem(int type, TapatalkForum forum) {
        this.viewType = type;
        this.forum = forum;
    }
}
