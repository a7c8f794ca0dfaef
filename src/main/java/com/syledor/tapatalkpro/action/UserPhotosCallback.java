package com.syledor.tapatalkpro.action;

/**
 * Listener kept by {@link UserPhotosRequest}; the request does not report the photos yet, so no
 * callback is declared.
 */
public interface UserPhotosCallback {
}
