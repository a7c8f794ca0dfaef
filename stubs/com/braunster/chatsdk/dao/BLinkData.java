// Stand-in for the chat SDK (not served by any registry): the stored link of a user to a thread (greenDAO entity, table BLINK_DATA).
package com.braunster.chatsdk.dao;

import com.braunster.chatsdk.dao.core.DaoCore;

import de.greenrobot.dao.Property;

/** A user's membership of a thread: the user's role there and the time from which the user sees its messages. */
public class BLinkData implements ChatRow {
    private Long id;
    private Long userId;
    private Long threadId;
    private Long startTime;
    private Integer role;

    public BLinkData() {
    }

    /** Links the user to the thread with the given start time and role (updates the link if there is one). */
    public static void a(BUser user, BThread thread, long startTime, int role) {
        if (user == null || thread == null || user.getId() == null || thread.getId() == null) {
            return;
        }
        BLinkData link = DaoCore.a(BLinkData.class, new Property[]{BLinkDataDao.Properties.UserId,
                BLinkDataDao.Properties.ThreadId}, user.getId(), thread.getId());
        if (link == null) {
            link = new BLinkData();
            link.userId = user.getId();
            link.threadId = thread.getId();
        }
        link.startTime = Long.valueOf(startTime);
        link.role = Integer.valueOf(role);
        DaoCore.b().insertOrReplace(link);
    }

    /** The user's role in the thread. */
    public int c() {
        return role == null ? 0 : role.intValue();
    }

    /** The time (ms) from which the user sees the thread's messages. */
    public Long d() {
        return startTime == null ? Long.valueOf(0L) : startTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    Long getThreadId() {
        return threadId;
    }

    public Object[] row() {
        return new Object[]{id, userId, threadId, startTime, role};
    }

    public void fill(Object[] row) {
        id = (Long) row[0];
        userId = (Long) row[1];
        threadId = (Long) row[2];
        startTime = (Long) row[3];
        role = (Integer) row[4];
    }
}
