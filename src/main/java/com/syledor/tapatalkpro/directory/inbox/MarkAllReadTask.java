/*
 * Marks every unread inbox entry as read. It gathers the user ids of the listed forums and queries
 * the unread messages stored for them. It then sends a single mark-all-read request to the server
 * and clears the unread fields of each row locally. The rows are stored both through the
 * fragment's forum helper and in one DAO transaction. Finally, message code 2 is posted to the
 * fragment's handler.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao.Properties;
import com.syledor.tapatalkpro.chat.request.ChatRequestSender;
import com.syledor.tools.net.api.UrlBuilder;

import de.greenrobot.dao.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class MarkAllReadTask implements Runnable {
    WeakReference<InboxFragment> fragmentRef;

    MarkAllReadTask(InboxFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void run() {
        // Nothing happens if the fragment is gone by the time the task runs.
        if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            InboxFragment inboxFragment = this.fragmentRef.get();
            List userIds = new ArrayList();
            for (TapatalkForum tapatalkForum : inboxFragment.getForums(false)) {
                userIds.add(tapatalkForum.getUserId());
                // Each id is added before the size check, so at most 956 ids are collected. The
                // 956th add makes the size 956, which exceeds 955, and the loop stops.
                if (userIds.size() > 955) {
                    break;
                }
            }
            // Unread conversations and private messages of the user's forum accounts, plus the
            // unread visible chat rooms: the same rows, under the same names, as the inbox list
            // (LoadMessagesAction) reads.
            QueryBuilder<ChatMessage> queryBuilder = DaoManager.getMessageDao().queryBuilder();
            UnreadCountTask.whereUnread(queryBuilder, userIds, true);
            // Rows are returned newest first.
            List<ChatMessage> unreadMessages = queryBuilder.orderDesc(Properties.Date).list();
            // The server request passes a null callback, so its result is not observed. The local
            // updates below run whatever the response.
            new ChatRequestSender(inboxFragment.activity).sendMessageWithCallback(UrlBuilder.build(inboxFragment.activity, "https://apis.service.example/api/firebase/mark_room_read?au_id=" + UserSession.getInstance().getUserId() + "&token=" + UserSession.getInstance().getToken() + "&all=1"), null);
            for (ChatMessage chatMessage : unreadMessages) {
                // Each type clears different fields: type 0 its new-post mark; type 1 its count,
                // flag and unread mark; type 2 its unread mark. Other types are still saved
                // unchanged.
                switch (chatMessage.getType()) {
                    case 0:
                        chatMessage.setNewPost(Boolean.valueOf(false));
                        break;
                    case 1:
                        chatMessage.setUnreadCount(Integer.valueOf(0));
                        chatMessage.setFlag(Integer.valueOf(0));
                        chatMessage.setUnread(Boolean.valueOf(false));
                        break;
                    case 2:
                        chatMessage.setUnread(Boolean.valueOf(false));
                        break;
                    default:
                        break;
                }
                inboxFragment.forumHelper.save(chatMessage);
            }
            // The whole list is written in one transaction after the per-row saves.
            DaoManager.getMessageDao().insertOrReplaceInTx(unreadMessages);
            inboxFragment.handler.sendEmptyMessage(2);
        }
    }
}
