package com.syledor.tapatalkpro.chat.request;

/**
 * Called once the backend has confirmed the action, or when it refused or failed.
 */
public abstract class ConfirmCallback {
    public abstract void onConfirmed();

    public abstract void onFailed();
}
