/*
 * Subclasses supply the follow-up work, and onConfirmed receives no response data.
 */
package com.syledor.tapatalkpro.chat.request;

/**
 * Called once the backend has confirmed the action.
 */
public abstract class ConfirmCallback {
    public abstract void onConfirmed();
}
