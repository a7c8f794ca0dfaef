/*
 * Single no-argument callback, called as the last step of the dialog's delete.
 */
package com.syledor.tapatalkpro.chat;

/**
 * Told when the message of a MessageActionDialog was deleted.
 */
public interface OnMessageDeletedListener {
    void onDeleted();
}
