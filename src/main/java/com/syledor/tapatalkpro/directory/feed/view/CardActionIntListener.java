/*
 * Callback for a card action that carries its action name and one int value.
 */
package com.syledor.tapatalkpro.directory.feed.view;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public interface CardActionIntListener {
    void onAction(CardActionName name, int value);
}
