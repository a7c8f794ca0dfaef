package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.ForumCallback2;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.lang.ref.WeakReference;

/**
 * Opens the forum of a topic card once it has been loaded by id; a forum that was not found, or a
 * home screen that has closed meanwhile, opens nothing.
 */
class TopicForumLoadCallback implements ForumCallback2 {
    private final WeakReference<AccountEntryActivity> activityRef;

    TopicForumLoadCallback(AccountEntryActivity activity) {
        this.activityRef = new WeakReference<AccountEntryActivity>(activity);
    }

    @Override
    public void onForumLoaded(TapatalkForum forum) {
        AccountEntryActivity activity = activityRef.get();
        if (forum != null && activity != null && !activity.isFinishing()) {
            forum.openTapatalkForum(activity);
        }
    }
}
