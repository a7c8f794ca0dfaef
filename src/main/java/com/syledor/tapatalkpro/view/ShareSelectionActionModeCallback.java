/*
 * Both menu items are created once in onCreateActionMode and dispatched by id in
 * onActionItemClicked; onDestroyActionMode hands the chat view a null when the mode closes. The
 * chat view supplies the text, the selection bounds and the context used for strings and for
 * starting the share chooser.
 */
package com.syledor.tapatalkpro.view;

import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.tapatalk.fiatforumcom.R;

/**
 * Action-mode menu for the chat text view. It offers Share (id 11) and a second item (id 12) that
 * only closes the mode.
 */
final class ShareSelectionActionModeCallback implements ActionMode.Callback {
    /**
     * Set once in the constructor; every callback reads the selection, text and context through
     * it.
     */
    final ChatActionTextView chatView;

    ShareSelectionActionModeCallback(ChatActionTextView chatView) {
        this.chatView = chatView;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case 11: {
                // Shares only the selected part of the text as plain text, through a system
                // chooser.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The selection may run backwards, so min and max order the ends: start 10 and end
                // 4 share characters 4 to 9.
                int selStart = this.chatView.getSelectionStart();
                int selEnd = this.chatView.getSelectionEnd();
                intent.putExtra("android.intent.extra.TEXT", this.chatView.getText().toString().substring(Math.min(selStart, selEnd), Math.max(selStart, selEnd)));
                // The chooser title uses the same share string as the menu item.
                this.chatView.context.startActivity(Intent.createChooser(intent, this.chatView.context.getString(R.string.share)));
                break;
            }
            case 12: {
                // Item 12 does nothing but end the action mode.
                mode.finish();
                break;
            }
        }
        // Returns false for both items, including after handling one.
        return false;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Both items use the same ids that onActionItemClicked switches on. Keep these in sync.
        menu.add(0, 11, 0, this.chatView.context.getString(R.string.share)).setIcon(R.drawable.discussion_shareicon_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The second item carries the report dialog title string but is handled only by finishing
        // the mode. Both items use SHOW_AS_ACTION_ALWAYS, so they sit in the bar rather than in an
        // overflow menu.
        menu.add(0, 12, 0, this.chatView.context.getString(R.string.report_dialog_title)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returning true lets the action mode start with these items.
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Passes null to the chat view when the action mode ends.
        ChatActionTextView.access$2000(this.chatView, null);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu never changes after creation, so there is nothing to refresh.
        return false;
    }
}
