/*
 * Callback for a card action carrying its name, an object value and an int position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionObjectListener {
    void onAction(CardActionName name, Object value, int pos);
}
