package com.syledor.tapatalkpro.forum.pm;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.RemoveAttachmentHandler;
import com.syledor.tapatalkpro.activity.forum.newtopic.PairCallback;
import com.syledor.tapatalkpro.composer.PostActionAdapter;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.util.StringUtils;

/**
 * Handles the action dialog for an image attachment, using the tapped row's action string.
 * Insert-inline and remove-inline pass the url to access$4300 or access$3300 and set the panel's
 * inline flag to match. Preview opens PreviewImageActivity for the image with request code 1.
 * Delete goes through the panel, whose callback creates a RemoveAttachmentHandler for a non-empty
 * url and always passes the code to access$3300. Unrecognised actions are ignored.
 */
final class ImageActionClickListener implements DialogInterface.OnClickListener {
    private final CreateMessageActivity activity;
    private final PostActionAdapter adapter;
    private final String url;
    private final Image image;

    ImageActionClickListener(CreateMessageActivity activity, PostActionAdapter adapter, String url, Image image) {
        this.activity = activity;
        this.adapter = adapter;
        this.url = url;
        this.image = image;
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
            PreviewImageActivity.start(this.activity, this.image, true, 1);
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
