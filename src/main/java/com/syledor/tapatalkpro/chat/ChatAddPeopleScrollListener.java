/*
 * Hides the soft keyboard, using the fragment's activity and search container, whenever the user
 * list starts, settles or stops scrolling.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class ChatAddPeopleScrollListener extends RecyclerView.OnScrollListener {
    final ChatAddPeopleFragment fragment;

    ChatAddPeopleScrollListener(ChatAddPeopleFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Runs on every scroll-state change, so any touch that drags the list dismisses the
        // keyboard opened by the search field.
        KeyboardUtils.hideSoftKeyboard(this.fragment.activity, this.fragment.searchContainer);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
