/*
 * Dialog click handler whose onClick does nothing; the stored activity is never read.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

    private final CreateMessageActivity activity;

    NoOpDialogListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
