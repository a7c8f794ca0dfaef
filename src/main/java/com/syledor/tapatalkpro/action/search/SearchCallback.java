/*
 * Receives forum and blog search results. Either list may be null.
 */
package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public abstract class SearchCallback {
    public abstract void onResults(ArrayList<?> forums, ArrayList<TapatalkForum> blogs);
}
