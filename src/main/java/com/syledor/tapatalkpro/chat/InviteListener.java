/*
 * Receives the invite prompt's choice: invite, or cancel with the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

public interface InviteListener {

    void onInvite();
    void onCancel(DialogInterface dialog);
}
