/*
 * Handles the server answer to a logo change.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.BooleanCallback;
import com.syledor.tapatalkpro.util.AppUtil;
import com.tapatalk.fiatforumcom.R;

final class PhotoChangeCallback implements BooleanCallback{
    final ChatSettingsFragment owner;
    final String logoUrl;

    PhotoChangeCallback(ChatSettingsFragment fragment, String logoUrl) {
        this.owner = fragment;
        this.logoUrl = logoUrl;
    }

    @Override
    public final void onResult(boolean success) {
        if(success) {
            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.change_photo_successfully), Toast.LENGTH_SHORT).show();
            // Only on success is the new logo set on the thread, the thread passed to DaoCore.c
            // and AppUtil.refreshCache called. On both outcomes the list is redrawn after the
            // toast.
            this.owner.thread.setLogo(this.logoUrl);
            DaoCore.c(this.owner.thread);
            AppUtil.refreshCache();
        } else {
            Toast.makeText(this.owner.activity, R.string.change_logo_failed, Toast.LENGTH_SHORT).show();
        }

        this.owner.adapter.notifyDataSetChanged();
    }
}
