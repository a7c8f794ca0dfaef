/*
 * Reacts to each edit of the search box on ChatSearchUserActivity. Empty text clears the matches,
 * hides the clear button, restores the displayed forum, following and cached lists from their full
 * copies, and refreshes at once. Any other text shows the clear button, stores the keyword and
 * schedules a search.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;

import android.view.View;
import com.syledor.tapatalkpro.util.StringUtils;

public final class SearchTextWatcher implements TextWatcher {
    final ChatSearchUserActivity activity;

    public SearchTextWatcher(ChatSearchUserActivity chatSearchUserActivity) {
        this.activity = chatSearchUserActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String keyword = editable.toString();
        if (StringUtils.isEmpty(keyword)) {
            this.activity.matchedUsers.clear();
            // The clear holds the monitor of allMatchedUsers, so other code synchronized on the
            // same list never sees it half cleared.
            synchronized (this.activity.allMatchedUsers) {
                this.activity.allMatchedUsers.clear();
            }
            this.activity.clearButton.setVisibility(View.INVISIBLE);
            this.activity.displayedForumUsers.clear();
            this.activity.displayedForumUsers.addAll(this.activity.forumUsers);
            this.activity.displayedFollowingUsers.clear();
            this.activity.displayedFollowingUsers.addAll(this.activity.followingUsers);
            this.activity.displayedCachedUsers.clear();
            this.activity.displayedCachedUsers.addAll(this.activity.cachedUsers);
            // isSearching turns false only after all three displayed lists are restored, and
            // before updateAdapter rebuilds the rows.
            this.activity.isSearching = false;
            this.activity.updateAdapter();
            return;
        }
        this.activity.clearButton.setVisibility(View.VISIBLE);
        this.activity.searchKeyword = keyword;
        ChatSearchUserActivity.onKeywordChanged(this.activity, keyword);
        this.activity.scheduleSearch(keyword);
        this.activity.isSearching = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
