/*
 * Opens a forum entry by first checking CMS support for the forum through CmsConfigChecker. When
 * support is found, it builds a ForumStatus marked open, hands it to the caller, and then starts a
 * ForumSyncTask for it. Otherwise it reports failure.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.forum.ForumSyncTask;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

public final class ForumEntryLoader {

    BaseActivity context;
    ForumStatusCallback callback;
    ForumStatus forumStatus;
    private TapatalkForum forum;

    public ForumEntryLoader(BaseActivity context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;
    }

    /**
     * Also stores the status in forumStatus, which the CMS check handler reads after calling this.
     */
    public final ForumStatus buildForumStatus() {
        forumStatus = ForumStatus.initialForumStatus(context, forum, "");
        forumStatus.setIsOpen(true);
        return forumStatus;
    }

    /**
     * The callback must be non-null, since both outcomes call it without a check.
     */
    public final void loadForumStatus(ForumStatusCallback callback) {
        this.callback = callback;
        new CmsConfigChecker(context, forum, new CmsCheckCallback() {
            @Override
            public void onResult(boolean hasCmsInfo) {
                // The status is built before the caller is notified, and the background sync
                // starts only after the caller has it.
                if (hasCmsInfo) {
                    buildForumStatus();
                    ForumEntryLoader.this.callback.onForumStatusLoaded(forumStatus);
                    new ForumSyncTask(context, forumStatus).start(false, false, true);
                } else {
                    // Failure is reported with an empty message.
                    ForumEntryLoader.this.callback.onFailure("");
                }
            }
        }).checkCmsSupport();
    }

}
