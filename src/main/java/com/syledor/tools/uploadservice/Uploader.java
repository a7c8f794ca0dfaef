/*
 * Turns a Uri plus upload parameters into an Observable of UploadState. upload() first reads the
 * file's details from the content resolver or from the uri as a path, then builds the payload at
 * once. Each subscription creates its own UploadState and UploadAction, starts the upload under
 * the current nextId and forwards the action's callbacks to the emitter. nextId and uploadIds are
 * shared by all uploads from one Uploader and change only after an upload starts without throwing.
 */
package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.FileExtensions;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.image.ImageAttachment;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashSet;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class Uploader {
    Context context;
    UploadOptions options;
    // Ids of uploads that started without an UploadException, in start order.
    LinkedHashSet<Integer> uploadIds;
    // Id for the next subscription; it is read when a subscription begins and is incremented only
    // after its upload call returns.
    int nextId;

    public Uploader(@NonNull Context context) {
        this(context, UploadOptions.create());
    }

    public Uploader(@NonNull Context context,
                    @NonNull UploadOptions options) {
        this.context = context;
        this.options = options;
        this.uploadIds = new LinkedHashSet<>();
        this.nextId = 0;
    }

    // A null uri or an exception from the query returns FileInfo.empty(). Failures in the path
    // fallback are only printed, and any values found before the failure are kept.
    private FileInfo queryFileInfo(Uri contentUri) {
        String mimeType = "";
        String name = "";
        int size = 0;

        // The cursor reads below depend on this order: index 0 is the MIME type, 1 the title, 2
        // the size and 3 the display name.
        String[] projection = {
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DISPLAY_NAME
        };

        if (contentUri == null) {
            return FileInfo.empty();
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(contentUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                mimeType = cursor.getString(0);
                name = cursor.getString(1);
                size = cursor.getInt(2);
                // The title wins; the display name is read only when StringUtils.isEmpty reports
                // the title empty.
                if (StringUtils.isEmpty(name))
                    name = cursor.getString(3);
            } else {
                // No row from the resolver: derive the details from the uri as a file path
                FileInputStream fileInputStream = null;
                try {
                    String canonicalPath = contentUri.toString();
                    name = canonicalPath;
                    // The extension is the text after the last dot of the whole uri string, so
                    // "photos/a.b.jpg" gives "jpg"; with no dot the MIME type stays empty.
                    if (canonicalPath.contains(".")) {
                        FileExtensions fileExtension = new FileExtensions();
                        mimeType = fileExtension.getMimeType(canonicalPath.split("\\.")[canonicalPath.split("\\.").length - 1]);
                    }
                    File file;
                    // For a uri string containing the external storage root R plus a slash,
                    // "R/Pictures/a.jpg" gives the name "Pictures/a.jpg", the file is rebuilt as R
                    // plus that name, and the last-segment step below leaves "a.jpg".
                    String getFilePath = Environment.getExternalStorageDirectory() + "/";
                    if (canonicalPath.contains(getFilePath)) {
                        String[] strings = canonicalPath.split(getFilePath);
                        name = strings[1];
                        file = new File(getFilePath + name);
                    } else {
                        file = new File(contentUri.toString());
                    }
                    if (name.contains("/")) {
                        String[] strings = name.split("\\/");
                        name = strings[strings.length - 1];
                    }
                    fileInputStream = new FileInputStream(file);
                    size = fileInputStream.available();
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Reached only for failures of the query or the cursor reads, because the path
            // fallback catches its own exceptions.
            return FileInfo.empty();
        } finally {
            if(cursor !=null && !cursor.isClosed())
                cursor.close();
        }
        return new FileInfo(contentUri, name, mimeType, size);
    }

    // Everything before Observable.create runs when upload is called, not on subscription. The
    // query, compression and payload choice happen once even if the Observable is subscribed
    // several times, and their exceptions reach the caller instead of onError.
    public final Observable<UploadState> upload(@NonNull final UploadParams params, final Uri uri) {
        final boolean rawUpload = false;
        final int limit = 6;
        final UploadImageRequest request = new UploadImageRequest();
        FileInfo fileInfo = queryFileInfo(uri);
        request.setMimeType(fileInfo.getMimeType());
        request.setFileName(fileInfo.getName());
        // A file name already set on params is kept; otherwise the resolved name is written into
        // the caller's params object.
        if (params != null && StringUtils.isEmpty(params.getFileName())) {
            params.setFileName(fileInfo.getName());
        }
        final Object payload;
        if (options.compress) {
            ImageAttachment attachment = new ImageAttachment(context, uri);
            if (options.maxHeight != 0 && options.maxWidth != 0)
                attachment.scaleToFit(options.maxWidth, options.maxHeight, options.maxBytes);
            else
                attachment.loadScaledImage(options.maxBytes);
            payload = attachment.getOutputStream().toByteArray();
        } else {
            // Without compression, the payload is a File when a path can be resolved. For content
            // uris without a path, an InputStream is opened on each subscription; other schemes
            // give null.
            String scheme = uri.getScheme();
            if (scheme == null) {
                payload = new File(uri.getPath());
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                String path = MediaFileUtils.getPathFromUri(context, uri);
                if (path == null) {
                    payload = new UploadFile(uri);
                } else {
                    payload = new File(path);
                }
            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                payload = new File(uri.getPath());
            } else {
                payload = null;
            }
        }

        // BUFFER mode queues emissions that a slow subscriber has not yet requested.
        return Observable.create(new Action1<Emitter<UploadState>>() {
            @Override
            public final void call(final Emitter<UploadState> emitter) {
                // Subscribers that need to keep earlier progress values must copy them, because
                // this one instance is changed and emitted again on each event.
                final UploadState state = new UploadState();
                state.setId(nextId);
                state.setUri(uri);
                UploadAction action = new UploadAction(context, options.forumStatus, new UploadListener() {
                    @Override
                    public final void onProgress(float progress) {
                        // Progress events are emitted only when options.progressEnabled is true;
                        // the final event is emitted either way.
                        if (options.progressEnabled) {
                            state.setProgress(progress);
                            emitter.onNext(state);
                        }
                    }

                    @Override
                    public final void onFailure(String err) {
                        // On failure the error text goes into result, while on success the server
                        // text goes into message. Both paths mark the state finished and emit it
                        // once before completing.
                        state.setResult(err);
                        state.markFinished(true);
                        state.setSuccess(false);
                        emitter.onNext(state);
                        emitter.onCompleted();
                    }

                    @Override
                    public final void onSuccess(String url, String thumbnailUrl, String result) {
                        state.setUrl(url);
                        state.setThumbnailUrl(thumbnailUrl);
                        state.setMessage(result);
                        state.markFinished(true);
                        state.setSuccess(true);
                        emitter.onNext(state);
                        emitter.onCompleted();
                    }
                });
                final Object body = payload instanceof UploadFile
                        ? ((UploadFile) payload).openStream(context) : payload;
                if (rawUpload) {
                    try {
                        action.upload(limit, request, body, nextId);
                        uploadIds.add(nextId);
                        ++nextId;
                    } catch (UploadAction.UploadException e) {
                        emitter.onError(e);
                    }
                } else {
                    try {
                        // An UploadException goes to onError, and then the id is neither recorded
                        // nor advanced.
                        action.uploadWithSettings(params, body, nextId);
                        uploadIds.add(nextId);
                        ++nextId;
                    } catch (UploadAction.UploadException e) {
                        emitter.onError(e);
                    }
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
