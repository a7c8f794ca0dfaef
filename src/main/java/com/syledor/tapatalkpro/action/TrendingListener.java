/*
 * Callback receiving a parsed trending FeedPage, or null when the request or parsing failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FeedPage;

public interface TrendingListener {
    void onTrendingLoaded(FeedPage page);
}
