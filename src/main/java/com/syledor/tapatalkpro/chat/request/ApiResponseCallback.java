/*
 * Implemented by callers of ApiRequest.sendRequest, which calls onInviteResult with the parsed
 * answer.
 */
package com.syledor.tapatalkpro.chat.request;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of an invite request (ApiRequest.sendRequest): the response, or null when it failed.
 */
public interface ApiResponseCallback {
    void onInviteResult(JsonResponse response);
}
