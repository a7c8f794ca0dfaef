/*
 * Callback for a named action on a feed card, given the item and its list position.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface CardActionListener2 {
    void onCardAction(CardActionName action, Object item, int position);
}
