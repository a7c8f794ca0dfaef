/*
 * Applies a rename once the server answers.
 */
package com.syledor.tapatalkpro.chat;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.BooleanCallback;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.tapatalk.fiatforumcom.R;

final class RenameResultCallback implements BooleanCallback{

    final RenameConfirmListener owner;
    final ProgressDialog progressDialog;

    RenameResultCallback(RenameConfirmListener confirmListener,ProgressDialog progressDialog) {
        this.owner = confirmListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResult(boolean success) {
        // The spinner is dismissed first on both outcomes.
        this.progressDialog.dismiss();
        if(success) {
            Toast.makeText(this.owner.owner.activity, R.string.change_name_success,  Toast.LENGTH_SHORT).show();
            KeyboardUtils.hideKeyboard(this.owner.owner.activity, this.owner.owner.activity.getCurrentFocus());
            // The stored name is read again from the text field and the not-change-name flag is
            // cleared. The thread is then passed to DaoCore.c, and AppUtil.refreshCache runs
            // before the list is redrawn. A failed answer only shows a toast.
            this.owner.owner.thread.setName(this.owner.nameInput.getText().toString());
            this.owner.owner.thread.setNotChangeName(false);
            DaoCore.c(this.owner.owner.thread);
            AppUtil.refreshCache();
            this.owner.owner.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this.owner.owner.activity, R.string.change_name_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
