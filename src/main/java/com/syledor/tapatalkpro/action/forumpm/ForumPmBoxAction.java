/*
 * Adds nothing: the constructor only forwards, with the context first and the forum status second,
 * the reverse of the conversation classes.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The private message calls, as the inbox calls them for a message of a known box.
 */
public class ForumPmBoxAction extends PrivateMessageAction {
    public ForumPmBoxAction(Context context, ForumStatus forumStatus) {
        super(context, forumStatus);
    }
}
