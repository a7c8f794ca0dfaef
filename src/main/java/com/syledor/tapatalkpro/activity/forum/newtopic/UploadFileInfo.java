/*
 * Holds the state of one file picked for upload while it is sent. The uri, name and type are fixed
 * at creation; the upload id, progress, outcome, attachment id and BBCode are filled in as the
 * upload goes on.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

/**
 * One file picked for a new post: where it is, what it is, and how its upload went (the upload
 * id, then the forum attachment id or the hosted image's BBCode).
 */
public final class UploadFileInfo {
    private final Uri uri;
    private String fileName;
    private String mimeType;
    /**
     * Stays -1 until an upload id has been set.
     */
    private int uploadId = -1;
    /**
     * Uses whatever scale the uploader reports; nothing here bounds it.
     */
    private float progress;
    private boolean finished;
    private boolean failed;
    private String attachmentId;
    private String bbCode;

    public UploadFileInfo(Uri uri, String fileName, String mimeType) {
        this.uri = uri;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isImage() {
        // Only types starting with "image/" count, so a null or unknown type is treated as a plain
        // file.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public int getUploadId() {
        return uploadId;
    }

    public void setUploadId(int uploadId) {
        this.uploadId = uploadId;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFailed() {
        return failed;
    }

    /** The upload ended; failed tells whether it was refused. */
    public void setFinished(boolean failed) {
        // Every call sets finished to true, so failed alone tells success from refusal; isFailed
        // stays false until an ending is recorded.
        this.finished = true;
        this.failed = failed;
    }

    /** The forum's attachment id, for an upload to the forum. */
    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    /** The text the upload put in the body ("[IMG]url[/IMG]" or "[ATTACH]id[/ATTACH]"). */
    public String getBbCode() {
        return bbCode;
    }

    public void setBbCode(String bbCode) {
        this.bbCode = bbCode;
    }
}
