/*
 * Runs after the forum login made for a deleted row. It removes the row from the room list, hands
 * the logged-in status to the conversation manager, then sends the server delete: type 1 rows
 * (private messages) go through the message-box action and every other type through the
 * conversation action. A login error does nothing, so no server delete is sent then.
 */
package com.syledor.tapatalkpro.directory.inbox;

import java.util.List;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBox;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.action.forumpm.ForumPmAction;
import com.syledor.tapatalkpro.action.forumpm.ForumPmActionCallback;
import com.syledor.tapatalkpro.action.forumpm.ForumPmBoxAction;
import com.syledor.tapatalkpro.util.StringUtils;

final class ForumPmCallback implements ForumCallback {
    final DeleteConversationListener listener;

    ForumPmCallback(DeleteConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void onSuccess(ForumStatus status) {
        listener.fragment.chatRooms.remove(listener.item);
        listener.fragment.showNoMessagesIfEmpty();
        ConversationManager.getInstance().setForumStatus(status);
        if (listener.item.getType() == 1) {
            List<PmBox> list = DaoManager.getPmBoxDao().queryBuilder().where(PmBoxIdDao.Properties.ForumId.eq(listener.item.getForumId())).list();
            // When the store holds no box for this forum, an empty box id is passed on.
            String boxId = "";
            if (!StringUtils.isEmpty(list)) {
                // Only the first stored box for the forum is used, even when several match.
                boxId = list.get(0).getBoxId();
            }
            new ForumPmBoxAction(listener.fragment.activity, status).deleteMessage(listener.item.getMessageId(), boxId, null);
        } else new ForumPmAction(status, listener.fragment.activity).deleteMessage(listener.item.getMessageId(), (ForumPmActionCallback) null);
    }
}
