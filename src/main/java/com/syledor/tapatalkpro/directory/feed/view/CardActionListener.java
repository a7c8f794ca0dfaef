/*
 * Callback for a card action, reporting the action name and an int position.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionListener {
    void onAction(CardActionName name, int pos);
}
