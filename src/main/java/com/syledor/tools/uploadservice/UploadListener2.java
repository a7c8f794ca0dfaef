/*
 * Callback contract for one upload: setters that give it an id and a uri, then start, progress,
 * error and completion notifications.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.UploadResult;

interface UploadListener2 {
    void setId(int id);

    void setUri(Uri uri);

    void onStart();

    void onProgress(float percent);

    void onError(UploadManager.FailType failType, String reason);

    void onComplete(String url, String thumbnailUrl, UploadResult result, String response);
}
