/*
 * Holds a feed card type together with a counter that starts at zero.
 */
package com.syledor.tapatalkpro.action.directory;

public final class FeedCardItem {
    public String cardType;
    public int count = 0;

    public FeedCardItem(String cardType) {
        this.cardType = cardType;
    }
}
