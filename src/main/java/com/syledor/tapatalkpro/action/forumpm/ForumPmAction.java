/*
 * Gives the conversation calls names for the inbox; the constructor order (status, then context)
 * and the calls are the same as ConversationAction's.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The conversation calls, as the inbox calls them for a conversation row.
 */
public class ForumPmAction extends ConversationAction {
    public ForumPmAction(ForumStatus forumStatus, Context context) {
        super(forumStatus, context);
    }

    /** Leaves the conversation of the row (the inbox's "delete"). */
    public void deleteMessage(String convId, ForumPmActionCallback callback) {
        // Sends the same delete_conversation request with mode 1; ForumPmActionCallback is a
        // ConversationCallback, so it is passed on unchanged.
        deleteConversation(convId, callback);
    }
}
