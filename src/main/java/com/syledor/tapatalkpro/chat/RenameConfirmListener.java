/*
 * Yes button of the rename dialog. For non-empty input it shows its own spinner and sends the room
 * update with code 0 and the typed name. RenameResultCallback dismisses that spinner and applies
 * the name.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

final class RenameConfirmListener implements DialogInterface.OnClickListener{

    final EditText nameInput;
    final ChatSettingsFragment owner;

    RenameConfirmListener(ChatSettingsFragment fragment,EditText nameInput) {
        this.owner = fragment;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Empty input sends no request.
        if(this.nameInput.getText().length() > 0) {
            ProgressDialog loadingDialog = new ProgressDialog(this.owner.activity);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(this.owner.activity.getResources().getString(R.string.loading));
            loadingDialog.setCancelable(true);
            loadingDialog.setIndeterminate(true);
            loadingDialog.show();
            BaseActivity currentActivity = this.owner.activity;
            String entityId = this.owner.thread.getEntityID();
            String url = ApiUrls.getUpdateRoomUrl(entityId, 0, this.nameInput.getText().toString());
            // The callback gets this listener as well as the spinner, since it reads the typed
            // name from nameInput again.
            RenameResultCallback callback = new RenameResultCallback(this,loadingDialog);
            UserInviteApi inviteApi = new UserInviteApi(this.owner.activity);
            inviteApi.queryInviteStatus(url, callback);
        }
    }
}
