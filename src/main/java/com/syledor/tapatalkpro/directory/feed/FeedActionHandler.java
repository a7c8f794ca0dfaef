package com.syledor.tapatalkpro.directory.feed;

/**
 * The list that holds a feed card: a card's view holder reports an action on the card at an
 * adapter position, and the list finds the item and handles it.
 *
 * Lists implement the action under the name onCardAction or dispatchCardAction; onCardAction,
 * which the holders call, passes it on to dispatchCardAction, so whichever is implemented
 * receives it.
 */
public interface FeedActionHandler {

    default void onCardAction(CardActionName action, int position) {
        dispatchCardAction(action, position);
    }

    default void dispatchCardAction(CardActionName action, int position) {
    }

    /** Drops a card's item from the list; lists whose cards cannot be dismissed keep it. */
    default void removeFeedItem(Object item) {
    }
}
