/*
 * Maps retry onto onReload, so subclasses only implement onReload.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * A NetworkRetryListener under the name the onboarding screens use: retry reloads.
 */
public abstract class OnReloadListener implements NetworkRetryListener {

    public abstract void onReload();

    /**
     * Declared final so a subclass cannot make retry behave differently from onReload.
     */
    @Override
    public final void retry() {
        onReload();
    }
}
