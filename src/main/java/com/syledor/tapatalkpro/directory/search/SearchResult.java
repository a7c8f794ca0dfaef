/*
 * A mutable holder filled through its setters. The items list is created with the object and never
 * replaced, so callers add to the list that getItems returns.
 */
package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * One block of search results: the items found for the keyword, the forum they come from (none
 * for app-wide results) and their kind (3 discussions, 4 people; 0 for keyword suggestions).
 */
public class SearchResult<T> {
    private TapatalkForum forum;
    private int type;
    /**
     * May stay null; DiscussionSearchTab then uses the typed keyword.
     */
    private String keyword;
    private final ArrayList<T> items = new ArrayList<T>();

    public TapatalkForum getForum() {
        return forum;
    }

    public void setForum(TapatalkForum forum) {
        this.forum = forum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Returns the same list as getItems, under a second name.
     */
    public ArrayList<T> getResults() { return getItems(); }
}
