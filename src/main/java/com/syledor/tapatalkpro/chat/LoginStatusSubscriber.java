/*
 * Receives the forum status from checkLoggedIn's chain and starts the forum login with it through
 * the LoginHelper instance.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.util.tk.TkRxException;

import rx.Subscriber;

final class LoginStatusSubscriber extends Subscriber{
    final ChatSettingsFragment owner;

    LoginStatusSubscriber(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCompleted() {
        // The progress dialog is dismissed on completion or on error.
        if(this.owner.progressDialog != null && !this.owner.isDetached() && this.owner.progressDialog.isShowing()) {
            this.owner.progressDialog.dismiss();
        }

    }

    @Override
    public final void onError(Throwable error) {
        if(this.owner.progressDialog != null && !this.owner.isDetached() && this.owner.progressDialog.isShowing()) {
            this.owner.progressDialog.dismiss();
        }
        if(error instanceof TkRxException) {
            Toast.makeText(this.owner.activity,  ((TkRxException)error).getMsg(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onNext( Object o) {
        ForumStatus forumStatus = (ForumStatus)o;
        if(forumStatus != null) {
            LoginHelper loginHelper = LoginHelper.getInstance(this.owner.activity);
            loginHelper.login(forumStatus);
        }
    }
}
