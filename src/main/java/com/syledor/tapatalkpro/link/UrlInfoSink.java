/*
 * Receives a FeedItem to fill in, as LinkActionResolver does from a link.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.FeedItem;

public interface UrlInfoSink {

    void handle(FeedItem item);
}
