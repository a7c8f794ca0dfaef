package com.syledor.tapatalkpro.forum.createforum;

/**
 * Header row data; the two URLs may be null or empty, which shows the add-photo state.
 */
final class HeaderItem {
    public HeaderItem(String title) {
        this.title = title;
    }

    public String title;
    public String backgroundUrl;
    public String iconUrl;
}
