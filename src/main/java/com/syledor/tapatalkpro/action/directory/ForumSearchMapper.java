package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import rx.functions.Func1;

/**
 * Creates and records a search task for each forum emitted by DirectorySearchManager.search.
 */
final class ForumSearchMapper implements Func1 {

    final DirectorySearchManager outer;

    final String query;

    ForumSearchMapper(DirectorySearchManager outer,
                      String query) {
        this.outer = outer;
        this.query = query;
    }

    @Override
    public final Object call(Object o) {
        TapatalkForum forum = (TapatalkForum) o;
        // Overwrites currentSearch for each forum, so it ends up pointing at the latest one.
        outer.currentSearch = new ForumSearchTask(outer.context,
                                                  forum,
                                                  query);
        return outer.currentSearch.search();
    }
}
