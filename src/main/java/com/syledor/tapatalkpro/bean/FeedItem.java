/*
 * Starts url and originalUrl with the same address, so the first address stays available if url is
 * later replaced.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A link being resolved (see LinkInfo), made from its address.
 */
public class FeedItem extends LinkInfo {
    private static final long serialVersionUID = -1950471339128845227L;

    public FeedItem(String url) {
        setUrl(url);
        setOriginalUrl(url);
    }
}
