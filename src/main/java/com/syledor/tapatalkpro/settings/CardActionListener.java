/*
 * Callback through which the account settings list reports each row action taken.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * Told which row action of the account settings list was taken.
 */
public interface CardActionListener {
    void onAction(CardActionName actionName);
}
