/*
 * Holds one upload's settings, taking every value as given with no checks. All fields but the file
 * name are final, and setFileName may change that name after construction. The two maps are stored
 * and returned as the same instances, so whoever changes a map changes these settings.
 */
package com.syledor.tools.uploadservice;

import java.util.HashMap;

/**
 * One upload's settings, made by UploadParamsBuilder: where to send, the form fields and headers,
 * the multipart field and file name, whether the reply is the forum's XML-RPC (gzip) or JSON,
 * and the JSON key (for example "share_url" or "data.url") that holds the result.
 */
public final class UploadParams {
    private final String url;
    private final HashMap<String, String> params;
    private final HashMap<String, String> headers;
    private final String fieldName;
    private String fileName;
    private final boolean gzip;
    private final String resultKey;

    public UploadParams(String url, HashMap<String, String> params, HashMap<String, String> headers,
                        String fieldName, String fileName, boolean gzip, String resultKey) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.gzip = gzip;
        this.resultKey = resultKey;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** The file name sent with the multipart part. */
    public String getFileName() {
        return fileName;
    }

    /**
     * The only setter, so the name that is sent can be changed after the other settings are fixed.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isGzip() {
        return gzip;
    }

    /**
     * Returned as stored; a dotted key is not split here.
     */
    public String getResultKey() {
        return resultKey;
    }
}
