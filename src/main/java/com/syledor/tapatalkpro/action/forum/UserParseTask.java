package com.syledor.tapatalkpro.action.forum;

import com.google.firebase.database.DataSnapshot;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tools.net.net.ResponseMap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the sender list and unread count from the message snapshot, then completes the
 * subscriber.
 */
final class UserParseTask implements Runnable {
    final UserValueListener owner;
    final DataSnapshot snapshot;

    UserParseTask(UserValueListener owner, DataSnapshot snapshot) {
        this.owner = owner;
        this.snapshot = snapshot;
    }

    @Override
    public void run() {
        ActiveUsersResult result = new ActiveUsersResult();
        ActiveUserFetcher.class.getSimpleName();
        if (snapshot != null) {
            // The count starts at the number of children and is lowered for each message that must
            // not count. For example, 10 messages with 2 of the user's own and 1 deleted give 7.
            int count = (int) snapshot.c();
            ArrayList<UserBean> list = new ArrayList<>();
            Iterable<DataSnapshot> iterables = snapshot.f();
            for (DataSnapshot child : iterables) {
                // Children whose value is not a map are skipped; they neither add senders nor
                // lower the count.
                if (child != null && child.b() instanceof HashMap) {
                    Object value = child.b();
                    ResponseMap map = new ResponseMap((HashMap<String, Object>) value);
                    // The check runs before each add, so the list stops at 7 users.
                    if (map.has("uid") && list.size() <= 6) {
                        UserBean bean = new UserBean();
                        bean.setAuid(map.getInteger("uid", 0));
                        bean.setTapaUsername(map.getString("userName", ""));
                        bean.setFuid(map.getInteger("fuid", 0));
                        bean.setForumUsername(map.getString("fname", ""));
                        // Duplicates are dropped according to UserBean equality.
                        if (!list.contains(bean)) {
                            list.add(bean);
                        }
                    }
                    // The current user's, deleted and already cleared messages are not counted
                    if (map.getInteger("uid", 0).equals(UserSession.getInstance().getAuid())) {
                        count --;
                    }
                    // A message that is both the user's own and deleted is subtracted twice.
                    if (map.has("deleted")) {
                        count --;
                    }
                    try {
                        // Messages at or before the thread's clear time are subtracted. A missing
                        // clear time or a non-Long time throws, the exception is swallowed, and
                        // the message stays counted.
                        if (map.has("time") && (Long) map.get("time") <= owner.owner.thread.getClearTime().getTime()) {
                            count --;
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            result.setUsers(list);
            result.setCount(count);
        }

        // A null snapshot still emits an empty result.
        owner.subscriber.onNext(result);
        owner.subscriber.onCompleted();
    }
}
