/*
 * Keeps a feed text card's id and content next to the layout built from them, so a later bind can
 * reuse that layout.
 */
package com.syledor.tapatalkpro.bean;

import android.widget.LinearLayout;

/**
 * A text card of the forum feed (the forum's welcome message): its id, its content as processed
 * for display, and the layout built from that content, kept for later binds.
 */
public class FeedCardData {
    private final String cardId;
    private final Object content;
    /**
     * Null until the first bind stores a layout; it is the only field that can change.
     */
    private LinearLayout contentLayout;

    public FeedCardData(String cardId, Object content) {
        // A null id becomes "", so getCardId never returns null.
        this.cardId = cardId == null ? "" : cardId;
        this.content = content;
    }

    public String getCardId() {
        return cardId;
    }

    /** The content elements the card's views are built from. */
    public Object getContent() {
        return content;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(LinearLayout contentLayout) {
        this.contentLayout = contentLayout;
    }
}
