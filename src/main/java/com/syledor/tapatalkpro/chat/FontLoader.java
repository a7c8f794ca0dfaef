/*
 * Reuses ChatUsersFragment's list and overrides only onUserClicked, so the rows come from the same
 * member ids. A tap asks for confirmation. removeUser then sends the ban_user URL through
 * ChatBoolRequester. On success the member leaves the shared users list, the adapter is refreshed,
 * and an EventBus event carries the room and user ids.
 */
package com.syledor.tapatalkpro.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.chat.request.BooleanCallback2;
import com.syledor.tapatalkpro.chat.request.ChatBoolRequester;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The "remove people" screen of a room's settings: the members listed as in ChatUsersFragment;
 * tapping one and confirming removes that member from the room (ban_user). A removed member leaves
 * the list and the settings list ("remove_chatroom_participant").
 */
public final class FontLoader extends ChatUsersFragment {

    /**
     * Builds its arguments through the parent's arguments(), so onCreateView finds the room and
     * ids under the same keys.
     */
    public static FontLoader newInstance(BThread thread, ArrayList<String> memberIds) {
        FontLoader fragment = new FontLoader();
        fragment.setArguments(arguments(thread, memberIds));
        return fragment;
    }

    @Override
    void onUserClicked(final BUser user) {
        // The dialog shows the member's name. Cancel does nothing, so removal happens only through
        // the positive button.
        new AlertDialog.Builder(getActivity())
                .setMessage(user.getName())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.remove_user, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeUser(user);
                    }
                })
                .create().show();
    }

    private void removeUser(final BUser user) {
        String url = ApiUrls.getBanUserUrl(getActivity(), thread.getEntityID(), user.getEntityID(), false, false);
        new ChatBoolRequester(getActivity()).checkMembership(url, new BooleanCallback2() {
            @Override
            public void onResult(boolean success) {
                // The reply can arrive after the fragment has left its activity. In that case
                // nothing is changed and no toast is shown.
                if (getActivity() == null) {
                    return;
                }
                if (success) {
                    // Removes the user from the list the adapter reads, then notifies the adapter
                    // so the row disappears.
                    users.remove(user);
                    adapter.notifyDataSetChanged();
                    EventMessage event = new EventMessage("remove_chatroom_participant");
                    event.put("chat_room_id", thread.getEntityID());
                    event.put("ttid", user.getEntityID());
                    EventBus.getDefault().post(event);
                }
                // A toast is shown for both outcomes, with a separate message for success and for
                // failure.
                Toast.makeText(getActivity(), success ? R.string.baned : R.string.ban_user_failed, Toast.LENGTH_LONG).show();
            }
        });
    }
}
