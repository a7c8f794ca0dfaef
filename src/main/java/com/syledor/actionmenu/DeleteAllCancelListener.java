/*
 * Okay-button handler of the delete-all-posts confirmation; it does nothing, so the ban checkbox
 * stays checked.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action
    }
}
