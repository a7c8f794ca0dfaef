package com.syledor.tapatalkpro.action.search;

import java.util.List;

/**
 * Receives a page of forums found by ForumSearcher.searchForumsPage; null when the search failed.
 */
public abstract class ForumListCallback {
    public abstract void onForumsLoaded(List forums);
}
