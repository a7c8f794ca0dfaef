/*
 * Adapts the uploader's progress callback to the task, wrapping each value in an array for
 * publishProgress so that onProgressUpdate runs on the main thread.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.util.UploadProgressCallback;

final class UploadProgressListener implements UploadProgressCallback {
    final ImageUploadTask task;

    UploadProgressListener(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(int progress) {
        task.postProgress(new Integer[]{ progress });
    }
}
