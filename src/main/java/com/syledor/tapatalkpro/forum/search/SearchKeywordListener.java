/*
 * Callback that receives a search keyword once it is submitted.
 */
package com.syledor.tapatalkpro.forum.search;

public interface SearchKeywordListener {
    void onKeywordSubmit(String keyword);
}
