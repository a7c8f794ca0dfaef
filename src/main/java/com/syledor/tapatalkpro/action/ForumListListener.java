/*
 * Callback handing back a list of TapatalkForum objects, empty when a request yields none.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumListListener {
    void onForumListLoaded(ArrayList<TapatalkForum> forums);
}
