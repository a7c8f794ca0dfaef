/*
 * Callback for a secondary named action on a feed card, given the item and its position.
 */
package com.syledor.tapatalkpro.directory.feed;

public interface CardSecondaryListener {
    void onSecondaryCardAction(CardActionName action, Object item, int position);
}
