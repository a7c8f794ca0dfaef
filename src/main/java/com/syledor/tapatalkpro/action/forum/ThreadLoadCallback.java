/*
 * Handles the room info response for ThreadLoader. It converts the room into a BThread, hands that
 * thread to DaoCore.c, and emits it to the Rx subscriber, or emits null when there is nothing
 * usable. Every path calls onCompleted exactly once after one onNext.
 */
package com.syledor.tapatalkpro.action.forum;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.chat.request.RoomDataCallback;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.net.JsonResponse;

import rx.Subscriber;

final class ThreadLoadCallback implements RoomDataCallback {
    final ThreadLoader owner;
    final Subscriber subscriber;

    ThreadLoadCallback(ThreadLoader owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onRoomData(JsonResponse response) {
        // A null emission is expected downstream: ThreadMapper turns a null thread into an empty
        // ActiveUsersResult.
        if (response == null || response.getData() == null) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }
        ChatRoomListBean bean = ChatManager.getInstance().parseChatRoom(response.getData());
        BThread thread = ChatThreads.convertRoom(bean);
        // The thread is handed to DaoCore.c before it is emitted; a null conversion skips that
        // call and emits null.
        if (thread != null) {
            DaoCore.c(thread);
            subscriber.onNext(thread);
        } else {
            subscriber.onNext(null);
        }
        subscriber.onCompleted();
    }
}
