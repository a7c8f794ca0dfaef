/*
 * Added and changed children both go through update, which reads the role, links user and room,
 * and posts two handler messages in order: the user first, then the room event. A removed child
 * only posts the room event with the departing key, and no link or role is changed. The room id,
 * the current user's id and the handler are fixed at creation.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.ChatEventListener;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.Map;

/**
 * Child listener on a room's usersMeta: one child per member (key = user id, value {role, read,
 * ...}). Each member is linked to the room with its role; the member's details (what = 0) and the
 * room (what = 3) are announced. The current user's own row also carries the user's role in the
 * room.
 */
public final class UserMetaListener extends ChatEventListener {
    private final String currentUserId;
    private final String roomId;
    private final Handler handler;

    private UserMetaListener(String currentUserId, String roomId, Handler handler) {
        super(TYPE_CHILD);
        this.currentUserId = currentUserId;
        this.roomId = roomId;
        this.handler = handler;
    }

    public static UserMetaListener create(String currentUserId, String roomId, Handler handler) {
        return new UserMetaListener(currentUserId, roomId, handler);
    }

    @Override
    public void onChildAdded(com.google.firebase.database.b snapshot, String previousChildName) {
        update(snapshot);
    }

    @Override
    public void onChildChanged(com.google.firebase.database.b snapshot, String previousChildName) {
        update(snapshot);
    }

    @Override
    public void onChildRemoved(com.google.firebase.database.b snapshot) {
        // Removal posts only the room event, and only while the listener is not released.
        if (!isReleased()) {
            sendThreadEvent(snapshot.e());
        }
    }

    private void update(com.google.firebase.database.b snapshot) {
        String userId = snapshot.e();
        // Empty keys are ignored, and so is everything that arrives after release.
        if (isReleased() || StringUtils.isEmpty(userId)) {
            return;
        }
        BThread thread = DaoCore.a(BThread.class, roomId);
        BUser user = DaoCore.a(BUser.class, userId);
        // The role stays 0 when b() is not a map or has no role entry.
        int role = 0;
        if (snapshot.b() instanceof Map) {
            Object value = ((Map<?, ?>) snapshot.b()).get("role");
            role = roleOf(value);
        }
        BLinkData.a(user, thread, 0L, role);
        // Only the current user's own row changes the room's role, so other members' roles never
        // overwrite it.
        if (userId.equals(currentUserId)) {
            thread.setRole(role);
            DaoCore.c(thread);
        }
        Message details = new Message();
        details.what = 0;
        details.obj = user;
        handler.sendMessage(details);
        sendThreadEvent(userId);
    }

    /** Server roles: "admin" and "owner" may manage the room (2), "mod" moderates it (1). */
    static int roleOf(Object value) {
        // Numbers are truncated by intValue, e.g. 2.7 gives 2; strings match case-sensitively, so
        // "Admin" falls through to 0, as do null and any other value.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ("admin".equals(value) || "owner".equals(value)) {
            return 2;
        }
        if ("mod".equals(value)) {
            return 1;
        }
        return 0;
    }

    /**
     * The room and user ids travel in the Bundle under threadID and userID, and obj is left unset.
     */
    private void sendThreadEvent(String userId) {
        Message message = new Message();
        message.what = 3;
        Bundle data = new Bundle();
        data.putString("threadID", roomId);
        data.putString("userID", userId);
        message.setData(data);
        handler.sendMessage(message);
    }
}
