/*
 * A single-method callback; what repeating the failed request means is up to each implementer.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * Runs a failed onboarding request again ("Try again" of the network error dialog).
 */
public interface NetworkRetryListener {
    void retry();
}
