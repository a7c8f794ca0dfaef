/*
 * Receives attachment events from the composer and routes each one back to CreateMessageActivity.
 * Inline inserts of files and images go to the activity's access$3000 and access$3200 methods.
 * Otherwise it starts FileAttachActivity or PreviewImageActivity with request code 1. For an
 * uploaded attachment, the entry is removed from the activity's attachment adapter and, if an id
 * is present, a RemoveAttachmentHandler is created with the activity's group, attachment and post
 * ids. Its code is then passed to access$3300.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.net.Uri;

import com.syledor.tapatalkpro.action.RemoveAttachmentHandler;
import com.syledor.tapatalkpro.activity.forum.newtopic.AttachmentListener;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.StringUtils;

final class CreateMessageAttachmentListener implements AttachmentListener {

    private final CreateMessageActivity activity;

    CreateMessageAttachmentListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCleared() {
        // Skips the callback when StringUtils.isActivityValid rejects the activity.
        if (!StringUtils.isActivityValid(this.activity)) {
            return;
        }
        this.activity.onAttachmentsCleared();
    }

    @Override
    public final void onUriAttached(Uri uri, MyAttachmentBean myAttachment, String videoLink, boolean isInlineInsert, boolean isVideo) {
        if (isInlineInsert) {
            CreateMessageActivity.access$3000(this.activity, uri,
                    myAttachment, videoLink, isVideo);
        } else {
            FileAttachActivity.start(this.activity, uri, myAttachment, 1);
        }
    }

    @Override
    public final void onImageSelected(Image image, String url, boolean isInlineInsert, boolean isGoRefresh) {
        if (isInlineInsert) {
            CreateMessageActivity.access$3200(this.activity, image, url, isGoRefresh);
        } else {
            PreviewImageActivity.start(this.activity, image, true, 1);
        }
    }

    @Override
    public final void onAttachmentUploaded(String attachmentId, int position, String code) {
        // The adapter entry at position is removed even when attachmentId is empty; only the
        // handler depends on the id.
        this.activity.attachmentAdapter.remove(position);
        if (!StringUtils.isEmpty(attachmentId)) {
            new RemoveAttachmentHandler(attachmentId, "0", this.activity.groupId, this.activity.attachmentIds,
                        this.activity, this.activity.getForumStatus(), this.activity.postId);
        }
        CreateMessageActivity.access$3300(this.activity, code);
    }
}
