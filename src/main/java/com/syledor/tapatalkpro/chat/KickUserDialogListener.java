/*
 * Handles the remove option of a member's long-press menu. It dismisses that menu and shows a
 * confirmation whose message is the user's name, sending confirm to RemoveUserConfirmListener and
 * cancel to RemoveUserCancelListener.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import android.view.Window;
import com.braunster.chatsdk.dao.BUser;
import com.tapatalk.fiatforumcom.R;

final class KickUserDialogListener implements DialogInterface.OnClickListener{
    final BUser user;
    final ChatSettingsFragment owner;

    KickUserDialogListener(ChatSettingsFragment fragment, BUser user) {
        this.owner = fragment;
        this.user = user;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setMessage(this.user.getName());
        builder.setNegativeButton(this.owner.activity.getString(R.string.cancel), new RemoveUserCancelListener(this.owner));
        builder.setPositiveButton(this.owner.activity.getString(R.string.remove_user), new RemoveUserConfirmListener(this.owner, this.user));
        builder.create().requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.show();
    }

}
