package com.syledor.tapatalkpro.forum.createforum;

/**
 * The header row of the group settings list: the group's name, and its logo and cover (a local
 * image while it uploads, then its address; empty shows the add-photo state).
 */
final class FeedItem {
    public String title;
    public String logo = "";
    public String cover = "";

    public FeedItem(String title) {
        this.title = title;
    }
}
