/*
 * Writes the URL given at construction into each feed item it handles and sets the item's type to
 * 65536.
 */
package com.syledor.tapatalkpro.link;

import com.syledor.tapatalkpro.bean.FeedItem;

final class DirectUrlHandler implements UrlInfoSink {
    private String url;
    DirectUrlHandler(String url) {
        this.url = url;
    }

    @Override
    public final void handle(FeedItem linkInfo) {
        linkInfo.setUrl(url);
        linkInfo.setType(65536);
    }
}
