/*
 * Acts only on the key-down of enter or the search key, so the key-up that follows does not search
 * a second time. Any other key returns false and reaches the field as usual.
 */
package com.syledor.tapatalkpro.directory.search;

import android.view.KeyEvent;
import android.view.View;

/**
 * The enter key of the search field settles the search on the typed text and keeps it in the
 * search history.
 */
final class SearchKeyListener implements View.OnKeyListener {
    private final TKSearchContainerActivity activity;

    SearchKeyListener(TKSearchContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
            activity.setKeyword(activity.searchEditText.getText().toString(), true);
            activity.saveSearchHistory();
            // Returning true consumes the key.
            return true;
        }
        return false;
    }
}
