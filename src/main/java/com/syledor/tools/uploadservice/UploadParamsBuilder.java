/*
 * Fluent builder for UploadParams. Each setter stores its value and returns the builder, and
 * build() passes the current fields to a new UploadParams. Fields that are never set keep empty
 * strings, empty maps and gzip off.
 */
package com.syledor.tools.uploadservice;

import java.util.HashMap;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UploadParamsBuilder {
    private String url = "";
    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, String> headers = new HashMap<>();
    private String fileParam = "";
    private String contentType = "";
    private boolean gzip = false;
    private String fileName = "";;

    // Can be called repeatedly; each call reads the builder's fields as they are at that moment.
    public final UploadParams build() {
        return new UploadParams(url, params, headers, fileParam, contentType, gzip, fileName);
    }

    public final UploadParamsBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public final UploadParamsBuilder setParams(HashMap<String, String> params) {
        // Stores the caller's map itself, not a copy, so changes the caller makes afterwards reach
        // this builder and later build() calls.
        this.params = params;
        return this;
    }

    public final UploadParamsBuilder setGzip(boolean gzip) {
        this.gzip = gzip;
        return this;
    }

    public final UploadParamsBuilder setFileParam(String fileParam) {
        this.fileParam = fileParam;
        return this;
    }

    public final UploadParamsBuilder setHeaders(HashMap<String, String> headers) {
        // Like setParams, this keeps the caller's map reference rather than a copy.
        this.headers = headers;
        return this;
    }

    // Despite its name this is the file name sent with the multipart part (UploadParams.getFileName).
    public final UploadParamsBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    // The JSON key holding the result, e.g. "share_url" (UploadParams.getResultKey).
    public final UploadParamsBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
