/*
 * An implementation that overrides none of the three methods ignores the answer. Overriding
 * onResult without calling the default skips the two later names.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * The info of one room (ChatRoomSync.fetchRoomInfo): the response, or null when the request failed.
 * The requester calls onResult; implementations override onResult, onRoomData or onRoomDataLoaded,
 * so each name hands on to the next.
 */
public interface RoomDataCallback {
    default void onResult(JsonResponse response) {
        onRoomData(response);
    }

    default void onRoomData(JsonResponse response) {
        onRoomDataLoaded(response);
    }

    default void onRoomDataLoaded(JsonResponse response) {
    }
}
