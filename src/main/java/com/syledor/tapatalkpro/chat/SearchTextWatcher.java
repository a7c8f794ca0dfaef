package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;

import android.view.View;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Switches the search screen between the default user lists and keyword search as the field
 * changes.
 */
public final class SearchTextWatcher implements TextWatcher {
    final ChatSearchUserActivity activity;

    public SearchTextWatcher(ChatSearchUserActivity chatSearchUserActivity) {
        this.activity = chatSearchUserActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String obj = editable.toString();
        // An empty field restores the forum, following and cached lists to their full contents and
        // leaves search mode.
        if (StringUtils.isEmpty((CharSequence) obj)) {
            this.activity.matchedUsers.clear();
            this.activity.allMatchedUsers.clear();
            // 4 is View.INVISIBLE, hiding the clear button while keeping its space in the layout.
            this.activity.clearButton.setVisibility(View.INVISIBLE);
            this.activity.displayedForumUsers.clear();
            this.activity.displayedForumUsers.addAll(this.activity.forumUsers);
            this.activity.displayedFollowingUsers.clear();
            this.activity.displayedFollowingUsers.addAll(this.activity.followingUsers);
            this.activity.displayedCachedUsers.clear();
            this.activity.displayedCachedUsers.addAll(this.activity.cachedUsers);
            this.activity.isSearching = false;
            this.activity.updateAdapter();
            return;
        }
        // 0 is View.VISIBLE.
        this.activity.clearButton.setVisibility(View.VISIBLE);
        this.activity.searchKeyword = obj;
        ChatSearchUserActivity.onKeywordChanged(this.activity, obj);
        // The keyword is stored before the search is scheduled so later code reads the current
        // text.
        this.activity.scheduleSearch(obj);
        this.activity.isSearching = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
