/*
 * Receives a Boolean outcome; UploadDialogs passes it the avatar-removal result.
 */
package com.syledor.tools.upload;

public interface ResultCallback {

    void onResult(Boolean result);
}
