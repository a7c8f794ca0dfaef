/*
 * Queried by the chat room while the user scrolls and types, to decide whether paging and input
 * are allowed.
 */
package com.syledor.tapatalkpro.view;

/**
 * What the chat room allows while the user scrolls and types: loading newer or older messages,
 * and taking pasted input.
 */
public interface ChatInputCallback {
    boolean canLoadNewer();

    boolean canLoadOlder();

    boolean isInputEnabled();
}
