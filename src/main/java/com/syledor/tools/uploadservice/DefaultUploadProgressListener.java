/*
 * Turns ResponseUploadListener's start, error and response callbacks into the three abstract ones,
 * always passing the single UploadContext this listener holds. On error or response the context is
 * closed before the subclass is called. So onFail and onSuccess see the dialog already dismissed
 * and, on failure, the error text already set.
 */
package com.syledor.tools.uploadservice;

/**
 * An upload listener that reports one UploadContext at start, on success and on failure, so a
 * screen can show a progress dialog and then a result dialog.
 */
public abstract class DefaultUploadProgressListener extends ResponseUploadListener {
    private final UploadContext uploadContext = new UploadContext();

    public abstract void onStart(UploadContext uploadContext);

    public abstract void onSuccess(UploadContext uploadContext);

    public abstract void onFail(UploadContext uploadContext);

    public final UploadContext getUploadContext() {
        return uploadContext;
    }

    @Override
    public final void onStart() {
        onStart(uploadContext);
    }

    @Override
    public final void onError(UploadManager.FailType failType, String reason) {
        uploadContext.fail(reason);
        onFail(uploadContext);
    }

    @Override
    public final void onResponse(String response) {
        uploadContext.succeed();
        onSuccess(uploadContext);
    }
}
