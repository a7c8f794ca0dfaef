/*
 * Callback handing back one TapatalkForum; loadForum passes null when none is found.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumCallback2 {
    void onForumLoaded(TapatalkForum forum);
}
