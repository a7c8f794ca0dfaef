/*
 * Callback for a card action that takes an object and an int argument; every implementer is also a
 * FeedActionHandler.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;

public interface CardActionObjectCallback extends FeedActionHandler {
    void onAction(CardActionName name, Object param1, int param2);
}
