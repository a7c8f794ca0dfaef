/*
 * Shows the keyboard for the rename field after the delay set by RenameDialogShowListener.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.tk.KeyboardUtils;

final class ShowKeyboardRunnable implements Runnable{

    final RenameDialogShowListener owner;

    ShowKeyboardRunnable(RenameDialogShowListener showListener) {
        this.owner = showListener;
    }

    @Override
    public final void run() {
        KeyboardUtils.showKeyboard(this.owner.owner.activity, this.owner.nameInput);
    }
}
