/*
 * Supplies the forum's group chat thread to the active-user pipeline. It emits the thread found
 * through DaoCore.a when that thread is usable. Otherwise it fetches the room info remotely and
 * lets ThreadLoadCallback emit the result. The group chat id is built from the integer forum id by
 * ChatManager.
 */
package com.syledor.tapatalkpro.action.forum;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.request.ChatRoomSync;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;

import rx.Observable;
import rx.Subscriber;

final class ThreadLoader implements Observable.OnSubscribe {
    final ActiveUserFetcher owner;
    final int forumId;

    ThreadLoader(ActiveUserFetcher owner, int forumId) {
        this.owner =owner;
        this.forumId = forumId;
    }

    @Override
    public void call(Object o) {
        Subscriber<? super BThread> subscriber = (Subscriber<? super BThread>) o;
        String groupChatId = ChatManager.getInstance().buildGroupChatId(forumId);
        BThread localGroupThread = (BThread) DaoCore.a(BThread.class, groupChatId);

        // A remote fetch happens when any one of these holds: no thread was found, its type is
        // empty, or the forum is not a favorite. For example, a thread with type set for a
        // non-favorite forum is still fetched again.
        if (localGroupThread == null || StringUtils.isEmpty(localGroupThread.getType())
                || !new ForumManager().isFavoriteForum(owner.context, forumId)) {
            ChatRoomSync chatRoomSync = new ChatRoomSync(owner.context);
            String url = ApiUrls.getListRoomUrl(owner.context, groupChatId);
            ThreadLoadCallback callback = new ThreadLoadCallback(this, subscriber);
            chatRoomSync.fetchRoomInfo(url, callback);
            // Returning here leaves emission to ThreadLoadCallback; falling through would emit a
            // second value.
            return;
        }

        // The found thread is emitted synchronously, on the subscribing thread.
        subscriber.onNext(localGroupThread);
        subscriber.onCompleted();
    }

}
