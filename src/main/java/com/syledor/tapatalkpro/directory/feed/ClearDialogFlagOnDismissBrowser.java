/*
 * Dismiss listener for the open-in-browser dialog. It resets extraFlag so that
 * FeedStatusDialogs.handleStatus can show status dialogs again once the dialog closes.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;

final class ClearDialogFlagOnDismissBrowser implements DialogInterface.OnDismissListener {
    final BaseActivity activity;

    ClearDialogFlagOnDismissBrowser(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.extraFlag = false;
    }
}
