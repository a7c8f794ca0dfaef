/*
 * Implementations must accept a null blog, which marks a read that failed.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.BlogDetail;

/**
 * Receives one blog read by BlogApi.getBlogDetail, or null when it could not be read.
 */
public interface BlogDetailCallback {
    void onBlogDetailLoaded(BlogDetail blog);
}
