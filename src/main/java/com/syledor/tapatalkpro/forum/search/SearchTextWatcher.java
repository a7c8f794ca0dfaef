/*
 * Keeps ForumSearchActivity in step with edits to the search field. Changed text becomes the
 * activity's keyword and loads suggestions. An empty field hides the clear button and clears every
 * fragment's results.
 */
package com.syledor.tapatalkpro.forum.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtils;

import java.lang.ref.WeakReference;

final class SearchTextWatcher implements TextWatcher {
    private WeakReference<ForumSearchActivity> activityRef;
    SearchTextWatcher(ForumSearchActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (activityRef.get().isFinishing())
            return;

        // Any edit marks the keyword as typed rather than submitted; SearchKeyListener sets the
        // flag again on Enter.
        ForumSearchActivity.keywordSearching = false;

        // Suggestions load only when the field text differs from the stored keyword, so setting
        // the field to the current keyword does not reload them.
        if (!activityRef.get().searchEditText.getText().toString().equals(activityRef.get().keyword)) {
            activityRef.get().keyword = editable == null ? "" : editable.toString();
            // load suggestion
            activityRef.get().loadSuggestions(activityRef.get().keyword);
        }

        // The check uses the keyword stored above, so clearing the field empties the results of
        // all fragments at once.
        if (StringUtils.isEmpty(activityRef.get().keyword) || "".equals(activityRef.get().keyword)) {
            activityRef.get().clearButton.setVisibility(View.GONE);
            for (AbstractSearchFragment fragment : activityRef.get().fragments) {
                fragment.clearResults();
            }
        } else {
            activityRef.get().clearButton.setVisibility(View.VISIBLE);
        }
    }
}
