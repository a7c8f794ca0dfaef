/*
 * Uploads one chat image as a multipart POST through the shared OkHttp client and returns the
 * response body text. upload picks the bytes, fills in the optional form parts, then runs the call
 * synchronously. ProgressBody streams the bytes and reports percentages to the listener, which
 * must be set before the upload. The listener is called on the uploading thread, not the main
 * thread.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tools.Logger;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.okhttp.OkDirectoryHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads a chat image to the image service (POST chat_image/upload, multipart: "image" plus the
 * room, room type and message it belongs to) on the calling thread, which must not be the main
 * thread. The answer (data {url, thumb_url, adult_score, ...}) is returned as its JSON text for
 * ImageAttachment.parseUploadResult; null when the upload failed.
 */
public class FileUploader {
    static final String UPLOAD_URL = "https://api.uploads.example/api/chat_image/upload";

    private final Context context;
    private UploadProgressCallback progressListener;

    public FileUploader(Context context) {
        // The application context is kept, so an uploader that outlives a screen does not hold on
        // to it.
        this.context = context.getApplicationContext();
    }

    public void setProgressListener(UploadProgressCallback progressListener) {
        this.progressListener = progressListener;
    }

    public String upload(ImageAttachment attachment, String roomId, String roomType, String messageId) {
        // Bytes already encoded in the attachment win; the URI is read only when those are missing
        // or empty. With neither, null is returned, so ProgressBody never divides by zero.
        ByteArrayOutputStream bytes = attachment.getOutputStream();
        if (bytes == null || bytes.size() == 0) {
            bytes = attachment.readUriBytes();
        }
        if (bytes == null || bytes.size() == 0) {
            return null;
        }
        String mimeType = attachment.getMimeType() == null ? "image/jpeg" : attachment.getMimeType();
        // Only GIF gets a .gif name. Any other type, e.g. image/png, is sent as
        // "uploadfromapp.jpg" with its own content type.
        String fileName = "image/gif".equals(mimeType) ? "uploadfromapp.gif" : "uploadfromapp.jpg";
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null or empty room id, room type or message id is left out of the form.
        if (!StringUtils.isEmpty(roomId)) {
            body.addFormDataPart("room_id", roomId);
        }
        if (!StringUtils.isEmpty(roomType)) {
            body.addFormDataPart("room_type", roomType);
        }
        if (!StringUtils.isEmpty(messageId)) {
            body.addFormDataPart("message_id", messageId);
        }
        body.addFormDataPart("image", fileName, new ProgressBody(MediaType.parse(mimeType), bytes.toByteArray()));
        Request request = new Request.Builder()
                .url(UrlBuilder.build(context, UPLOAD_URL))
                .post(body.build())
                .build();
        Response response = null;
        try {
            response = OkDirectoryHttpUtils.getInstance(context).getOkHttpClient().newCall(request).execute();
            // A non-2xx status or a missing body gives null. The body text is read before finally
            // closes the response, and closing frees the connection.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Logger.log("Chat-Tracking", "Image upload failed: " + e);
            // Only IOException is caught and logged here; other exceptions reach the caller.
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /** The image bytes, reporting each percent written to the progress listener. */
    private final class ProgressBody extends RequestBody {
        private final MediaType type;
        private final byte[] data;

        ProgressBody(MediaType type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return data.length;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            int written = 0;
            int lastPercent = -1;
            while (written < data.length) {
                int count = Math.min(8192, data.length - written);
                sink.write(data, written, count);
                written += count;
                // Computed in long so that written * 100 cannot overflow int for large files.
                // Example: 20000 bytes go out as 8192, 8192 and 3616, reporting 40, 81 and 100.
                int percent = (int) (written * 100L / data.length);
                // For large images several chunks share the same percent, and that percent is
                // reported only once.
                if (progressListener != null && percent != lastPercent) {
                    lastPercent = percent;
                    progressListener.onProgress(percent);
                }
            }
        }
    }
}
