/*
 * Removes one attachment from a post being composed and reports the outcome to the user. The
 * constructor drops the id from the caller's list and sends a remove_attachment call through a
 * TapatalkEngine that calls back into this object. onResponse then hides the host activity's
 * progress. On success it posts an EventBus message carrying the possibly updated group id;
 * otherwise it shows the server's error text as a toast.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public final class RemoveAttachmentHandler implements ForumCallback {
    private Activity activity;
    private String groupId = null;

    private TapatalkEngine engine = null;

    private ForumStatus forumStatus;

    /**
     * The activity must implement ForumProgressHost, since onResponse casts it to hide progress.
     */
    public RemoveAttachmentHandler(String removedAttachmentId, String forumId, String groupId, ArrayList<String> attachmentIds, Activity activity, ForumStatus forumStatus, String postId) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.groupId = groupId;
        // Nothing is sent if the id is not in the list, so no response or progress change follows.
        // The list is changed in place, so the caller sees the removal before the server answers.
        if (attachmentIds.contains(removedAttachmentId)) {
            attachmentIds.remove(removedAttachmentId);
            ArrayList params = new ArrayList();
            params.add(removedAttachmentId);
            params.add(forumId);
            // Parameters are attachment id, forum id, group id and, only when given, post id.
            params.add(groupId);
            if (postId != null) {
                params.add(postId);
            }

            this.engine = new TapatalkEngine(this, this.forumStatus, activity);
            engine.call("remove_attachment", params);
        }

    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final void onResponse(EngineResponse response) {
        // Responses for any other method are ignored.
        if (response.getMethod().equals("remove_attachment")) {
            try {
                boolean success = response.isSuccess();
                HashMap responseMap = (HashMap) response.getResponse(true);
                ((ForumProgressHost) this.activity).hideProgress();

                if (success) {
                    if (responseMap.containsKey("result") && (Boolean) responseMap.get("result")) {
                        // The server may return a new group id. The field is updated so the event
                        // carries it; otherwise the id from the constructor is sent.
                        if (responseMap.containsKey("group_id")) {
                            this.groupId = ((String) responseMap.get("group_id"));
                        }

                        String currentGroupId = this.groupId;
                        EventMessage eventMessage = new EventMessage("com.tapatalk.fiatforumcom|update_group_id");
                        eventMessage.put("group_id", currentGroupId);
                        EventBus.getDefault().post(eventMessage);
                    } else {
                        // A failed result without result_text still shows a toast, with empty
                        // text.
                        String errorMessage = "";
                        if (responseMap.containsKey("result_text")) {
                            try {
                                // result_text arrives as bytes. UTF-8 decoding is tried first,
                                // falling back to the platform charset if that throws.
                                errorMessage = new String((byte[]) responseMap.get("result_text"), "UTF-8");
                            } catch (Exception encodingError) {
                                errorMessage = new String((byte[]) responseMap.get("result_text"));
                            }
                        }

                        HashMap errorMap = new HashMap();
                        errorMap.put("errormessage", errorMessage);
                        Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    String errorMessage = "";
                    if (responseMap.containsKey("result_text")) {
                        try {
                            errorMessage = new String((byte[]) responseMap.get("result_text"), "UTF-8");
                        } catch (Exception encodingError) {
                            errorMessage = new String((byte[]) responseMap.get("result_text"));
                        }
                    }

                    HashMap errorMap = new HashMap();
                    errorMap.put("errormessage", errorMessage);
                    Toast.makeText(this.activity, errorMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any cast or lookup failure lands here. Only a plain string response is shown to
                // the user; other failures leave just the stack trace.
                if (response.getResponse(true) instanceof String) {
                    Toast.makeText(this.activity, response.getResponse(true).toString(), Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    @Override
    public final void setFlag(boolean flag) {
    }

    @Override
    public final boolean getFlag() {
        return false;
    }
}
