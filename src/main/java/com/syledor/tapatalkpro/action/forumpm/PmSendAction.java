package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

/**
 * Sends a private message built by the caller: create_message [user names bytes[], subject bytes,
 * body bytes, ...], without telling the user the outcome.
 */
public class PmSendAction {
    private final Context context;
    private final ForumStatus forumStatus;

    public PmSendAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void send(ArrayList<Object> params) {
        PrivateMessageAction.send(context, forumStatus, "create_message", params, null);
    }
}
