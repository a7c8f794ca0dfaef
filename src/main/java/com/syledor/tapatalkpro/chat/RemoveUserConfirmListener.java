/*
 * Sends the request that removes the chosen user from the room.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.chat.request.ChatBoolRequester;
import com.syledor.tools.net.api.ApiUrls;

final class RemoveUserConfirmListener implements DialogInterface.OnClickListener{
    final ChatSettingsFragment owner;
    final BUser user;

    RemoveUserConfirmListener(ChatSettingsFragment fragment,BUser user) {
        this.owner = fragment;
        this.user = user;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // getBanUserUrl is called with both flags false. RemoveUserResultCallback changes the list
        // only after the server answers true.
        String url = ApiUrls.getBanUserUrl(this.owner.activity, this.owner.thread.getEntityID(), this.user.getEntityID(), false, false);
        RemoveUserResultCallback callback = new RemoveUserResultCallback(this);
        (new ChatBoolRequester(this.owner.activity)).checkMembership(url, callback);
    }
}
