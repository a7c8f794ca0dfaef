/*
 * Click handler for the ban dialog's cancel button; it does nothing, so the dialog simply closes.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class BanCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action on cancel
    }
}
