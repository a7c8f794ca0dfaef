/*
 * Turns the start and stop events of ChatEventListener into onReady and onFailed. Both bridge
 * methods are final, so a subclass supplies only the two outcomes.
 */
package com.syledor.tapatalkpro.chat;

/**
 * The outcome of a chat (re)connect started with ChatManager.initChat: onReady when signed in,
 * onFailed otherwise.
 */
public abstract class ChatInitCallback implements ChatEventListener {
    public abstract void onReady();

    public abstract void onFailed();

    @Override
    public final void onStart() {
        onReady();
    }

    @Override
    public final void onStop() {
        onFailed();
    }
}
