/*
 * Mutable progress and outcome record for one upload. Uploader creates one per subscription,
 * updates it from the upload callbacks and emits the same instance each time, so a reader always
 * sees its latest values.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;

public final class UploadState {
    /**
     * Before any callback the state has id -1, no uri, not finished and not successful, empty
     * strings and zero progress.
     */
    private Integer id = -1;
    private Uri uri = null;
    private boolean finished = false;
    private boolean success = false;
    private String result = "";
    private String message = "";
    private String url = "";
    private String thumbnailUrl = "";
    private float progress = 0.0f;

    /**
     * Stored as given; Uploader forwards the listener's value without scaling it.
     */
    public final void setProgress(float progress) {
        this.progress = progress;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void markFinished(boolean finished) {
        this.finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setMessage(String finalResult) {
        this.message = finalResult;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final String getResult() {
        return result;
    }

    public final void setResult(String result) {
        this.result = result;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getMessage() {
        return message;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
