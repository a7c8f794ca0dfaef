/*
 * UsernameSearcher calls this with the searched username and its filtered matches.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

public interface SearchResultListener {
    void onSearchResult(String str, List<UserBean> list);
}
