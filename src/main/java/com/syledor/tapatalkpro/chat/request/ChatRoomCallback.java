/*
 * onResult is the entry point. Overriding it without calling the default stops the chain, and an
 * implementation that overrides none of the three does nothing.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of joining a room (RoomApi.addRoom): the response, or null when the request failed or
 * carried no data. The requester calls onResult; implementations override onRoomInfoLoaded or
 * onResponse, so each name hands on to the next.
 */
public interface ChatRoomCallback {
    default void onResult(JsonResponse response) {
        onRoomInfoLoaded(response);
    }

    default void onRoomInfoLoaded(JsonResponse response) {
        onResponse(response);
    }

    /**
     * The chain ends here with an empty body.
     */
    default void onResponse(JsonResponse response) {
    }
}
