/*
 * Posts an image, along with form fields, to a URL as multipart/form-data and reports the server's
 * reply text, or null on failure, to a callback on the main thread. The one shared instance keeps
 * each request's context, URL, params, image source and callback in fields. startUpload sets these
 * fields and then starts a worker thread that runs uploadAvatar. uploadAvatar turns the image into
 * JPEG bytes and gets a POST connection from openConnection. It then writes the text from
 * buildMultipartBody, the image bytes and the closing boundary, and passes the outcome to deliver.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public final class AvatarUploader {

    /**
     * Created once when the class loads and shared by every request. The same value goes in the
     * Content-Type header and in each part delimiter, so the header and the body always agree.
     */
    static final String BOUNDARY = UUID.randomUUID().toString();

    Context context;
    Uri imageUri;
    int defaultResId = 0;
    ResultCallback callback;

    /**
     * imageSize is the byte count of the re-encoded JPEG. fileName is sent as the filename
     * attribute of the avatar part.
     */
    int imageSize;
    String fileName;
    private String url;
    private HashMap<String, Object> params;

    /**
     * Both timeouts are in milliseconds (10 seconds each) and are applied to every connection in
     * openConnection.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 10 * 1000;

    private static long lastLength = 0;

    private AvatarUploader() {
    }

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first touched, and class
     * initialization makes that happen exactly once even across threads.
     */
    public static AvatarUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Passes resource id 0, which turns off the fallback image in uploadAvatar. With an empty Uri,
     * only the form fields are posted.
     */
    public final void uploadWithUri(Context context, String url, HashMap<String, Object> params, Uri imageUri, ResultCallback callback) {
        startUpload(context, url, params, imageUri, 0, callback);
    }

    // The passed resource id is not used; the bundled default avatar is always sent.
    public final void uploadWithResId(Context context, String url, HashMap<String, Object> params, int defaultResId, ResultCallback callback) {
        startUpload(context, url, params, null, R.drawable.default_avatar, callback);
    }

    /**
     * When context is null or url is empty, this returns before any network work, and the callback
     * is never called.
     */
    private void startUpload(Context context, String url, HashMap<String, Object> params, Uri imageUri, int defaultResId, ResultCallback callback) {
        this.callback = callback;
        if (this.callback == null) {
            this.callback = new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // Empty operation
                }
            };
        }
        if (context == null) return;
        if (StringUtils.isEmpty(url)) return;
        this.context = context;
        this.url = url;
        this.params = params;
        this.imageUri = imageUri;
        this.defaultResId = defaultResId;
        try {
            // The upload itself does network I/O, so it runs on a new thread; deliver hands the
            // result back to the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadAvatar();
                }
            });
            thread.start();
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the image source in this order: the Uri if one is set, otherwise the resource when
     * defaultResId is positive, otherwise no file part at all. Every failure path ends in
     * deliver(null).
     */
    private void uploadAvatar() {

        ByteArrayOutputStream bos = null;

        if (!StringUtils.isEmpty(imageUri)) {
            try {
                long fileSize = 0;
                // For content URIs, the name and size come from the query row. Indexes 1 and 2
                // match DISPLAY_NAME and SIZE in proj. For a scheme that is neither content nor
                // file, fileSize stays 0, so the image is decoded at full size.
                if (imageUri.toString().startsWith("content")) {
                    String[] proj = {MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};
                    @SuppressWarnings("resource")
                    Cursor cursor = ((Activity) context).managedQuery(imageUri, proj, null, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        deliver(null);
                        return;
                    }
                    fileName = cursor.getString(1);
                    fileSize = cursor.getInt(2);
                } else if (imageUri.toString().startsWith("file")) {
                    File file = new File(imageUri.getPath());
                    fileName = file.getName();
                    fileSize = file.length();
                }

                InputStream input = context.getContentResolver().openInputStream(imageUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Integer division, then a truncated square root, plus 1. Example: 1,000,000 bytes
                // gives 1,000,000/70,000 = 14, sqrt 3.74 becomes 3, and the sample size is 4.
                // Anything under 70,000 bytes gives 1, which means full size.
                options.inSampleSize = (int) Math.sqrt(fileSize / 70000) + 1;
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                if (bitmap == null) {
                    deliver(null);
                    return;
                }
                bos = new ByteArrayOutputStream();
                // Re-encoding at quality 90 makes the sent bytes JPEG whatever the source format
                // was, which matches the image/jpeg part header.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                imageSize = bos.size();
                bitmap.recycle();

            } catch (FileNotFoundException e) {
                deliver(null);
                return;
            }

        } else if (defaultResId > 0) {
            fileName = "default_avatar";
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            imageSize = bos.size();
            bitmap.recycle();
        }

        try {
            HttpURLConnection connection = openConnection();
            if (connection == null) {
                deliver(null);
                return;
            }
            DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());

            // The returned text ends with the file part's headers and blank line, so the image
            // bytes must follow it directly.
            String buildMultipartBody = buildMultipartBody((bos == null ? false : true));
            outStream.write(buildMultipartBody.getBytes());

            if (bos != null) {
                // Writes 1024-byte chunks while more than 1024 bytes remain, then the rest.
                // Example: 2500 bytes gives chunks at 0 and 1024, then a final 452 bytes from
                // offset 2048. An empty buffer skips the loop and the final write sends 0 bytes.
                int offset = 0;
                for (; offset < bos.size() - 1024; offset += 1024) {
                    outStream.write(bos.toByteArray(), offset, 1024);
                }
                outStream.write(bos.toByteArray(), offset, bos.size() - offset);
                // The CRLF ends the file part so the closing delimiter starts on its own line.
                outStream.write("\r\n".getBytes());
            }

            byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
            outStream.write(end_data);

            outStream.flush();

            // Reading the response code completes the request and waits for the server within the
            // read timeout.
            int resCode = connection.getResponseCode();

            // Only a 200 reply is read. Each byte becomes one char until end of stream, and the
            // text goes to the callback.
            if (resCode == 200) {
                InputStream responseStream = connection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                int ch;
                while ((ch = responseStream.read()) != -1) {
                    buffer.append((char) ch);
                }
                deliver(buffer.toString());
            } else {
                deliver(null);
            }
        } catch (Exception e) {
            deliver(null);
        }
    }

    /** The caller gets the result on the main thread, where its screens and toasts live. */
    private void deliver(final Object result) {
        // Captures the callback now, so that a later startUpload replacing the field cannot
        // redirect this result.
        final ResultCallback target = callback;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onResult(result);
            }
        });
    }

    /**
     * Emits one form-data part per param: the delimiter, a Content-Disposition line with the key,
     * a blank line, then the value's string form (a null value is written as "null"). The parts
     * follow HashMap iteration order. With hasFile set, it appends the avatar part headers but not
     * the bytes.
     */
    final String buildMultipartBody(boolean hasFile) {
        StringBuilder buffer = new StringBuilder();

        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                buffer.append("--");
                buffer.append(BOUNDARY);
                buffer.append("\r\n");
                buffer.append("Content-Disposition: form-data; name=\"");
                buffer.append(key).append("\"\r\n");
                buffer.append("\r\n");
                buffer.append(value).append("\r\n");
            }
        }

        if (hasFile) {
            buffer.append("--");
            buffer.append(BOUNDARY);
            buffer.append("\r\n");
            buffer.append("Content-Disposition:form-data; name=\"avatar\"; ");
            buffer.append("filename=\"").append(fileName).append("\"\r\n");
            buffer.append("Content-Type:image/jpeg\r\n");
            buffer.append("\r\n");

        }
        return buffer.toString();
    }

    /**
     * Returns null when StringUtils.openConnection throws or yields nothing. A failure to set POST
     * is only printed, and the connection is still returned.
     */
    final HttpURLConnection openConnection() {
        HttpURLConnection connection = null;
        try {
            connection = StringUtils.openConnection(new URL(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (connection == null) return null;

        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        connection.setRequestProperty("Charset", "utf-8");
        connection.setRequestProperty("connection", "keep-alive");
        // The boundary here must match BOUNDARY in the body, or the server cannot split the parts.
        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

        connection.setRequestProperty("Accept-Language", "en-us");
        connection.setRequestProperty("mobiquoid", "3");
        return connection;
    }

    static final class InstanceHolder {
        static AvatarUploader instance = new AvatarUploader();
    }

}
