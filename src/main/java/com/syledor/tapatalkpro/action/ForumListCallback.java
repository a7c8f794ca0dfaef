/*
 * Bridges two callback names: the directory interface's onForumsLoaded forwards to
 * onForumListLoaded, so implementers write only the latter.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * The forums loaded by ForumListLoader, under the name the chat room uses; null when the request
 * failed.
 */
public interface ForumListCallback extends com.syledor.tapatalkpro.action.directory.ForumListCallback {
    void onForumListLoaded(ArrayList<TapatalkForum> forums);

    @Override
    default void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        onForumListLoaded(forums);
    }
}
