/*
 * Forum-list callback that opens the first forum of the loaded list in the activity given at
 * construction; an empty list opens nothing.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class OpenFirstForumIfAnyListener implements ForumListListener {
    final Activity activity;

    OpenFirstForumIfAnyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumListLoaded(ArrayList<TapatalkForum> forums) {
        // size() is read directly, so the list must not be null.
        if (forums.size() > 0) {
            TapatalkForum forum = forums.get(0);
            forum.openTapatalkForum(activity);
        }
    }

}
