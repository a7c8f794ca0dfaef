/*
 * Dialog listener for the invalid-licence dialog; it dismisses the dialog and finishes the given
 * activity.
 */
package com.syledor.tapatalkpro.byo;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * OK on the invalid-licence dialog: the app closes.
 */
final class BrandingLauncher$7 implements DialogInterface.OnClickListener {
    final Activity activity;

    BrandingLauncher$7(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a null activity only the dialog closes.
        if (activity != null) {
            activity.finish();
        }
    }
}
