/*
 * Task-queue callback that acts when a SubforumLoader finishes: depending on the mode fixed at
 * construction, it either updates the forum's subscription state or saves the loaded subforums.
 * Results from any other loader are ignored.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.TaskQueue;
import com.syledor.tapatalkpro.util.AppUtil;

public final class SubscribeResponseHandler extends TaskQueue {

    /**
     * True, the no-argument default, selects the subscription update; false selects saving the
     * loaded list.
     */
    private boolean subscrible;

    public SubscribeResponseHandler(){
        this(true);
    }

    public SubscribeResponseHandler(boolean subscrible){
        this.subscrible = subscrible;
    }

    @Override
    public final void onTaskFinished(BaseLoader loader, boolean valid) {

        if (loader instanceof SubforumLoader) {

            if (subscrible) {
                SubforumLoader subforumLoader = (SubforumLoader) loader;
                if(subforumLoader.forumStatus != null) {
                    AppUtil.updateForumSubscription(subforumLoader.forumStatus.getId());
                }
            }else{
                SubforumLoader subforumLoader = (SubforumLoader) loader;
                // A categories-only load with a known forum status is saved by forum id with the
                // false flag. Any other non-empty load is saved against tapatalkForum, and an
                // empty load saves nothing.
                if (subforumLoader.getCategoriesOnly()
                    && subforumLoader.forumStatus != null
                    && subforumLoader.getSubforums().size() > 0) {
                    AppUtil.saveSubforums(subforumLoader.getSubforums(), subforumLoader.forumStatus.getForumId(), false);
                } else if (subforumLoader.getSubforums().size() > 0) {
                    AppUtil.saveForumSubforums(subforumLoader.forumStatus.tapatalkForum, subforumLoader.getSubforums());
                }
            }
        }
    }
}
