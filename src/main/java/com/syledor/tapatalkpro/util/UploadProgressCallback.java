/*
 * Receivers are called on the uploading thread, so view updates must be posted elsewhere.
 */
package com.syledor.tapatalkpro.util;

/**
 * Progress of an upload in percent, reported from the uploading thread.
 */
public interface UploadProgressCallback {
    void onProgress(int progress);
}
