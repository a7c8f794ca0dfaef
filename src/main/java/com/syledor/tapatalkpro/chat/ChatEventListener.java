/*
 * Callback pair that is notified, with no arguments, through onStart and onStop.
 */
package com.syledor.tapatalkpro.chat;

public interface ChatEventListener {

    void onStart();
    void onStop();
}
