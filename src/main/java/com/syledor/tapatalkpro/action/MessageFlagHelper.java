/*
 * Flags or unflags a locally stored chat message and announces the change. findLatestMessage
 * queries the message table for type 1 rows with the given id that belong to the current account,
 * forum and forum user. setMessageFlag updates the row it returns, writes it back and posts a
 * message event. Nothing is written or posted when no row matches.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Arrays;
import java.util.List;

public final class MessageFlagHelper {
    private Context context;
    private ForumStatus forumStatus;

    public MessageFlagHelper(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Returns null when nothing matches. When several rows share the id, the list is sorted by
     * Timestamp descending, so the newest row is returned.
     */
    public final ChatMessage findLatestMessage(String messageId) {
        List<String> ids = Arrays.asList(new String[]{messageId});
        QueryBuilder<ChatMessage> builder = DaoManager.getMessageDao().queryBuilder();
        // Newest stored message with this id for the current account and forum
        List<ChatMessage> messages = builder.where(builder.and(
                MessageDao.Properties.TapatalkUserId.eq(UserSession.getInstance().getAuid()),
                MessageDao.Properties.ForumId.eq(this.forumStatus.tapatalkForum.getId()),
                MessageDao.Properties.ForumUserId.eq(this.forumStatus.tapatalkForum.getUserId()),
                MessageDao.Properties.Type.in(Integer.valueOf(1))),
                MessageDao.Properties.MessageId.in(ids)).orderDesc(MessageDao.Properties.Timestamp).list();
        if (StringUtils.isEmptyList(messages)) {
            messages = null;
        }
        if (StringUtils.isEmptyList(messages)) {
            return null;
        }
        return messages.get(0);
    }

    public final void setMessageFlag(String messageId, boolean flagged) {
        ChatMessage message = findLatestMessage(messageId);
        if (message != null) {
            // The flag is stored as 1 for flagged and 0 for unflagged, and the row is written back
            // before the event goes out.
            message.setFlag(Integer.valueOf(flagged ? 1 : 0));
            DaoManager.getMessageDao().insertOrReplace(message);
            // The event code is 2 after flagging and 1 after unflagging.
            AppUtil.postMessageEvent(message, flagged ? 2 : 1);
        }
    }
}
