/*
 * Chains three default methods so that whichever one an implementation overrides gets the
 * response. An implementation that overrides none ignores the response.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.JsonResponse;

/**
 * Result of a backend request, null when it failed. The requester calls onResult; implementations
 * override onResponse or onCompleted, so each name hands on to the next.
 */
public interface ActionCallback {
    default void onResult(JsonResponse response) {
        onResponse(response);
    }

    default void onResponse(JsonResponse response) {
        onCompleted(response);
    }

    default void onCompleted(JsonResponse response) {
    }
}
