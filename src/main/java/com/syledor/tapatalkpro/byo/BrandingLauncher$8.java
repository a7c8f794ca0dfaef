/*
 * Dialog listener for the access-denied dialog; it dismisses the dialog and finishes the launcher
 * activity.
 */
package com.syledor.tapatalkpro.byo;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;

/**
 * OK on the access-denied dialog (no branding config after repeated tries): the app closes.
 */
final class BrandingLauncher$8 implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    BrandingLauncher$8(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a null activity the dismiss is the only effect.
        if (activity != null) {
            activity.finish();
        }
    }
}
