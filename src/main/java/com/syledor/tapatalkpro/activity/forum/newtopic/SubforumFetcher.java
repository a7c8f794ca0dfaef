/*
 * Starts a keyword subforum search across the non-directory accounts loaded at construction,
 * queueing one SubforumTask per forum on its SubforumTaskListener. Results are handled by that
 * listener, and cancel pauses the queue.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;

import java.util.ArrayList;

public final class SubforumFetcher {
    private Context context;
    private SubforumTaskListener taskListener;
    private ArrayList<TapatalkForum> forums;

    public SubforumFetcher(Context context) {
        // The application context is kept when available so a long-lived fetcher does not hold an
        // activity.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            this.context = applicationContext;
        } else {
            this.context = context;
        }

        taskListener = new SubforumTaskListener(this);
        forums = new ForumManager().getNonDirectoryAccounts(this.context);
    }

    public void cancel() {
        if (taskListener != null) {
            taskListener.pause();
        }
    }

    public void fetchSubforums(String keyword) {
        for (TapatalkForum forum : forums) {
            // A failure to create or queue one forum's task is printed and skipped, so the
            // remaining forums are still searched.
            try {
                SubforumTask task = new SubforumTask(this, keyword, forum);
                taskListener.enqueue(task);
                taskListener.executeQueued();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
