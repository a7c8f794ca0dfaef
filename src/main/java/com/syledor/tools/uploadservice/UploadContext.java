/*
 * succeed and fail both end in finish, which dismisses the progress dialog at most once and then
 * drops the reference. The message setters are package-private, so only upload code fills them in,
 * while a screen sets the dialog.
 */
package com.syledor.tools.uploadservice;

import android.app.Dialog;

/**
 * The state of one upload as DefaultUploadProgressListener reports it: the message to show when it
 * ends, and the progress dialog shown for it (closed when it ends).
 */
public final class UploadContext {
    private String successMessage;
    private String errorMessage;
    private String defaultErrorMessage;
    private Dialog progressDialog;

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
    void fail(String reason) {
        // For example, fail(null) and fail("") both store the default text, while fail("timeout")
        // stores timeout.
        this.errorMessage = (reason == null || reason.length() == 0) ? defaultErrorMessage : reason;
        // Cleared so a failed upload never also reports a success text.
        this.successMessage = null;
        finish();
    }

    private void finish() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // the window may be gone already
            }
            // Nulled after dismissing, so a later finish does nothing.
            progressDialog = null;
        }
    }
}
