/*
 * Callback through which a list of loaded cache entries is delivered.
 */
package com.syledor.tapatalkpro.action.subforum;

import com.syledor.tapatalkpro.cache.CacheEntry;

import java.util.ArrayList;

public interface ListCallback {

	public void onItemsLoaded(ArrayList<CacheEntry> data);
}
