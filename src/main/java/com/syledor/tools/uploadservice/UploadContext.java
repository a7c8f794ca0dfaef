package com.syledor.tools.uploadservice;

import android.app.Dialog;
import android.net.Uri;

/**
 * The state of one upload as DefaultUploadProgressListener reports it: its uri and progress, the
 * message to show when it ends, and the progress dialog shown for it (closed when it ends).
 */
public final class UploadContext {
    private Uri uri;
    private float progress;
    private boolean finished;
    private UploadManager.FailType failType;
    private String successMessage;
    private String errorMessage;
    private String defaultErrorMessage;
    private Dialog progressDialog;

    public Uri getUri() {
        return uri;
    }

    void setUri(Uri uri) {
        this.uri = uri;
    }

    public float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public UploadManager.FailType getFailType() {
        return failType;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    /** Null until the upload has failed. */
    public String getErrorMessage() {
        return errorMessage;
    }

    void setDefaultErrorMessage(String defaultErrorMessage) {
        this.defaultErrorMessage = defaultErrorMessage;
    }

    public void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    void succeed() {
        finish();
    }

    /** An empty reason is replaced by the default failure text. */
    void fail(UploadManager.FailType failType, String reason) {
        this.failType = failType;
        this.errorMessage = (reason == null || reason.length() == 0) ? defaultErrorMessage : reason;
        this.successMessage = null;
        finish();
    }

    private void finish() {
        finished = true;
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // the window may be gone already
            }
            progressDialog = null;
        }
    }
}
