/*
 * Once the rename dialog shows, this posts ShowKeyboardRunnable with a 200 ms delay on a Handler
 * bound to the current thread's looper. The keyboard request therefore runs after the show
 * callback returns.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;

final class RenameDialogShowListener implements DialogInterface.OnShowListener{
    final EditText nameInput;
    final ChatSettingsFragment owner;

    RenameDialogShowListener(ChatSettingsFragment fragment, EditText nameInput) {
        this.owner = fragment;
        this.nameInput = nameInput;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        Handler handler = new Handler();
        ShowKeyboardRunnable showKeyboard = new ShowKeyboardRunnable(this);
        handler.postDelayed(showKeyboard, 200L);
    }
}
