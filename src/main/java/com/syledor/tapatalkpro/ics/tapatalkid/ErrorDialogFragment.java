/*
 * Puts Play services' error dialog inside a DialogFragment. When the dialog closes, it clears
 * GooglePlusHelper's resolvingError flag so another resolution attempt can start.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Play services' own dialog for the error code in argument "dialog_error" (its resolution returns
 * under request 9003); when it closes, GooglePlusHelper may try to resolve errors again.
 */
public class ErrorDialogFragment extends DialogFragment {
    private GooglePlusHelper helper;

    /**
     * Used when the framework recreates the fragment; an instance built this way has no helper, so
     * closing it clears nothing.
     */
    public ErrorDialogFragment() {
    }

    public ErrorDialogFragment(GooglePlusHelper helper) {
        this.helper = helper;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the error code is 0; the dialog is built for the hosting activity.
        int errorCode = getArguments() == null ? 0 : getArguments().getInt("dialog_error");
        return GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 9003);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only a fragment built with a helper resets the flag.
        if (helper != null) {
            helper.resolvingError = false;
        }
    }
}
