/*
 * Task that searches one forum's stored subforums for a keyword: run fills the result list, which
 * the queue's listener reads after the task finishes. onResponse is empty because all the work
 * happens in run.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.EngineResponse;

import java.util.ArrayList;

public final class SubforumTask extends BaseLoader {
    final SubforumFetcher fetcher;
    private ArrayList<Subforum> subforums;
    private String keyword;
    private TapatalkForum forum;

    public SubforumTask(SubforumFetcher parentCaller, String keyword, TapatalkForum forum) {
        this.fetcher = parentCaller;
        this.keyword = keyword;
        this.forum = forum;
    }

    @Override
    protected void onResponse(EngineResponse engineResponse) {
    }

    public ArrayList<Subforum> getSubforums() {
        // Null until run has completed.
        return subforums;
    }

    public TapatalkForum getForum() {
        return forum;
    }

    @Override
    public void run() {
        subforums = DaoManager.getInstance().searchSubforums(String.valueOf(forum.getId()), keyword);
    }
}
