/*
 * Callback contract that receives the search result of a user's topic or reply-post request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResultBean;

public interface UserTopicsCallback extends ActionListener {
    public void onUserTopicsResult(SearchResultBean bean);
}
