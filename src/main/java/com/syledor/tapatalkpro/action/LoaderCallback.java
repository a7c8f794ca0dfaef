package com.syledor.tapatalkpro.action;

/**
 * Common type of the callbacks a loader keeps; the loader casts to the kind it was given.
 */
public interface LoaderCallback {
}
