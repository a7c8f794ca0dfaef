/*
 * Cancel handler of the advanced delete-post dialog; it does nothing beyond letting the dialog
 * close.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class DeletePostCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action on cancel
    }
}
