/*
 * Callback handed to CacheStore.loadList that takes the cached list once it is read.
 */
package com.syledor.tapatalkpro.util;

import java.util.List;

/**
 * Receives, on the main thread, the list read from the cache; null when nothing was stored.
 */
public abstract class CacheLoadCallback {
    public abstract void onLoaded(List list);
}
