/*
 * Starts uploads from Uris and tracks them by integer id so they can be cancelled. Each public
 * method picks an UploadFeature subclass and then uses one of two paths. dispatchUpload sends the
 * file, path or content stream as it is. The compress path scales the image and sends JPEG bytes;
 * uploadAvatar does its scaling on an Rx io thread and sends from the main thread. Each started
 * upload takes nextId, which is also given to the listener, adds it to pendingIds and increments
 * it, so ids rise from 0 in each manager. cancelUpload stops calls with a given id on both the
 * forum and directory clients.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.image.ImageAttachment;
import com.syledor.tools.net.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.net.okhttp.OkDirectoryHttpUtils;
import com.tapatalk.fiatforumcom.R;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashSet;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class UploadManager {

    /** Why an upload failed; ADULT_CONTENT is the image host's refusal (error 112). */
    public enum FailType {
        DEFAULT, FILE_NOT_EXIST, ADULT_CONTENT
    }

    Context context;
    ForumStatus forumStatus;
    /**
     * The id for the next upload; it starts at 0 and only increases.
     */
    int nextId;
    /**
     * Ids of started uploads in start order; only cancelUpload removes them.
     */
    LinkedHashSet<Integer> pendingIds;


    /* init functions */
    public UploadManager(Context context, @Nullable ForumStatus fs) {
        this.context = context;
        this.forumStatus = fs;
        this.pendingIds = new LinkedHashSet<>();
        this.nextId = 0;
    }

	/**
	 * True for a MIME type containing "image/" but not "gif". Example: "image/png" is true,
	 * "image/gif" and null are false, so GIFs skip compression.
	 */
	private static boolean isImage(UploadImageRequest imageRequest) {
		return imageRequest.getMimeType() != null && imageRequest.getMimeType().contains("image/") && !imageRequest.getMimeType().contains("gif");
	}

	/**
	 * The listener gets the uri and id before any upload call, so its onStart already knows which
	 * upload it belongs to. A content Uri that resolves to a path uploads as a file; otherwise it
	 * is streamed through UploadFile. Any other scheme starts nothing but still uses up an id.
	 */
	private void dispatchUpload(UploadFeature uploadFeature, Uri uri, UploadListener2 callback) {
		if (uri == null || callback == null) {
			return;
		}
		callback.setUri(uri);
		callback.setId(nextId);
		uploadFeature.setListener(callback);
		String scheme = uri.getScheme();
		if (scheme == null) {
			uploadFeature.uploadFile(uri.getPath(), nextId);
		} else if ("content".equals(scheme)) {
			String path = MediaFileUtils.getPathFromUri(context, uri);
			if (path == null) {
				uploadFeature.uploadStream(new UploadFile(uri).openStream(context), nextId);
			} else {
				uploadFeature.uploadFile(path, nextId);
			}
		} else if ("file".equals(scheme)) {
			uploadFeature.uploadFile(uri.getPath(), nextId);
		}
		pendingIds.add(nextId);
		++nextId;
	}

    /**
     * Scales the image on the calling thread, using 4096 or the forum's getMaxJpgSize as the
     * limit, then sends the encoded bytes.
     */
    private void uploadCompressed(UploadFeature uploadFeature, Uri uri, UploadListener2 callback) {
        if (uri == null || callback == null) {
            return;
        }
        // prepare for compress and file suffix
        // load scaled image
        int imgMaxSize = 4096;
        if (forumStatus != null) {
            imgMaxSize = forumStatus.getMaxJpgSize();
        }
        callback.setUri(uri);
        callback.setId(nextId);
        uploadFeature.setListener(callback);
        ImageAttachment imageAttachment = new ImageAttachment(context, uri);
        imageAttachment.loadScaledImage(imgMaxSize);
        UploadImageRequest fileInfo = uploadFeature.getFileInfo();
        final String mimeType = fileInfo.getMimeType();
        String displayName = fileInfo.getDisplayName();
        // Non-GIF images become image/jpeg in the shared fileInfo, which the feature later reads.
        if(isImage(fileInfo)){
            fileInfo.setMimeType("image/jpeg");
        } else {
			fileInfo.setMimeType(mimeType);
		}
        String newName = null;
        try {
            // Example: "photo.png" becomes "photo.jpeg". With no dot, lastIndexOf gives -1 and
            // substring throws, so the old name is kept.
            newName = displayName.substring(0, displayName.lastIndexOf(".")) + ".jpeg";
        } catch (Exception e) {//ignored;
        }
        fileInfo.setDisplayName(StringUtils.isBlank(newName) ? displayName : newName);
        imageAttachment.setExtra(fileInfo.getMimeType());
        imageAttachment.setDisplayName(fileInfo.getDisplayName());
        ByteArrayOutputStream stream = imageAttachment.getOutputStream();
        // A null stream is handed on as no bytes, which the upload reports as a failure.
        if (stream != null) {
            uploadFeature.uploadBytes(stream.toByteArray(), nextId);
            imageAttachment.release();
        } else {
            uploadFeature.uploadBytes(null, nextId);
        }
        pendingIds.add(nextId);
        ++nextId;
    }

    /**
     * Returns with no callback when uri, the listener, forumStatus or its tapatalkForum is null. A
     * zero maximum width or height falls back to loadScaledImage with the forum's JPEG size;
     * otherwise scaleToFit uses the avatar width, height and size limits.
     */
    public final void uploadAvatar(UploadImageRequest imageRequest, Uri uri, ResponseUploadListener responseUploadListener) {
        UploadFeature uploadFeature = new ForumAvatarUploadFeature(context, forumStatus, imageRequest);
        if (uri == null || responseUploadListener ==null || forumStatus == null){
            return;
        }
        ForumStatus tapatalkForumBean = forumStatus;
        if (tapatalkForumBean.tapatalkForum == null){
            return;
        }
        final int maxWidth = tapatalkForumBean.tapatalkForum.getMax_avatar_width();
        final int maxHeight =  tapatalkForumBean.tapatalkForum.getMax_avatar_height();
        final int maxSize = tapatalkForumBean.tapatalkForum.getMax_avatar_size();
        responseUploadListener.setUri(uri);
        responseUploadListener.setId(nextId);
        uploadFeature.setListener(responseUploadListener);
        final ImageAttachment imageAttachment = new ImageAttachment(context, uri);
        Observable.create(new Observable.OnSubscribe<ByteArrayOutputStream>() {
            @Override
            public void call(Subscriber<? super ByteArrayOutputStream> subscriber) {
                if (maxWidth == 0 || maxHeight == 0) {
                    imageAttachment.loadScaledImage(forumStatus.getMaxJpgSize());
                } else {
                    imageAttachment.scaleToFit(maxWidth, maxHeight, maxSize);
                }
                subscriber.onNext(imageAttachment.getOutputStream());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ByteArrayOutputStream>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown while scaling reaches here through Rx and is
                        // reported as DEFAULT.
                        responseUploadListener.onError(FailType.DEFAULT, context.getString(R.string.NewPostAdapter_upload_fail));
                    }

                    @Override
                    public void onNext(ByteArrayOutputStream stream) {
                        // Runs on the main thread; the id used for the upload and for pendingIds
                        // is nextId as it stands now.
                        if (stream != null) {
                            uploadFeature.uploadBytes(stream.toByteArray(), nextId);
                            imageAttachment.release();
                        } else {
                            uploadFeature.uploadBytes(null, nextId);
                        }
                        pendingIds.add(nextId);
                        ++nextId;
                    }
                });
    }


    /**
     * Images other than GIFs are always compressed; other files are sent as they are.
     */
    public final void uploadAttachment(UploadImageRequest imageRequest, Uri uri, ResultUploadListener callback) {
        final UploadFeature uploadFeature = new ForumFileUploadFeature(context, forumStatus, imageRequest);
        if (isImage(imageRequest)) {
            uploadCompressed(uploadFeature, uri, callback);
        } else {
            dispatchUpload(uploadFeature, uri, callback);
        }
    }

    /**
     * Compresses only when the request is an image and isCompressContent is true.
     */
    public final void uploadMedia(UploadImageRequest imageRequest, Uri uri, boolean isCompressContent, DataUploadListener callback) {
        final UploadFeature uploadFeature = new HostedImageUploadFeature(context, forumStatus, imageRequest);
        if (isImage(imageRequest) && isCompressContent) {
            uploadCompressed(uploadFeature, uri, callback);
        } else {
            dispatchUpload(uploadFeature, uri, callback);
        }
    }

    public final void uploadGeneric(UploadImageRequest imageRequest, Uri uri, ResponseUploadListener responseUploadListener) {
        // uploadGeneric always uses the hosted avatar feature, whatever the request holds.
        final UploadFeature uploadFeature = new HostedAvatarUploadFeature(context, forumStatus, imageRequest);
        dispatchUpload(uploadFeature, uri, responseUploadListener);
    }

    /** The forum avatar upload, reported through an UploadContext for the profile's dialogs. */
    public final void upload(UploadImageRequest imageRequest, Uri uri, DefaultUploadProgressListener listener) {
        // The messages are set on the upload context before the upload starts, so they are in
        // place for its first callback.
        UploadContext uploadContext = listener.getUploadContext();
        uploadContext.setSuccessMessage(context.getString(R.string.avatar_upload_success));
        uploadContext.setDefaultErrorMessage(context.getString(R.string.NewPostAdapter_upload_fail));
        uploadAvatar(imageRequest, uri, listener);
    }

    /** The app account's avatar (no forum needed). */
    public final void uploadImage(UploadImageRequest imageRequest, Uri uri, ResponseUploadListener listener) {
        uploadGeneric(imageRequest, uri, listener);
    }

    /**
     * Unknown ids are ignored. The forum client is cancelled only when there is a forum; the
     * directory client always is.
     */
    public final void cancelUpload(int id) {
        if (pendingIds.contains(id)) {
            if (forumStatus != null) {
                ForumHttpUtilsCache.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum).cancelCalls(id);
            }
            OkDirectoryHttpUtils.getInstance(context).cancelCalls(id);
            pendingIds.remove(id);
        }
    }

}
