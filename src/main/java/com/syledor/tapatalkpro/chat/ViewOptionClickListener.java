/*
 * Applies a who-can-view choice made in onSettingClicked's dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.content.DialogInterface;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.chat.request.UserInviteApi;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

final class ViewOptionClickListener implements DialogInterface.OnClickListener{

    final ChatSettingsFragment owner;
    final String[] items;
    final int position;

    ViewOptionClickListener(ChatSettingsFragment fragment, String[] items, int position) {
        this.owner = fragment;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The choice is matched by its label: the member-only string gives 1 and any other gives
        // 2. The thread is updated and passed to DaoCore.c before the request with code 11 is sent
        // without a callback. The settings row is redrawn at once.
        int roomOption = 2;
        if (owner.getString(R.string.chatroom_member_only).equals(this.items[which])) {
            roomOption = 1;
        }
        BaseActivity currentActivity = owner.activity;
        String entityId = owner.thread.getEntityID();
        String url = ApiUrls.getUpdateRoomUrl(entityId, 11, roomOption);
        owner.thread.setRoomOption(roomOption);
        DaoCore.c(owner.thread);
        (new UserInviteApi(owner.activity)).queryInviteStatus(url, null);
        owner.adapter.notifyItemChanged(this.position);
    }
}
