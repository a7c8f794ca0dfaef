/*
 * Subclasses implement onResponse; RoomRequest calls it without a null check on the response.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of a room request (RoomRequest.fetchRoom): the response, or null when the request failed.
 */
public abstract class RoomCallback {
    public abstract void onResponse(JsonResponse response);
}
