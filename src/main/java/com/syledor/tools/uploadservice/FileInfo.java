/*
 * Value holder for a file's uri, name, MIME type and size. The constructor replaces null inputs
 * with empty values, so getName and getMimeType never return null.
 */
package com.syledor.tools.uploadservice;

import android.net.Uri;
import android.support.annotation.Nullable;

public final class FileInfo
{
    private Uri uri;
    private String name;
    private String mimeType;
    private int size;

    public FileInfo(@Nullable Uri uri, @Nullable String name, @Nullable String mimeType, int size) {
        this.uri = uri == null ? Uri.parse("") : uri;
        this.name = name == null ? "" : name;
        this.mimeType = mimeType == null ? "" : mimeType;
        this.size = size;
    }

    public static FileInfo empty() {
        return new FileInfo(null, "", "", 0);
    }

    public final String getName() {
        return this.name;
    }

    public final String getMimeType() {
        return this.mimeType;
    }
}
