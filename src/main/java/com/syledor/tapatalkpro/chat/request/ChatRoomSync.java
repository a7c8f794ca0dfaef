/*
 * Both fetch methods go through send, which picks HttpRequest.post or request according to the
 * mode fixed at construction. fetchRoomInfo only parses the answer. fetchRoomList also turns each
 * listed room into a stored BThread and a ChatMessage inbox row, writes all rows in one batch, and
 * hands the callback a map of those rows. The held context also supplies the inbox texts for rooms
 * that have no readable last message.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomListBean;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads rooms from the backend's list_room: one room (with room_id; data is the room) or all the
 * user's rooms (data is the list of rooms), which are stored as threads and as inbox rows.
 */
public final class ChatRoomSync {
    private final Context context;
    /**
     * True only for SNC; any other CallMethod, including the default ASNC, makes send use request.
     */
    private final boolean synchronous;

    public ChatRoomSync(Context context) {
        this(context, TapatalkEngine.CallMethod.ASNC);
    }

    /** With SNC the request runs on the calling thread, which must not be the main thread. */
    public ChatRoomSync(Context context, TapatalkEngine.CallMethod method) {
        this.context = context;
        this.synchronous = method == TapatalkEngine.CallMethod.SNC;
    }

    /** The callback gets the response, or null when the request failed. */
    public void fetchRoomInfo(String url, final RoomDataCallback callback) {
        send(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                // The callback is used without a null check, so it must not be null.
                callback.onResult(JsonResponse.parse(json));
            }
        });
    }

    /** The callback gets the inbox rows of the user's rooms keyed by room id (empty on failure). */
    public void fetchRoomList(String url, final RoomListCallback callback) {
        send(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                // The map starts empty and is replaced only when the answer succeeded and carried
                // a data array, so the callback never gets null.
                HashMap<String, ChatMessage> rooms = new HashMap<String, ChatMessage>();
                if (response != null && response.isSuccess() && response.getDataArray() != null) {
                    rooms = storeRooms(response.getDataArray());
                }
                callback.onRoomListLoaded(rooms);
            }
        });
    }

    private void send(String url, HttpCallback callback) {
        if (synchronous) {
            new HttpRequest(context).post(url, callback);
        } else {
            new HttpRequest(context).request(url, callback);
        }
    }

    private HashMap<String, ChatMessage> storeRooms(JSONArray list) {
        HashMap<String, ChatMessage> rooms = new HashMap<String, ChatMessage>();
        List<ChatMessage> rows = new ArrayList<ChatMessage>();
        // Null entries and rooms without an id are skipped, so they get neither a thread nor a
        // row.
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            if (object == null) {
                continue;
            }
            ChatRoomListBean bean = ChatManager.parseChatRoom(object);
            if (StringUtils.isEmpty(bean.getRoomId())) {
                continue;
            }
            BThread thread = ChatThreads.convertRoom(bean);
            // Every listed room is marked as joined and given its option before it is stored.
            thread.setInRoom(true);
            thread.setRoomOption(bean.getRoomOption());
            DaoCore.c(thread);
            ChatMessage row = toInboxRow(bean, thread);
            rows.add(row);
            // A room id listed twice puts two rows into the batch, while the map keeps only the
            // later one.
            rooms.put(bean.getRoomId(), row);
        }
        // The batch write is skipped when nothing was parsed; otherwise one transaction covers all
        // rows.
        if (!rows.isEmpty()) {
            DaoManager.getMessageDao().insertOrReplaceInTx(rows);
        }
        return rooms;
    }

    /** The inbox row of a room, as the inbox builds it from a thread (dates in seconds). */
    private ChatMessage toInboxRow(ChatRoomListBean bean, BThread thread) {
        // The signed-in user's id fills both the user and the target field, and the room id fills
        // both the forum id and the message id.
        String userId = String.valueOf(UserSession.getInstance().getUserId());
        ChatMessage row = new ChatMessage();
        row.setType(ChatMessage.TYPE_CHAT_ROOM);
        row.setThread(thread);
        row.setUserId(userId);
        row.setTargetId(userId);
        row.setForumId(bean.getRoomId());
        row.setMessageId(bean.getRoomId());
        row.setName(bean.getRoomName());
        row.setLogo(bean.getRoomLogo());
        row.setUserHide(bean.getUserHide());
        row.setStatus(0);
        row.setDeleted(false);
        if (StringUtils.isNotEmpty(bean.getMsgId())) {
            row.setLastMessageId(bean.getMsgId());
        }
        // A room with no message time falls back to its creation time, e.g. msgTime 0 and creation
        // time 1000 give 1000.
        long time = bean.getMsgTime() != 0 ? bean.getMsgTime() : bean.getRoomCreatTime();
        row.setDate(new Date(time / 1000L));
        String text;
        // A missing last message id gives the no-message text and type 2 gives the photo text. An
        // empty message text becomes a single space, so the content is never empty.
        if (StringUtils.isEmpty(bean.getMsgId())) {
            text = context.getString(R.string.chat_no_msg);
        } else if (bean.getMsgType() == 2) {
            text = context.getString(R.string.chat_photo);
        } else {
            text = StringUtils.isEmpty(bean.getMsgText()) ? " " : bean.getMsgText();
        }
        row.setContent(text);
        // A room is unread only when the message time is strictly later than the user's last read
        // time; equal times, e.g. 400 and 400, count as read.
        row.setUnread(bean.getMsgTime() > bean.getLastUserReadTime());
        return row;
    }
}
