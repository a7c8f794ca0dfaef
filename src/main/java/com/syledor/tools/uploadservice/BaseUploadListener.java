/*
 * Base for upload listeners: it stores the id and uri given through setId and setUri, and makes
 * the start and progress callbacks do nothing. Error and completion handling are left to
 * subclasses.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;

abstract class BaseUploadListener implements UploadListener2 {
    private int id;
    private Uri uri;

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onProgress(float percent) {
        // do nothing
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setUri(Uri uri) { this.uri = uri;}

    public Uri getUri() {
        return uri;
    }

    public int getId() {
        return id;
    }
}
