package com.syledor.tapatalkpro.directory.feed;

/**
 * A status row of a feed: its key tells FeedEmptyViewHolder which text and icon to show, and the
 * reason code, message and url feed FeedStatusDialogs. Two rows with equal values are equal, so a
 * list holds one of them only.
 */
public class FeedItem {
    public String key;
    public int code;
    public String message;
    public String url;

    public FeedItem(String key) {
        this(key, 0, null, null);
    }

    public FeedItem(String key, int code, String message) {
        this(key, code, message, null);
    }

    public FeedItem(String key, int code, String message, String url) {
        this.key = key;
        this.code = code;
        this.message = message;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedItem)) {
            return false;
        }
        FeedItem other = (FeedItem) o;
        return code == other.code && same(key, other.key) && same(message, other.message) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + code;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
