/*
 * Dialog click handler that ignores the click, leaving only the dialog's own close behaviour.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
