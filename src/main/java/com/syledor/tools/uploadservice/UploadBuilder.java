/*
 * Each setter stores its argument as given and returns the builder. Each add method appends one
 * part to the list for its kind, keeping call order within that kind. Nothing is checked before
 * build, so anything never set reaches MultipartUploadRequest as null.
 */
package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the URL, tag, headers, form fields and file parts of one multipart upload and builds
 * the call. The id is the call's tag, so UploadManager.cancelUpload can cancel it by id.
 */
public final class UploadBuilder {
    private String url;
    private Object id;
    private Map<String, String> headers;
    private Map<String, String> params;
    private String boundary;
    /**
     * Files, streams and in-memory data go into separate lists, so each kind reaches the request
     * as its own part type.
     */
    private final List<FilePart> files = new ArrayList<>();
    private final List<StreamPart> streams = new ArrayList<>();
    private final List<BytePart> bytes = new ArrayList<>();

    public UploadBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UploadBuilder setId(Object id) {
        this.id = id;
        return this;
    }

    /**
     * The map is kept by reference, so changes the caller makes before build are sent.
     */
    public UploadBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public UploadBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * The multipart boundary written between the parts (callers pass a fixed one).
     */
    public UploadBuilder setFileParam(String boundary) {
        this.boundary = boundary;
        return this;
    }

    public UploadBuilder addFile(String name, String fileName, File file) {
        files.add(new FilePart(name, fileName, file));
        return this;
    }

    public UploadBuilder addStream(String name, String fileName, InputStream stream) {
        streams.add(new StreamPart(name, fileName, stream));
        return this;
    }

    public UploadBuilder addBytes(String name, String fileName, byte[] data) {
        bytes.add(new BytePart(name, fileName, data));
        return this;
    }

    public RequestCall build() {
        // Each call makes a new MultipartUploadRequest from the current fields and the same three
        // lists, so parts added between two builds appear in the second.
        return new MultipartUploadRequest(url, id, params, headers, files, streams, bytes, boundary).build();
    }
}
