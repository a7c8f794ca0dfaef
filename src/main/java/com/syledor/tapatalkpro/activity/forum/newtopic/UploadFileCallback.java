/*
 * Relays file upload events to CreateTopicActivity, holding the activity weakly and dropping any
 * event that arrives after it is collected or destroyed. Errors and the final status and result
 * strings are passed on together with the UploadFileInfo given at construction, so the activity
 * knows which file they concern.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tools.uploadservice.ResultUploadListener;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.lang.ref.WeakReference;

final class UploadFileCallback extends ResultUploadListener {
    private WeakReference<CreateTopicActivity> activityRef;
    private UploadFileInfo fileInfo;

    UploadFileCallback(CreateTopicActivity activity, UploadFileInfo fileInfo) {
        this.activityRef = new WeakReference<CreateTopicActivity>(activity);
        this.fileInfo = fileInfo;
    }

    @Override
    public void onStart() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        activityRef.get().onUploadStart(getUri(), getId());
    }

    @Override
    public void onProgress(float progress) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        activityRef.get().onUploadProgress(progress, getId());
    }

    @Override
    public void onError(FailType type, String message) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        activityRef.get().onFileUploadError(fileInfo, message, getId());
    }

    @Override
    public void onResult(String status, String result) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        // The status and result strings are passed through unparsed; onFileUploadResult interprets
        // them.
        activityRef.get().onFileUploadResult(fileInfo, status, result, getId());
    }
}
