package com.syledor.tapatalkpro.action.forumpm;

/**
 * The result of a ForumPmAction; the same as a ConversationCallback.
 */
public interface ForumPmActionCallback extends ConversationCallback {
}
