/*
 * Listener that ignores every callback, including the start and progress ones inherited from
 * BaseUploadListener; only the id and uri setters have any effect.
 */
package com.syledor.tools.uploadservice;

import com.syledor.tapatalkpro.bean.UploadResult;

/**
 * Empty implementation.
 */
final class NoOpUploadListener extends BaseUploadListener {
    @Override
    public final void onError(UploadManager.FailType failType, String reason) {
        // do nothing
    }

    @Override
    public final void onComplete(String url, String thumbnailUrl, UploadResult result, String response) {
        // do nothing
    }
}
