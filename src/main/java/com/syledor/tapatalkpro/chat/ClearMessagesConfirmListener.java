/*
 * Confirms clearing all messages of the room. It dismisses the dialog, sends the room update with
 * code 4 and true, and posts a clear_chatroom_all_messages event carrying the thread ID.
 * ClearMessagesResultCallback handles the server answer.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;
import com.syledor.tools.net.api.ApiUrls;

import org.greenrobot.eventbus.EventBus;

final class ClearMessagesConfirmListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;

    ClearMessagesConfirmListener(ChatSettingsFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BaseActivity currentActivity = owner.activity;
        String entityId = owner.thread.getEntityID();
        String url = ApiUrls.getUpdateRoomUrl(entityId, 4, Boolean.valueOf(true));
        ClearMessagesResultCallback callback = new ClearMessagesResultCallback(this);
        UserInviteApi inviteApi = new UserInviteApi(owner.activity);
        inviteApi.queryInviteStatus(url, callback);
        String threadId = owner.thread.getEntityID();
        // Posted right after the request is sent, so listeners get the event before the reply
        // arrives.
        EventMessage event = new EventMessage("clear_chatroom_all_messages");
        event.putParam("threadid", threadId);
        EventBus.getDefault().post(event);
    }
}
