/*
 * Callbacks for attachment events: an uploaded file's id, size and name; an attached Uri or
 * selected image, flagged as in the attachment list and already uploaded; and clearing.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

public interface AttachmentListener {
    void onAttachmentUploaded(String attachmentId, int fileSize, String fileName);

    void onUriAttached(Uri uri, MyAttachmentBean attachmentId, String fileName, boolean isInAttachment, boolean hasUploaded);

    void onImageSelected(Image image, String resultTag, boolean isInAttachment, boolean hasUploaded);

    void onCleared();
}
