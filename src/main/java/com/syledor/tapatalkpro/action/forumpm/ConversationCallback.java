/*
 * Single method, so acceptance and the forum's text arrive together.
 */
package com.syledor.tapatalkpro.action.forumpm;

/**
 * Hears the result of a conversation action: whether the forum accepted it, and its message.
 */
public interface ConversationCallback {
    void onResult(boolean success, String message);
}
