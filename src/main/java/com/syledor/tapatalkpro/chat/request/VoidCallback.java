/*
 * Signals that an operation has finished, carrying no result value.
 */
package com.syledor.tapatalkpro.chat.request;

public interface VoidCallback {
    void onDone();
}
