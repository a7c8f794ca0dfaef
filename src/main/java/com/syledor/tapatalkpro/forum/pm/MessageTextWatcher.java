/*
 * Watches the recipient field as the user types. A single typed newline is removed and replaced by
 * an Enter key down and up pair. Otherwise, the text after the last ';' becomes the activity's
 * currentQuery. A query of 3 or more trimmed characters starts a PmSearchTask with arguments 1 and
 * 20. A shorter query resets suggestions to allSuggestions and filters the adapter locally.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.syledor.tapatalkpro.action.forumpm.PmSearchTask;

final class MessageTextWatcher implements TextWatcher {
    private final CreateMessageActivity activity;

    MessageTextWatcher(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        try {
            // A typed newline is replaced by an Enter key press
            if ("\n".equals(charSequence.subSequence(start, start + count).toString())) {
                // The watcher is detached while the newline is deleted, so that edit does not
                // re-enter onTextChanged, and is re-attached afterwards.
                this.activity.recipientView.removeTextChangedListener(this);
                this.activity.recipientView.getEditableText().replace(start, start + count, "");
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                this.activity.recipientView.dispatchKeyEvent(downEvent);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                this.activity.recipientView.dispatchKeyEvent(upEvent);
                this.activity.recipientView.addTextChangedListener(this);
                return;
            }
        } catch (Exception e) {
            // A failure here is only printed, and the method continues with query handling.
            e.printStackTrace();
        }
        // split drops trailing empty parts: "x;bob" gives query "bob", which triggers a search,
        // while "x;" gives ["x"] and query "x". The array is empty only for input made of
        // separators alone, such as ";".
        String[] parts = charSequence.toString().split(";");
        if (parts.length == 0) {
            return;
        }
        this.activity.currentQuery = parts[parts.length - 1];
        if (this.activity.currentQuery.trim().length() >= 3) {
            new PmSearchTask(this.activity.getForumStatus(), this.activity.context,
                    new PmSearchCallback(this.activity.context)).search(this.activity.currentQuery.toString()
                    .trim(), 1, 20, this.activity.currentQuery.toString().trim());
            return;
        }
        this.activity.suggestions.clear();
        this.activity.suggestions.addAll(this.activity.allSuggestions);
        if (this.activity.suggestionAdapter != null) {
            this.activity.suggestionAdapter
                    .getFilter().filter(
                    this.activity.currentQuery);
            this.activity.suggestionAdapter.notifyDataSetChanged();
        }
    }
}
