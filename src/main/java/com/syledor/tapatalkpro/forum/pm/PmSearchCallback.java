/*
 * Receives user search results for the compose screen's recipient field and copies them into that
 * screen's suggestion lists.
 */
package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tapatalkpro.bean.UserBean;

import java.util.List;

/**
 * Puts the users found for the recipient field into the compose screen's suggestions, when they
 * answer the query the user is still typing.
 */
final class PmSearchCallback implements com.syledor.tapatalkpro.action.forumpm.PmSearchCallback {
    private final CreateMessageActivity activity;

    PmSearchCallback(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchLoaded(List<UserBean> users, String tag, String message) {
        // The tag is compared with the trimmed query, so results for an older query, or results
        // that arrive after the screen began finishing, are dropped.
        if (activity.isFinishing() || users == null || activity.currentQuery == null
                || !activity.currentQuery.toString().trim().equals(tag)) {
            return;
        }
        // suggestions holds only the latest results, while allSuggestions collects every user
        // found so far, each added once as judged by equals.
        activity.suggestions.clear();
        for (UserBean user : users) {
            activity.suggestions.add(user);
            if (!activity.allSuggestions.contains(user)) {
                activity.allSuggestions.add(user);
            }
        }
        if (activity.suggestionAdapter != null) {
            // Refiltering with the current query makes the dropdown pick up the new users.
            activity.suggestionAdapter.getFilter().filter(activity.currentQuery);
            activity.suggestionAdapter.notifyDataSetChanged();
        }
    }
}
