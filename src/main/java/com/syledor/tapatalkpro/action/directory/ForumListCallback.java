/*
 * Receives the forums loaded by a list request, or null when none could be read.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumListCallback {
    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
