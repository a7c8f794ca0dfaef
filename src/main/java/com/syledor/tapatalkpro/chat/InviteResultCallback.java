/*
 * Handles the server's answer to an invite request for an "invitegroup" thread. A successful
 * response with a "users" array renames the local thread, raises its member count, builds a toast
 * naming every returned user found locally, and tells the activity which users were requested. A
 * success without "users", or any exception while reading it, gives a failure toast. A failed
 * response shows its own description, and a null response does nothing.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.Toast;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.ApiResponseCallback;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

final class InviteResultCallback implements ApiResponseCallback {
    final ChatAddPeopleFragment fragment;
    final List users;

    InviteResultCallback(ChatAddPeopleFragment fragment, List users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public void onInviteResult(JsonResponse response) {
        if (response != null && response.isSuccess()) {
            try {
                // A missing or non-string "name" throws, and the catch below turns that into the
                // failure toast.
                String name = (String) response.getData().get("name");
                JSONArray users;
                int nums;
                if (response.getData().has("users")) {
                    users = response.getData().getJSONArray("users");
                    nums = users.length();
                    BThread bThread = DaoCore.a(BThread.class, this.fragment.thread.getEntityID());
                    bThread.setName(name);
                    // The count grows by the ids the server returned, not by those requested:
                    // requesting 3 and getting 2 back adds 2.
                    bThread.setRoomMemberCount(bThread.getRoomMemberCount() + nums);
                    DaoCore.c(bThread);
                    StringBuilder sb = new StringBuilder();
                    ArrayList bUsers = new ArrayList();
                    for (int i = 0; i < nums; i++) {
                        // Ids are turned into strings so numeric JSON entries line up with string
                        // entity ids.
                        BUser user = DaoCore.a(BUser.class, (Object) String.valueOf(users.get(i)));
                        // Ids with no stored user are skipped, so they add to the count but not to
                        // the toast.
                        if (user != null) {
                            bUsers.add(user);
                        }
                    }
                    for (BUser user : (ArrayList<BUser>) bUsers) {
                        sb.append(user.getName());
                        sb.append(",");
                    }
                    // Without a stored user among the returned ids the toast names nobody.
                    if (sb.length() > 0) {
                        // "Ann,Bob," becomes "Ann,Bob " so the success text follows a single
                        // space.
                        sb.deleteCharAt(sb.length() - 1);
                        sb.append(" ");
                    }
                    Toast.makeText(fragment.activity, sb.toString() + fragment.activity.getString(R.string.invite_sucess), Toast.LENGTH_LONG).show();
                    // The activity receives the list that was requested, not the ids the server
                    // confirmed.
                    this.fragment.activity.onMembersAdded(this.users);
                } else {
                    Toast.makeText(fragment.activity, fragment.activity.getString(R.string.invite_failed), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.invite_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            if (response != null) {
                Toast.makeText(fragment.activity, response.getDescription(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
