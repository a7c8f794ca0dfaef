/*
 * Fills a FeedItem with one stored URL, used as both its URL and its original URL, and sets the
 * item's type to 65536.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.FeedItem;

public final class ForumUrlAction implements UrlInfoSink {
    private String url;

    public ForumUrlAction(String str) {
        this.url = str;
    }

    @Override
    public final void handle(FeedItem linkInfo) {
        linkInfo.setUrl(this.url);
        linkInfo.setOriginalUrl(this.url);
        linkInfo.setType(65536);
    }
}
