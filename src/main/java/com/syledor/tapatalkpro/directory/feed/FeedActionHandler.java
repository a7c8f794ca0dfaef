package com.syledor.tapatalkpro.directory.feed;

/**
 * The list that holds a feed card: a card's view holder reports an action on the card at an
 * adapter position, and the list finds the item and handles it.
 */
public interface FeedActionHandler {
    void onCardAction(CardActionName action, int position);
}
