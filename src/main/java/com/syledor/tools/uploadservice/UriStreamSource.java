/*
 * Stream source for a uri opened through the Context's ContentResolver. The string constructor
 * parses its argument with Uri.parse. Each openStream call returns a new stream that the caller
 * must close.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class UriStreamSource implements StreamSource {
    final UploadFile uploadFile;
    private Uri uri;

    public UriStreamSource(@NonNull UploadFile uploadFile, @NonNull String uri) {
        this.uploadFile = uploadFile;
        this.uri = Uri.parse(uri);
    }

    public UriStreamSource(@NonNull UploadFile uploadFile, @NonNull Uri uri) {
        this.uploadFile = uploadFile;
        this.uri = uri;
    }

    @Override
    public final InputStream openStream(@NonNull Context context) throws FileNotFoundException{
        return context.getContentResolver().openInputStream(uri);
    }
}
