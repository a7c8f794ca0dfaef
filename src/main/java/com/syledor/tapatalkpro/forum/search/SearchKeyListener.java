/*
 * Starts a keyword search when Enter or the keyboard's Search key is pressed in the search field
 * of ForumSearchActivity.
 */
package com.syledor.tapatalkpro.forum.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

import java.lang.ref.WeakReference;

final class SearchKeyListener implements View.OnKeyListener {
    /**
     * Held weakly, so the listener does not keep the activity from being collected.
     */
    private WeakReference<ForumSearchActivity> activityRef;
    SearchKeyListener(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (activityRef == null || activityRef.get() == null) {
            // With the activity gone or finishing, the key is consumed and nothing runs.
            return true;
        }
        if (activityRef.get().isFinishing())
            return true;
        // Only the key-down event triggers, so one press starts one search.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboard(activityRef.get(), activityRef.get().searchEditText);
            activityRef.get().searchEditText.clearFocus();
            activityRef.get().saveHistory();
            // Marks the keyword as explicitly submitted; SearchTextWatcher clears the flag on the
            // next edit.
            ForumSearchActivity.keywordSearching = true;
            activityRef.get().refreshFragments();
            activityRef.get().searchSubject.onNext(activityRef.get().keyword);
        }
        // Returns false even after a search, so the view still gets its default key handling.
        return false;
    }
}
