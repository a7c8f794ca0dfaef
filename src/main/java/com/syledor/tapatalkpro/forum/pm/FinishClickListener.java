package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

/**
 * Dialog button that closes the compose screen without saving.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;

    FinishClickListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
