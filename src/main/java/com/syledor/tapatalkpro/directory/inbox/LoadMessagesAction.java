/*
 * Runs on an io thread for each list load and emits exactly one list of the current user's rows,
 * newest first. It first requests unread counts for the logged-in forums' user ids, then counts
 * the visible chat rooms and adds that count to the row limit. The same rows replace
 * fragment.chatRooms before the list is emitted.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

final class LoadMessagesAction implements Action1 {
    final InboxFragment fragment;

    LoadMessagesAction(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object object) {
        Emitter emitter = (Emitter) object;
        // These user ids are also the allowed target ids, so conversation and private-message rows
        // aimed at any other target are left out.
        ArrayList<String> userIds = UnreadCountTask.messageUserIds(fragment.getForums(false));
        fragment.requestUnreadCounts(userIds);
        // chat rows are added on top of the page size for the query limit
        long unhandledForumCount = DaoManager.getMessageDao().queryBuilder().whereOr(
                DaoManager.getMessageDao().queryBuilder().and(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.Type.eq(2),
                        MessageDao.Properties.Hidden.notEq(Integer.valueOf(1)),
                        MessageDao.Properties.MessageId.notLike("forum-group-chat-%"),
                        MessageDao.Properties.Content.notEq("")
                ),
                DaoManager.getMessageDao().queryBuilder().and(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.Type.eq(2),
                        MessageDao.Properties.Hidden.notEq(Integer.valueOf(1)),
                        MessageDao.Properties.MessageId.like("forum-group-chat-%"),
                        MessageDao.Properties.Status.notIn(1, 2),
                        MessageDao.Properties.Content.notEq("")
                )
        ).count();
        // The chat-room conditions here repeat the two counted above. Ordinary rooms need a
        // message id not starting with forum-group-chat-, forum group chats also need a status
        // other than 1 or 2, and both need hidden not equal to 1 and non-empty content.
        QueryBuilder<ChatMessage> newQuery = DaoManager.getMessageDao().queryBuilder();
        // Worked limit: with pageOffset 0 or 20 and 5 counted rooms the limit is 25; with
        // pageOffset 40 it is 45.
        List<ChatMessage> messages = newQuery.whereOr(
                newQuery.and(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.TargetId.in(userIds),
                        MessageDao.Properties.Type.in(0, 1)
                ),
                newQuery.and(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.Type.eq(2),
                        MessageDao.Properties.Hidden.notEq(Integer.valueOf(1)),
                        MessageDao.Properties.MessageId.notLike("forum-group-chat-%"),
                        MessageDao.Properties.Content.notEq("")
                ),
                newQuery.and(
                        MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                        MessageDao.Properties.Type.eq(2),
                        MessageDao.Properties.Hidden.notEq(Integer.valueOf(1)),
                        MessageDao.Properties.MessageId.like("forum-group-chat-%"),
                        MessageDao.Properties.Status.notIn(1, 2),
                        MessageDao.Properties.Content.notEq("")
                )
        ).limit((int) ((fragment.pageOffset == 0 ? 20L : fragment.pageOffset) + unhandledForumCount))
                .orderDesc(MessageDao.Properties.Date)
                .list();
        List<Object> list = new ArrayList<>();
        // Cleared even when nothing is found, so showNoMessagesIfEmpty then shows the placeholder.
        fragment.chatRooms.clear();
        if (!StringUtils.isEmpty(messages)) {
            list.addAll(messages);
            fragment.chatRooms.addAll(messages);
        }
        // One onNext and then onCompleted, which reach InboxSubscriber in that order.
        emitter.onNext(list);
        emitter.onCompleted();
    }
}
