/*
 * Builds the positional parameter lists for the conversation calls and hands them to
 * PrivateMessageAction, either with a callback through send or as an Observable through observe.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * The conversation calls that change a conversation: leave (delete) it and invite participants.
 */
public class ConversationAction {
    protected final Context context;
    protected final ForumStatus forumStatus;

    public ConversationAction(ForumStatus forumStatus, Context context) {
        // Holds the application context when one exists, so no activity is kept by this action.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forumStatus = forumStatus;
    }

    /** delete_conversation [conv_id, 1]: leaves the conversation (mode 1, not ignoring it). */
    public void deleteConversation(String convId, ConversationCallback callback) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(convId);
        params.add(Integer.valueOf(1));
        PrivateMessageAction.send(context, forumStatus, "delete_conversation", params, callback);
    }

    /** invite_participant [user names bytes[], conv_id, reason bytes]. */
    public Observable<HashMap> inviteParticipants(String convId, List<String> userNames, String reason) {
        ArrayList<Object> params = new ArrayList<Object>();
        // userNames must not be null, and its size sets the length of the array; each name and the
        // reason go out as bytes from StringUtils.toBytes.
        Object[] names = new Object[userNames.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = StringUtils.toBytes(userNames.get(i));
        }
        params.add(names);
        params.add(convId);
        // A null reason is sent as an empty one.
        params.add(StringUtils.toBytes(reason == null ? "" : reason));
        return PrivateMessageAction.observe(context, forumStatus, "invite_participant", params);
    }
}
