/*
 * Marker type passed through the unsubscribe calls; it declares no methods.
 */
package com.syledor.tapatalkpro.action.subforum;

public interface SubscriptionListener {

}
