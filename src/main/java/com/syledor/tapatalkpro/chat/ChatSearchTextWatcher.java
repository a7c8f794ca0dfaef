/*
 * Stores each change to the search text on the fragment, shows the clear button only while text is
 * present, empties the list, stamps the keystroke time and schedules a ChatSearchRunnable 300 ms
 * later. That runnable compares the stamp to decide whether to run.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ChatSearchTextWatcher implements TextWatcher {
    final ChatAddPeopleFragment fragment;

    ChatSearchTextWatcher(ChatAddPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.fragment.searchQuery = s.toString();
        this.fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE :  View.INVISIBLE);
        this.fragment.adapter.clear();
        this.fragment.lastInputTime = System.currentTimeMillis();
        // Each keystroke posts its own runnable; ChatSearchRunnable uses lastInputTime to drop the
        // runs that fire while typing goes on.
        new Handler().postDelayed(new ChatSearchRunnable(this), 300L);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
