/*
 * Handles the action dialog for a file attachment, using the tapped row's action string.
 * Insert-inline passes the url to access$4300 and marks the panel inline. Remove-inline passes the
 * url to access$3300 and clears the inline flag. Preview starts FileAttachActivity with request
 * code 1. Delete asks the attachment panel to delete, with a callback that creates a
 * RemoveAttachmentHandler for a non-empty url and always passes the code to access$3300. Any other
 * action does nothing.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;
import android.net.Uri;

import com.syledor.tapatalkpro.action.RemoveAttachmentHandler;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.PairCallback;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.composer.PostActionAdapter;
import com.syledor.tapatalkpro.util.StringUtils;

final class FileAttachClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;
    private final PostActionAdapter adapter;
    private final String url;
    private final Uri uri;
    private final MyAttachmentBean attachment;

    FileAttachClickListener(CreateMessageActivity activity, PostActionAdapter adapter, String url, Uri uri, MyAttachmentBean attachment) {
        this.activity = activity;
        this.adapter = adapter;
        this.url = url;
        this.uri = uri;
        this.attachment = attachment;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String action = this.adapter.getAction(which);
        if ("action_insert_inline".equals(action)) {
            CreateMessageActivity.access$4300(this.activity, this.url);
            this.activity.attachmentPanel.setInline(true);
        } else if ("action_remove_inline".equals(action)) {
            CreateMessageActivity.access$3300(this.activity, this.url);
            this.activity.attachmentPanel.setInline(false);
        } else if ("action_preview".equals(action)) {
            FileAttachActivity.start(this.activity, this.uri, this.attachment, 1);
        } else if ("action_delete".equals(action)) {
            this.activity.attachmentPanel.delete(new PairCallback() {
                @Override
                public final void onSelected(String url, String code) {
                    if (!StringUtils.isEmpty(url)) {
                        new RemoveAttachmentHandler(url, "0", activity.groupId, activity.attachmentIds,
                        activity, activity.getForumStatus(), activity.postId);
                    }
                    CreateMessageActivity.access$3300(activity, code);
                }
            });
        }
    }
}
