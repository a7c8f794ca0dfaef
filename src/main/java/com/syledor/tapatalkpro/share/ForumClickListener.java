/*
 * Reports the forum behind a tapped grid cell to its owner.
 */
package com.syledor.tapatalkpro.share;

import com.syledor.tapatalkpro.bean.TapatalkForum;

interface ForumClickListener {
    void onForumClick(TapatalkForum forum);
}
