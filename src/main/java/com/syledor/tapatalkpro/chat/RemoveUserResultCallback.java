/*
 * Reports the removal result with a long toast.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.chat.request.BooleanCallback2;
import com.tapatalk.fiatforumcom.R;

final class RemoveUserResultCallback implements BooleanCallback2{
    final RemoveUserConfirmListener confirmListener;

    RemoveUserResultCallback(RemoveUserConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public final void onResult(boolean success) {
        int messageRes;
        BaseActivity currentActivity;
        if(success) {
            // On success the row is found by the same BUser object given to the dialogs, not by
            // ID, and is removed. The toast shows the banned text, or the failure text otherwise.
            this.confirmListener.owner.adapter.getItems().remove(this.confirmListener.user);
            this.confirmListener.owner.adapter.notifyDataSetChanged();
            currentActivity = this.confirmListener.owner.activity;
            messageRes = R.string.baned;
        } else {
            currentActivity = this.confirmListener.owner.activity;
            messageRes = R.string.ban_user_failed;
        }

        Toast.makeText(currentActivity, messageRes, Toast.LENGTH_LONG).show();
    }
}
