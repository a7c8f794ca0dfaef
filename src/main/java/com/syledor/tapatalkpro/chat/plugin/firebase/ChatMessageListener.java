/*
 * Handles each update by walking the entries snapshot.f() yields, turning each into a BMessage
 * through FirebaseMessage and skipping any whose entity id equals the one last recorded for that
 * room. A new message gets setThread only when DaoCore.a returns a thread for the room id, then
 * goes to DaoCore.c and AppUtil.saveThreadMessage. lastKeys lives as long as the listener, so the
 * first update after creation treats every room's message as new.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.s;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Value listener on the signed-in user's last message per room (users/<uid>/lastMessage, one child
 * per room id holding that room's newest message). A room whose last message is new to this
 * listener gets the message stored and announced as a new chat message, so the inbox updates.
 */
public final class ChatMessageListener implements s {
    /**
     * Room id to the entity id of the last message handled; entries are replaced, never removed.
     */
    private final Map<String, String> lastKeys = new HashMap<String, String>();

    @Override
    public void onDataChange(b snapshot) {
        if (snapshot == null || !snapshot.a()) {
            return;
        }
        for (b child : snapshot.<b>f()) {
            String roomId = child.e();
            // Entries without a key or with a non-map value are skipped.
            if (StringUtils.isEmpty(roomId) || !(child.b() instanceof Map)) {
                continue;
            }
            Object msgId = ((Map<?, ?>) child.b()).get("msgid");
            // msgid is turned into text; a missing or empty msgid passes null as the key to
            // fromSnapshot.
            String messageKey = msgId == null ? null : String.valueOf(msgId);
            FirebaseMessage firebaseMessage = FirebaseMessage.fromSnapshot(child, StringUtils.isEmpty(messageKey) ? null : messageKey);
            BMessage message = firebaseMessage.toBMessage();
            if (message == null || message.getSender() == null) {
                continue;
            }
            // A null entity id never matches, so such a message is handled again on every update.
            if (message.getEntityID() != null && message.getEntityID().equals(lastKeys.get(roomId))) {
                continue;
            }
            // Recorded before storing, so a failure further down still marks this message as seen.
            lastKeys.put(roomId, message.getEntityID());
            BThread thread = DaoCore.a(BThread.class, (Object) roomId);
            if (thread != null) {
                message.setThread(thread);
            }
            message.setDelivered(0);
            DaoCore.c(message);
            AppUtil.saveThreadMessage(roomId, message);
        }
    }

    @Override
    public void onCancelled(c error) {
    }
}
