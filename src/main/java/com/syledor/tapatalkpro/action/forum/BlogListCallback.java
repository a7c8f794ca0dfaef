/*
 * Null marks both an empty page and a failed read, so a receiver cannot tell the two apart.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;

/**
 * Receives one page of blogs read by BlogApi.getBlogList, or null when the page was empty or
 * could not be read.
 */
public interface BlogListCallback {
    void onBlogListLoaded(ArrayList<BlogListItem> blogs);
}
