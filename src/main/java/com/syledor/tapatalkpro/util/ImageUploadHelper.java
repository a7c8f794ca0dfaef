/*
 * Uploads a chat room image by handing the attachment and its room and message ids to a new
 * FileUploader each call. The upload runs on the caller's thread, and the answer or null comes
 * straight back.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tools.image.ImageAttachment;

/**
 * Uploads an image for a chat room (a room photo) to the chat image service; see FileUploader.
 */
public class ImageUploadHelper {
    /**
     * Passed on to each FileUploader the helper creates.
     */
    private final Context context;

    public ImageUploadHelper(Context context) {
        this.context = context;
    }

    /** The service's answer as JSON text, or null when the upload failed. */
    public String uploadImage(ImageAttachment attachment, String roomId, String roomType, String messageId) {
        // A new FileUploader per call, so the helper holds no upload state between calls.
        return new FileUploader(context).upload(attachment, roomId, roomType, messageId);
    }
}
