/*
 * Implementers can read the map directly, because ChatRoomSync never passes null.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.cache.ChatMessage;

import java.util.HashMap;

/**
 * The user's rooms (ChatRoomSync.fetchRoomList), as inbox rows keyed by room id; empty when the
 * request failed.
 */
public interface RoomListCallback {
    void onRoomListLoaded(HashMap<String, ChatMessage> roomsMap);
}
