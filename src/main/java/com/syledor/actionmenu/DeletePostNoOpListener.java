/*
 * Negative button of the simple delete confirmation; it does nothing, so the dialog just closes.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class DeletePostNoOpListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
