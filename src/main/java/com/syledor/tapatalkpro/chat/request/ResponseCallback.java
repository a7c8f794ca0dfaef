/*
 * Subclasses implement onResponse and must accept a null response.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of a users/info request (UserApi.fetchResult): the response, or null when it failed or
 * carried no user list.
 */
public abstract class ResponseCallback {
    public abstract void onResponse(JsonResponse response);
}
