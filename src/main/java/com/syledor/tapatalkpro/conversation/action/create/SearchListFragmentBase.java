package com.syledor.tapatalkpro.conversation.action.create;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.forumpm.ConversationCallback;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageAction;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

/**
 * Starts a conversation built by the caller: new_conversation [user names bytes[], subject bytes,
 * body bytes, ...]. With showResult the forum's answer is shown as a toast.
 */
public class SearchListFragmentBase {
    private final Activity activity;
    private final ForumStatus forumStatus;

    public SearchListFragmentBase(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public void send(ArrayList<Object> params, final boolean showResult) {
        PrivateMessageAction.send(activity, forumStatus, "new_conversation", params, new ConversationCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (showResult && !StringUtils.isEmpty(message) && !activity.isFinishing()) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
