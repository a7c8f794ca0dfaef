/*
 * Relays image upload events to CreateTopicActivity while holding the activity weakly. Each
 * callback returns early when the activity has been collected or destroyed, so events arriving
 * from the upload service after the screen is gone are dropped.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tools.uploadservice.DataUploadListener;
import com.syledor.tools.uploadservice.UploadManager.FailType;

import java.lang.ref.WeakReference;

final class ImageUploadCallback extends DataUploadListener {
    private WeakReference<CreateTopicActivity> activityRef;
    private UploadFileInfo fileInfo;

    ImageUploadCallback(CreateTopicActivity activity, UploadFileInfo fileInfo) {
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

        // The inherited getId tags every event so the activity can match it to its upload.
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
    public void onData(UploadResult uploadResult) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        // The returned url is wrapped in IMG BBCode tags, so a url x becomes [IMG]x[/IMG], and
        // that markup is what the activity receives.
        String bbCodeLink = "[IMG]" + uploadResult.getUrl() + "[/IMG]";
        activityRef.get().onImageUploaded(bbCodeLink, getId());
    }

    @Override
    public void onError(FailType type, String message) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (activityRef.get().isDestroyed()) {
            return;
        }

        activityRef.get().onImageUploadError(type, message, getId());
    }
}
