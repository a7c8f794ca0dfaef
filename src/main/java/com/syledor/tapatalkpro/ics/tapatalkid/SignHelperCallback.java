/*
 * Passes one sign result from the sign helper to the listener of the TapatalkIdSignUtil that owns
 * it.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Hands a Facebook or Google connect result from TapatalkIdSignHelper to the listener of the
 * TapatalkIdSignUtil that started it, after hiding that util's progress.
 */
final class SignHelperCallback extends SignInListener {
    private final TapatalkIdSignUtil owner;

    SignHelperCallback(TapatalkIdSignUtil owner) {
        this.owner = owner;
    }

    @Override
    public void onSignResult(boolean success, JsonResponse response) {
        // Progress is hidden first, on success and failure alike, so the listener never runs with
        // the spinner still showing.
        owner.hideProgress();
        // The listener is read when the result arrives; without one the result is dropped after
        // the progress is hidden.
        if (owner.listener != null) {
            owner.listener.onSignResult(success, response);
        }
    }
}
