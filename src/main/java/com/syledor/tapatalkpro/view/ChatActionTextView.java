/*
 * A text view whose text can always be selected. Its selection menu comes from
 * ShareSelectionActionModeCallback. The view remembers the action mode it started, and access$2000
 * lets the menu change or clear that field.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.ActionMode;

/**
 * Selectable chat text whose selection menu offers sharing the selected part (see
 * ShareSelectionActionModeCallback).
 */
public class ChatActionTextView extends AppCompatTextView {
    /**
     * Package-private, so other classes of this package can read it.
     */
    Context context;
    private ActionMode actionMode;

    public ChatActionTextView(Context context) {
        this(context, null);
    }

    public ChatActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Without a selectable text there is no selection, and the custom callback set next would
        // never be used.
        setTextIsSelectable(true);
        setCustomSelectionActionModeCallback(new ShareSelectionActionModeCallback(this));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The started mode is kept so the view holds the current mode; it may be null when no mode
        // could be started.
        actionMode = super.startActionMode(callback);
        return actionMode;
    }

    /**
     * Sets the current action mode; the menu passes null when the mode ends.
     */
    static void access$2000(ChatActionTextView view, ActionMode mode) {
        view.actionMode = mode;
    }
}
