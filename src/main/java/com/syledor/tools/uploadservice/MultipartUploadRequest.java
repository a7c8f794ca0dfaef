/*
 * Builds an OkHttp POST for the upload library's request flow. With no file, stream or byte parts,
 * the params go out as a URL-encoded form. Otherwise they form a multipart body: each param as a
 * plain part, then the file, stream and byte parts in list order. When a callback is given, the
 * body is wrapped so that upload progress is reported through MainThread.
 */
package com.syledor.tools.uploadservice;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.CountingRequestBody;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class MultipartUploadRequest extends OkHttpRequest {

    private List<FilePart> fileParts;
    private List<StreamPart> streamParts;
    private List<BytePart> byteParts;
    /**
     * Custom multipart boundary; when it is null, OkHttp picks a random one.
     */
    private String boundary;

    public MultipartUploadRequest(String url, Object tag,
                                  Map<String, String> params,
                                  Map<String, String> headers,
                                  List<FilePart> files,
                                  List<StreamPart> streams,
                                  List<BytePart> byteFiles,
                                  String boundary) {
        super(url, tag, params, headers);
        this.fileParts = files;
        this.streamParts = streams;
        this.byteParts = byteFiles;
        this.boundary = boundary;
    }

    /**
     * Guesses a MIME type from the file name's extension using the JDK file name map; for example,
     * "a.jpg" gives "image/jpeg". A null name, or one without a known extension such as
     * "uploadfromapp1234", gives "application/octet-stream".
     */
    private static String guessContentType(String path) {
        if (path == null)
            return "application/octet-stream";
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
        return contentType == null ? "application/octet-stream" : contentType;
    }

    @Override
    protected final Request buildRequest(RequestBody requestBody) {
        // Always sends a POST, using the builder inherited from OkHttpRequest.
        return builder.post(requestBody).build();
    }

    @Override
    protected final RequestBody buildRequestBody() {
        // Null and empty part lists count alike. The simpler form encoding applies only when all
        // three lists are absent or empty.
        if ((fileParts == null || fileParts.isEmpty()) && (streamParts == null || streamParts.isEmpty()) && (byteParts == null || byteParts.isEmpty())) {
            FormBody.Builder formEncodingBuilder = new FormBody.Builder();
            if (null != params) {
                for (String key : params.keySet()) {
                    formEncodingBuilder.add(key, params.get(key));
                }
            }
            return formEncodingBuilder.build();
        }

        MultipartBody.Builder multiBuilder;
        if (boundary == null) {
            multiBuilder = new MultipartBody.Builder();
        } else {
            multiBuilder = new MultipartBody.Builder(boundary);
        }
        multiBuilder.setType(MultipartBody.FORM);

        if (params != null && !params.isEmpty()) {
            for (String s : params.keySet()) {
                // A null media type gives a UTF-8 text part without its own Content-Type header.
                multiBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + s + "\""),
                        RequestBody.create(null, params.get(s)));
            }
        }

        // A list that is null is skipped, just as an empty one is.
        for (int i = 0; fileParts != null && i < fileParts.size(); i++) {
            FilePart fileParam = fileParts.get(i);
            // File parts are read from disk when the body is written, not at this point.
            RequestBody body = RequestBody.create(MediaType.parse(guessContentType(
                    fileParam.fileName)), fileParam.file);
            multiBuilder.addFormDataPart(fileParam.name, fileParam.fileName, body);
        }
        for (int i = 0; streamParts != null && i < streamParts.size(); i++) {
            StreamPart fileParam = streamParts.get(i);
            MediaType contentType = MediaType.parse(guessContentType(fileParam.fileName));
            final InputStream inputStream = fileParam.stream;
            // A stream part has unknown length, which makes the whole multipart body's length -1.
            RequestBody body = new InputStreamRequestBody(contentType, inputStream);
            multiBuilder.addFormDataPart(fileParam.name, fileParam.fileName, body);
        }

        for (int i = 0; byteParts != null && i < byteParts.size(); i++) {
            BytePart fileParam = byteParts.get(i);
            RequestBody body = RequestBody.create(MediaType.parse(guessContentType(
                    fileParam.fileName)), fileParam.bytes);
            multiBuilder.addFormDataPart(fileParam.name, fileParam.fileName, body);
        }
        return multiBuilder.build();
    }

    @Override
    protected final RequestBody wrapRequestBody(RequestBody requestBody, final Callback callback) {
        // Without a callback, the body is sent unwrapped and no progress is tracked.
        if (callback == null)
            return requestBody;

        return new CountingRequestBody(requestBody, new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                // A body of unknown length (-1, with a stream part) reports no progress.
                if (contentLength < 0) {
                    return;
                }
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is the fraction written, passed along with the total length;
                        // for example, 512 of 2048 bytes gives 0.25.
                        callback.inProgress((float) (bytesWritten * 1.0 / contentLength), contentLength);
                    }
                });

            }
        });
    }
}
