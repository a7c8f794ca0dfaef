/*
 * Forwards each single-choice tap in the expiration dialog to onItemSelected. The tapped item's
 * index counts from 0 in the expiration_time array, and a null callback ignores taps.
 */
package com.syledor.actionmenu;

import android.content.DialogInterface;

final class ExpirationSelectListener implements DialogInterface.OnClickListener {
    final ExpirationChoiceListener listener;

    ExpirationSelectListener(ExpirationChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onItemSelected(which);
        }
    }
}
