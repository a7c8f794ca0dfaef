/*
 * Clears the activity's extraFlag when the dialog closes. FeedStatusDialogs checks this flag
 * before showing anything, so dialogs can appear again.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;

final class ClearDialogFlagOnDismiss implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    ClearDialogFlagOnDismiss(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.extraFlag = false;
    }
}
