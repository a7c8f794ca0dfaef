/*
 * Callback through which profile lists report that a forum row was tapped.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumClickListener {
    void onForumClick(TapatalkForum forum);
}
