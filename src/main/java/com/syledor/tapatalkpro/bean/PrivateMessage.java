/*
 * Turns one page of a get_box reply into message-cache rows, and separately carries one private
 * message between screens as plain values. createMessageList keeps no state between calls: it
 * reads the signed-in account id from UserSession once, then stamps every row with that account
 * and with the given forum's id, name and forum user id. The bean part is filled only through its
 * setters, and its strings start empty rather than null.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A private message of a forum's message boxes, as handed to the message screen (intent extra
 * "PrivateMessage"). Message state: 0 read, 1 unread (as get_box reports msg_state).
 */
public class PrivateMessage implements Serializable {
    private static final long serialVersionUID = -7765041186920476390L;

    private String msgid = "";
    private int msgState;
    private boolean inbox;
    private String msgFrom = "";
    private String msgFromId = "";
    private String msgSubject = "";

    /**
     * The messages of one page of a box (get_box: list[]{msg_id, msg_state, sent_date, timestamp,
     * msg_from, msg_from_id, msg_to[]{username, user_id}, msg_subject, short_content, icon_url}),
     * as rows of the message cache. Rows of the sent box name the first recipient.
     */
    public static ArrayList<ChatMessage> createMessageList(EngineResponse response, TapatalkForum forum,
                                                           Enum<?> boxType, String boxId) {
        // Created before any check, so every early exit returns an empty list and never null.
        ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
        // A missing response or forum, or a reply that is not a map, yields no rows.
        if (response == null || forum == null || !(response.getResponse() instanceof HashMap)) {
            return messages;
        }
        HashMap result = (HashMap) response.getResponse();
        Object list = result.get("list");
        // A missing list, or one that is not an array, ends the call with no rows.
        if (!(list instanceof Object[])) {
            return messages;
        }
        // A null box type counts as the inbox. Any constant whose name is not exactly Inbox makes
        // every row a sent row, which changes both the unread flag and the name shown.
        boolean sent = boxType != null && !"Inbox".equals(boxType.name());
        // Read once outside the loop, since every row gets the same owner.
        String accountId = String.valueOf(UserSession.getInstance().getAccountId());
        for (Object item : (Object[]) list) {
            // Entries that are not maps are skipped without notice, so the result can be shorter
            // than the list.
            if (!(item instanceof HashMap)) {
                continue;
            }
            HashMap map = (HashMap) item;
            // The raw map is kept alongside the reader because sent_date and msg_to are read from
            // it as a Date and an array, not as text or numbers.
            ResponseMap reader = new ResponseMap(map);
            ChatMessage message = new ChatMessage();
            message.setType(ChatMessage.TYPE_PRIVATE_MESSAGE);
            message.setTapatalkUserId(accountId);
            message.setForumId(String.valueOf(forum.getId()));
            message.setForumName(forum.getName());
            message.setForumUserId(forum.getUserId());
            message.setMessageId(reader.getString("msg_id", ""));
            message.setTitle(reader.getString("msg_subject", ""));
            message.setContent(reader.getString("short_content", ""));
            message.setAvatarUrl(reader.getString("icon_url", ""));
            // Sent rows are never unread. An inbox row is unread only when msg_state is exactly 1,
            // and a missing state reads as 0.
            message.setUnread(!sent && reader.getInteger("msg_state", 0) == 1);
            // The inbox marks an unread private message by its flag 1.
            message.setFlag(message.isUnread() ? 1 : 0);
            // The box id goes into the last-message-id field, which ties the row to the box it was
            // listed from.
            message.setLastMessageId(boxId);
            String name = reader.getString("msg_from", "");
            // For a sent row, the first recipient's username replaces the sender. If msg_to is
            // empty, its first entry is not a map, or that entry has no username, msg_from stays.
            if (sent && map.get("msg_to") instanceof Object[]) {
                Object[] recipients = (Object[]) map.get("msg_to");
                if (recipients.length > 0 && recipients[0] instanceof HashMap) {
                    name = new ResponseMap((HashMap) recipients[0]).getString("username", name);
                }
            }
            message.setName(name);
            Object sentDate = map.get("sent_date");
            int timestamp = reader.getInteger("timestamp", 0);
            // sent_date wins when it arrives as a Date. Otherwise a positive timestamp in seconds
            // is scaled by 1000L, in long so it cannot overflow int; for example 90 becomes 90000
            // ms. With neither, the row keeps the date ChatMessage starts with.
            if (sentDate instanceof Date) {
                message.setDate((Date) sentDate);
            } else if (timestamp > 0) {
                message.setDate(new Date(timestamp * 1000L));
            }
            messages.add(message);
        }
        return messages;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public void setMsgFromId(String msgFromId) {
        this.msgFromId = msgFromId;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }
}
