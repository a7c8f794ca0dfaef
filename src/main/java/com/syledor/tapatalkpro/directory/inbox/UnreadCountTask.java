package com.syledor.tapatalkpro.directory.inbox;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.MessageDao.Properties;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

/**
 * Counts the unread inbox rows of the user's forum accounts (conversations with new posts,
 * unread private messages) and the unread visible chat rooms, off the main thread. With the home
 * screen given, its inbox tab shows the count; as a Runnable over the forum list, the count is
 * posted as the event "inbox_unread_count" (param "count"), which the home screen shows.
 */
final class UnreadCountTask implements Runnable {
    static final String EVENT_UNREAD_COUNT = "com.tapatalk.fiatforumcom|inbox_unread_count";

    private final AccountEntryActivity activity;
    private final List<TapatalkForum> forums;

    UnreadCountTask(AccountEntryActivity activity) {
        this.activity = activity;
        this.forums = null;
    }

    UnreadCountTask(List<TapatalkForum> forums) {
        this.activity = null;
        this.forums = forums;
    }

    /** Counts for the forum user ids and shows the count on the home screen. */
    void countUnreadMessages(ArrayList<String> userIds) {
        final int count = count(userIds);
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setInboxUnreadCount(count);
                }
            });
        }
    }

    @Override
    public void run() {
        ArrayList<String> userIds = forums != null ? messageUserIds(forums) : new ArrayList<String>();
        EventMessage event = new EventMessage(EVENT_UNREAD_COUNT);
        event.put("count", Integer.valueOf(count(userIds)));
        EventBus.getDefault().post(event);
    }

    /**
     * The user ids of the forum accounts whose messages the inbox lists. Forums with site type 3
     * have no PM rows and are skipped. The break caps the user-id list at 956 entries, under the
     * query's parameter bound.
     */
    static ArrayList<String> messageUserIds(List<TapatalkForum> forums) {
        ArrayList<String> userIds = new ArrayList<String>();
        for (TapatalkForum forum : forums) {
            if (forum.getSiteType() == 3) {
                continue;
            }
            userIds.add(forum.getUserId());
            if (userIds.size() > 955) {
                break;
            }
        }
        return userIds;
    }

    static int count(List<String> userIds) {
        QueryBuilder<ChatMessage> query = DaoManager.getMessageDao().queryBuilder();
        whereUnread(query, userIds, false);
        return (int) query.count();
    }

    /**
     * Selects the unread inbox rows: the conversations with new posts and unread private messages
     * of the forum accounts with these user ids, and the unread visible chat rooms (with
     * withContent only those with a last message). Without user ids only the chat rooms are
     * selected.
     */
    static void whereUnread(QueryBuilder<ChatMessage> query, List<String> userIds, boolean withContent) {
        String userId = String.valueOf(UserSession.getInstance().getUserId());
        WhereCondition rooms = query.and(Properties.UserId.eq(userId), Properties.Type.eq(Integer.valueOf(2)),
                MessageDao.Aliases.Hidden.notEq(Integer.valueOf(1)), Properties.Unread.eq(true));
        if (withContent) {
            rooms = query.and(rooms, Properties.Content.notEq(""));
        }
        if (userIds.isEmpty()) {
            query.where(rooms);
        } else {
            query.whereOr(query.and(Properties.UserId.eq(userId), Properties.TargetId.in(userIds),
                    Properties.Type.in(Integer.valueOf(0), Integer.valueOf(1)),
                    query.or(Properties.Unread.eq(true), Properties.UnreadCount.gt(Integer.valueOf(0)), Properties.Flag.eq(Integer.valueOf(1)))),
                    rooms);
        }
    }
}
