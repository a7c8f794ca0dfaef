/*
 * Handles a finished room-list fetch. It clears the fetch guard so loadRooms can run again, merges
 * the returned rooms into chatRoomMap and reads the list again when any rooms came back. For a
 * user id other than -1, it then registers a new ChatMessageListener with ChatCleanup on a query
 * built from that user's last-message path.
 */
package com.syledor.tapatalkpro.directory.inbox;

import com.google.firebase.database.g;
import com.google.firebase.database.m;
import com.google.firebase.database.n;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.chat.plugin.ChatCleanup;
import com.syledor.tapatalkpro.chat.plugin.firebase.ChatMessageListener;

import java.util.HashMap;

final class RoomListCallback implements com.syledor.tapatalkpro.chat.request.RoomListCallback {
    final InboxFragment fragment;

    RoomListCallback(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRoomListLoaded(HashMap<String, ChatMessage> roomsMap) {
        // Cleared before the checks, so a null or empty result still lets the next loadRooms
        // fetch.
        fragment.fetchInProgress = false;
        if (roomsMap != null && roomsMap.size() > 0) {
            // Merges into the map rather than replacing it; loadRooms is what clears it.
            fragment.chatRoomMap.putAll(roomsMap);
            fragment.loadMessageList();
        }

        int userId = UserSession.getInstance().getUserId();
        if (userId != -1) {
            String path = "https://chat-store.example/production/users/" + userId + "/lastMessage";
            m query = g.a().a(path).g().b(n.a.get("timestamp"));
            ChatMessageListener listener1 = new ChatMessageListener();
            ChatCleanup.getInstance().addListener(query, listener1);
        }
    }
}
