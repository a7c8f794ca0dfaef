/*
 * Ends the switch-to-PM flow started from the options menu. The shared progress dialog is
 * dismissed on completion or error, and a TkRxException message is shown as a toast. An emitted
 * forum status decides the next step.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.LoginHelper;
import com.syledor.tapatalkpro.util.tk.TkRxException;

import rx.Subscriber;

final class ProfileForumSubscriber extends Subscriber{

    final ChatSettingsFragment owner;

    ProfileForumSubscriber(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onCompleted() {
        // The dialog is dismissed on completion or on error.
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
        // A forum where the user is not logged in starts a login instead. Once logged in, forums
        // that support conversations open a new conversation with startUser, and others open a
        // private message. A null status does nothing.
        if (forumStatus != null) {
            if(!forumStatus.isLogin()) {
                (new LoginHelper(this.owner.activity)).login(forumStatus);
            } else {
                if(forumStatus.isSupportConversation()) {
                    CreateMessageActivity.openConversation(this.owner.activity, forumStatus.getId(), this.owner.startUser, null);
                } else {
                    CreateMessageActivity.openPrivateMessage(this.owner.activity, forumStatus.getId(), this.owner.startUser, null);
                }

            }
        }
    }
}
