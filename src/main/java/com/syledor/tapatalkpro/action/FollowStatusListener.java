package com.syledor.tapatalkpro.action;

/**
 * Listener taken by {@link FollowStatusLoader#fetchFollowStatus}; the loader drops the response,
 * so no callback is declared.
 */
public interface FollowStatusListener {
}
