package com.syledor.tapatalkpro.action.forum;

/**
 * The name screens use for a BlogListCallback.
 */
public interface BlogListListener extends BlogListCallback {
}
