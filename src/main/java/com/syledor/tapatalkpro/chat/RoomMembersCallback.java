/*
 * Carries the end of a user-map load back to the member-fetch caller; the loaded users are not
 * used here, only the fact that loading finished is passed on.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.chat.request.UserMapCallback;

import java.util.Map;

/**
 * Room members were loaded by id (and stored by UserApi): the caller of fetchRoomMembers is told.
 */
final class RoomMembersCallback implements UserMapCallback {
    final ChatManager manager;
    final MembersCallback callback;

    RoomMembersCallback(ChatManager manager, MembersCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onUsersLoaded(Map<String, UserBean> users) {
        // The caller may pass no callback, in which case the load ends silently.
        if (callback != null) {
            callback.onFetched();
        }
    }
}
