/*
 * PmSearchTask.search calls this on the main thread; comparing the tag with the newest query's tag
 * drops stale answers.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Receives the users found by a PmSearchTask search: the users (empty when none or on failure),
 * the tag the search was started with, and the forum's message (set when nothing was found).
 */
public interface PmSearchCallback {
    void onSearchLoaded(List<UserBean> users, String tag, String message);
}
