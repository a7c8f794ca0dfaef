/*
 * Callback type with one abstract hook, onFinished, handed to ad holders through getAdView.
 */
package com.syledor.tapatalkpro.ads;

public abstract class AdCallback {
    public abstract void onFinished();
}
