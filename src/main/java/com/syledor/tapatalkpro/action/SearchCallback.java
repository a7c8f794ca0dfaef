/*
 * Single-method callback receiving the SearchResultBean built from a search reply.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResultBean;

public interface SearchCallback {
   void onSearchResult(SearchResultBean result );
}
