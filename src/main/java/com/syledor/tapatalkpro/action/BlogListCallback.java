/*
 * Callback that receives blog items parsed from a search response.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.List;

public interface BlogListCallback {
    void onBlogsLoaded(List<BlogListItem> blogs);
}
