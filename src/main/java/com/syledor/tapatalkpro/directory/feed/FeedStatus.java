package com.syledor.tapatalkpro.directory.feed;

/**
 * A forum's answer status (reason code and message) for FeedStatusDialogs, outside a feed list.
 */
public class FeedStatus extends FeedItem {

    public FeedStatus(String key, int code, String message) {
        super(key, code, message);
    }
}
