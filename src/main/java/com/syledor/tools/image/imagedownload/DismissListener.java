/*
 * Dialog button handler that only dismisses its dialog; it serves the OK button of the
 * no-permission notice.
 */
package com.syledor.tools.image.imagedownload;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final LoginPromptListener owner;

    DismissListener(LoginPromptListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
