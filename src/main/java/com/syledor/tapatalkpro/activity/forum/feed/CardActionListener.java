/*
 * Callback that receives a feed card action and the item it concerns.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener {
    void onCardAction(CardActionName action, Object extraData);
}
