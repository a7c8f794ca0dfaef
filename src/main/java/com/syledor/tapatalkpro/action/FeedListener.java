/*
 * Callback that receives one parsed FeedPage, or null when a feed load failed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FeedPage;

public interface FeedListener {
   void onFeedLoaded(FeedPage page);
}
