package com.syledor.tapatalkpro.directory.inbox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Window;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * Acts on the option picked in a chat room's menu, matching it by label text against the string
 * resources InboxFragment.onError used. Mute and unmute save the mute_room_ preference for the
 * room, send the same setting to the server and redraw the row. Delete removes the room from
 * chatRooms, deletes a 1to1 thread or hides any other room, then removes the room from local
 * storage. Delete-and-leave asks for confirmation first, and hide sets hide status 2.
 */
final class RoomOptionsListener implements DialogInterface.OnClickListener {
    final InboxFragment fragment;
    /**
     * Labels in the order the menu shows them; which indexes into this list.
     */
    final ArrayList options;
    final ChatMessage item;
    final BThread thread;
    final int position;

    RoomOptionsListener(InboxFragment fragment, ArrayList options, BThread bThread, int position, ChatMessage item) {
        this.fragment = fragment;
        this.options = options;
        this.thread = bThread;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (((String) options.get(which)).equals(fragment.activity.getString(R.string.notification_settings_mute))) {
            PreferenceUtil.getPreferences(fragment.activity).edit().putBoolean("mute_room_" + thread.getEntityID(), true).apply();
            // The server setting is 1 for muted and 0 for unmuted, matching the preference value
            // written just before.
            String url = ApiUrls.getUserSettingIntUrl(fragment.activity, "mute_room_" + thread.getEntityID(), 1);
            UrlRequester.requestWithCallback(fragment.activity, url, null);
            fragment.adapter.notifyItemChanged(position);
        } else if (((String) options.get(which)).equals(fragment.activity.getString(R.string.unmute))) {
            PreferenceUtil.getPreferences(fragment.activity).edit().putBoolean("mute_room_" + thread.getEntityID(), false).apply();
            String url = ApiUrls.getUserSettingIntUrl(fragment.activity, "mute_room_" + thread.getEntityID(), 0);
            UrlRequester.requestWithCallback(fragment.activity, url, null);
            fragment.adapter.notifyItemChanged(position);
        } else if (((String) options.get(which)).equals(fragment.activity.getString(R.string.delete_reason_dialog_title))) {
            // Only chatRooms changes here; the adapter items aren't touched.
            fragment.chatRooms.remove(item);
            if ("1to1".equals(thread.getType())) {
                ChatManager.getInstance().deleteThread(thread, true);
            } else ChatThreads.updateHideStatus(fragment.activity, thread, 1);
            AppUtil.deleteChatRooms(new String[]{thread.getEntityID()});
        } else if (((String) options.get(which)).equals(fragment.activity.getString(R.string.delete_and_leave))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setMessage(fragment.activity.getResources().getString(R.string.chat_delete_and_leave_new_msg));
            // Cancel only dismisses; agree runs ConfirmLeaveDialogListener, which reads this
            // listener's thread and item.
            builder.setNegativeButton(fragment.activity.getResources().getString(R.string.cancel), new CancelDialogListener(this));
            builder.setPositiveButton(fragment.activity.getResources().getString(R.string.agree), new ConfirmLeaveDialogListener(this));
            AlertDialog alert = builder.create();
            // The no-title feature must be requested before show, which adds the dialog's content.
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        } else if (((String) options.get(which)).equals(fragment.activity.getString(R.string.hide))) {
            ChatThreads.updateHideStatus(fragment.activity, thread, 2);
        }
    }

}
