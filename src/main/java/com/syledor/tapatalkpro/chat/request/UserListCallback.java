/*
 * Implementers get the parsed answer as is and must handle a null response.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * A page of a room's users (list_room_user): the response, or null when the request failed.
 */
public interface UserListCallback {
    void onUsersResponse(JsonResponse response);
}
