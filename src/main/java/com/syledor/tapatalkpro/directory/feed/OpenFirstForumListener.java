/*
 * Forum-list callback that opens the first forum of the loaded list in the activity held from
 * construction, skipping the open whenever StringUtils.isEmpty reports the list as empty.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

final class OpenFirstForumListener implements ForumListListener {
    final Activity activity;

    OpenFirstForumListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumListLoaded(ArrayList<TapatalkForum> forums) {
        if (!StringUtils.isEmpty(forums)) {
            TapatalkForum forum = forums.get(0);
            forum.openTapatalkForum(activity);
        }
    }
}
