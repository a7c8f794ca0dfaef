/*
 * A single callback, taking the action's name and the topic it was taken on.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Hears the actions on a topic card of the search results.
 */
public interface CardActionListener {
    void onCardAction(CardActionName action, Topic topic);
}
