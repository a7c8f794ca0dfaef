/*
 * Splits an update's outcome into two calls, and only the failure call carries text.
 */
package com.syledor.tapatalkpro.action.account;

/**
 * Result of a forum profile update: success, or failure with the forum's message.
 */
public interface ProfileCallback {
    void onSuccess();

    void onFailure(String errorMessage);
}
