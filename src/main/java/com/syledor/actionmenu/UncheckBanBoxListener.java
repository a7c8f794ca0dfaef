/*
 * Cancel handler of the delete-all-posts confirmation that clears the checkbox of the most
 * recently built ban dialog.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class UncheckBanBoxListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Null until createBanDialog has run once. Unchecking fires BanPromptListener with false,
        // which shows nothing, so this cannot loop.
        if (ModerationDialogs.banCheckBox != null) {
            ModerationDialogs.banCheckBox.setChecked(false);
        }
    }
}
