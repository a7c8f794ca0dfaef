/*
 * Type passed to followUsers as the follow callback; it declares no methods.
 */
package com.syledor.tapatalkpro.action;

public interface FollowCallback {
}
