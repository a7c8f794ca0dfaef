/*
 * Receives the forum once openForumById finds it or loads it.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

interface ForumReadyCallback {

    void onForumReady(TapatalkForum tapatalkForum);
}
