/*
 * Stream source backed by a filesystem path. The File is built once, and each openStream call
 * opens a new FileInputStream that the caller must close; a missing file fails at open time, not
 * at construction.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileStreamSource implements StreamSource {
    final UploadFile uploadFile;
    private File file;

    public FileStreamSource(UploadFile uploadFile, String path) {
        this.uploadFile = uploadFile;
        this.file = new File(path);
    }

    @Override
    public final InputStream openStream(Context context) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
