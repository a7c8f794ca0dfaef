/*
 * Callback for a named feed card action given only the item, without a position.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface SimpleCardActionListener {
    void onCardAction(CardActionName action, Object item);
}
