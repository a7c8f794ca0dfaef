/*
 * Completes a new_chat_message event whose room wasn't known yet. It copies the fetched room's
 * fields onto the local thread record for that room id, saves the record, attaches it to the
 * fragment's pending message and hands that message to UpdateMessageTask. A null response or a
 * non-zero error code changes nothing.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.request.RoomDataCallback;
import com.syledor.tapatalkpro.net.JsonResponse;

import java.util.Date;

final class RoomCreatedCallback implements RoomDataCallback {
    final InboxFragment fragment;

    RoomCreatedCallback(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRoomDataLoaded(JsonResponse response) {
        if (response == null) return;
        if (response.getErrorCode() == 0) {
            ChatManager.getInstance();
            ChatRoomListBean roomListBean = ChatManager.parseChatRoom(response.getData());
            // The thread record for this room id must exist, or the setters below throw.
            BThread bThread = (BThread) DaoCore.a(BThread.class, roomListBean.getRoomId());
            bThread.setName(roomListBean.getRoomName());
            bThread.setLogo(roomListBean.getRoomLogo());
            bThread.setRole(roomListBean.getUserRole());
            // Creation and last-read times go straight into Date, which reads them as
            // milliseconds.
            bThread.setCreationDate(new Date(roomListBean.getRoomCreatTime()));
            bThread.setType(roomListBean.getRoomType());
            bThread.setReadTime(new Date(roomListBean.getLastUserReadTime()));
            bThread.setCreatorEntityId(roomListBean.getRoomCreator());
            bThread.setChatInvite(roomListBean.isRoomInvite());
            bThread.setRoomMemberCount(roomListBean.getRoomUsersCount());
            bThread.setNotChangeName(roomListBean.isNotChangeName());
            // The user is marked as in the room whatever role was parsed.
            bThread.setInRoom(Boolean.TRUE);
            DaoCore.c(bThread);
            // The fragment's pending message must be set here, as onEvent does before starting
            // this fetch.
            fragment.pendingMessage.setThread(bThread);
            new UpdateMessageTask(fragment).execute(fragment.pendingMessage);
        }
    }
}
