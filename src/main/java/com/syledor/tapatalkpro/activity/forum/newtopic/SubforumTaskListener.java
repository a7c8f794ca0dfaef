/*
 * Task queue for subforum searches that hands each finished task's forum and subforums to
 * AppUtil.updateSubforums, whether or not the task succeeded.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.TaskQueue;
import com.syledor.tapatalkpro.util.AppUtil;

public final class SubforumTaskListener extends TaskQueue {
    final SubforumFetcher fetcher;

    public SubforumTaskListener(SubforumFetcher parentCaller) {
        fetcher = parentCaller;
    }

    @Override
    public void onTaskFinished(BaseLoader task, boolean successful) {
        if (task instanceof SubforumTask) {
            SubforumTask subforumTask = (SubforumTask) task;
            AppUtil.updateSubforums(subforumTask.getForum(), subforumTask.getSubforums());
        }
    }
}
