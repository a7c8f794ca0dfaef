/*
 * Base class for one kind of upload. Subclasses supply the destination, URL, headers, params,
 * field and file names, plus process(), which turns the response body into listener calls. A
 * caller sets a listener, then calls uploadFile, uploadStream or uploadBytes; each fires onStart,
 * checks its input and hands it to uploadTo. uploadTo builds a multipart request on the directory
 * or forum HttpUtils and sends it with three-minute timeouts. Network errors become
 * FailType.DEFAULT, while every response body goes to process as a String. Helpers give subclasses
 * the context, forum status, file info, cookie and account parameters.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.uploadservice.UploadManager.FailType;
import com.tapatalk.fiatforumcom.R;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

abstract class UploadFeature {
    /** Where an upload goes: the app's hosting service or the forum's own upload script. */
    enum UploadTo {
        TAPATALK_FILE, TAPATALK_IMAGE, TAPATALK_AVATAR, FORUM_FILE, FORUM_AVATAR
    }

    /**
     * When this is true and forumStatus is null, uploadTo sends nothing.
     */
    abstract boolean requiresForum();

    abstract UploadTo getUploadTo();

    abstract Map<String, String> getParams();

    abstract Map<String, String> getHeaders();

    abstract String getAction();

    abstract String getFieldName();

    abstract String getFileName();

    private Context context;
    protected UploadListener2 listener;
    private UploadImageRequest fileInfo;
    private ForumStatus forumStatus;
    protected String failMessage;

    /**
     * The listener starts as a NoOpUploadListener, so calls made before setListener still have a
     * target. fileInfo is the caller's object, and UploadManager.uploadCompressed edits it through
     * getFileInfo before sending.
     */
    UploadFeature(Context context, ForumStatus forumStatus, UploadImageRequest fileInfo) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.fileInfo = fileInfo;
        this.listener = new NoOpUploadListener();
        failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }


    /**
     * onStart fires before the check, so a missing file gives onStart and then onError with
     * FILE_NOT_EXIST.
     */
    final void uploadFile(String path, Integer uuid) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        File file = new File(path);
        if (path != null && file.exists()) {
            uploadTo(uploadTo, file, uuid);
        } else {
            listener.onError(FailType.FILE_NOT_EXIST, failMessage);
        }
    }

    /**
     * A null stream reports FILE_NOT_EXIST; a non-null stream is sent without looking at its
     * content.
     */
    final void uploadStream(InputStream inputStream, Integer uuid) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        if (inputStream == null) {
            listener.onError(FailType.FILE_NOT_EXIST, failMessage);
            return;
        }
        uploadTo(uploadTo, inputStream, uuid);
    }

    /**
     * Both null and a zero-length array report FILE_NOT_EXIST. UploadManager passes null here when
     * compression produced no output.
     */
    final void uploadBytes(byte[] bytes, Integer uuid) {
        UploadTo uploadTo = getUploadTo();
        listener.onStart();
        if (bytes == null || bytes.length == 0) {
            listener.onError(FailType.FILE_NOT_EXIST, failMessage);
        } else {
            uploadTo(uploadTo, bytes, uuid);
        }
    }

    /**
     * A null argument keeps the current listener.
     */
    final void setListener(UploadListener2 listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * Receives the response body string from parseNetworkResponse and must itself call listener
     * with success or an error.
     */
    abstract void process(Object data);

    /**
     * The three hosted destinations use OkDirectoryHttpUtils; the two forum destinations use the
     * forum's cached HttpUtils and read forumStatus.
     */
    private void uploadTo(UploadTo uploadTo, Object data, Integer uuid) {
        // A feature that needs a forum sends nothing here when there is none; only onStart has
        // been called.
        if (forumStatus == null && requiresForum()) {
            return;
        }

        if (uploadTo == UploadTo.TAPATALK_FILE || uploadTo == UploadTo.TAPATALK_IMAGE || uploadTo == UploadTo.TAPATALK_AVATAR) {
            // tapatalk directory service
            HttpUtils httpUtils = OkDirectoryHttpUtils.getInstance(context);
            UploadBuilder builder =  OkDirectoryHttpUtils.newUploadBuilder()
                    .setUrl(getAction())
                    .setId(uuid)
                    .setHeaders(getHeaders())
                    .setParams(getParams())
                    .setFileParam("*****mgd*****");
            if (data instanceof File) {
                builder.addFile(getFieldName(), getFileName(), (File) data);
            } else if (data instanceof InputStream) {
                builder.addStream(getFieldName(), getFileName(), (InputStream) data);
            } else if (data instanceof byte[]) {
                builder.addBytes(getFieldName(), getFileName(), (byte[]) data);
            }
            // 180000 ms is three minutes, applied to write, read and connect alike.
            builder.build().writeTimeOut(180000).readTimeOut(180000).connTimeOut(180000)
                    .execute(httpUtils, new Callback() {

                        @Override
                        public void inProgress(float progress) {
                            listener.onProgress(progress);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            listener.onError(FailType.DEFAULT, failMessage);
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Every reply body reaches process whatever it says, so failures in
                            // the reply must be detected there.
                            process(response);
                        }

                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            return response.body().string();
                        }
                    });
        } else if (uploadTo == UploadTo.FORUM_FILE || uploadTo == UploadTo.FORUM_AVATAR) {
            // forum service
            HttpUtils httpUtils = ForumHttpUtilsCache.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum);
            UploadBuilder builder =  OkForumHttpUtils.newUploadBuilder()
                    .setUrl(getAction())
                    .setId(uuid)
                    .setHeaders(getHeaders())
                    .setParams(getParams())
                    .setFileParam("*****mgd*****");
            if (data instanceof File) {
                builder.addFile(getFieldName(), getFileName(), (File) data);
            } else if (data instanceof InputStream) {
                builder.addStream(getFieldName(), getFileName(), (InputStream) data);
            } else if (data instanceof byte[]) {
                builder.addBytes(getFieldName(), getFileName(), (byte[]) data);
            }
            // Same settings as the directory branch; only the HttpUtils and builder factory
            // differ.
            builder.build().writeTimeOut(180000).readTimeOut(180000).connTimeOut(180000)
                    .execute(httpUtils, new Callback() {

                        @Override
                        public void inProgress(float progress) {
                            listener.onProgress(progress);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            listener.onError(FailType.DEFAULT, failMessage);
                        }

                        @Override
                        public void onResponse(Object response) {
                            process(response);
                        }

                        @Override
                        public Object parseNetworkResponse(Response response) throws Exception {
                            return response.body().string();
                        }
                    });
        }
    }

    protected final Context getContext() {
        return context;
    }

    protected final ForumStatus getForumStatus() {
        return forumStatus;
    }

    protected final UploadImageRequest getFileInfo() {
        return fileInfo;
    }

    /**
     * Returns an empty string, not null, when there is no forum or the forum has no cookie.
     */
    protected final String getCookie() {
        String cookie = (forumStatus != null) ? forumStatus.getCookie() : null;
        return (cookie == null) ? "" : cookie;
    }

    /**
     * Copies the account and token params with their values turned into strings. An entry whose
     * toString throws, such as one with a null value, is logged and left out.
     */
    protected final HashMap<String, String> getConfigMap() {
		HashMap<String, Object> paramsMap = RequestParams.create(context).withAccountAndToken().buildWithKey();
		HashMap<String, String> resultMap = new HashMap<>();
        if (paramsMap != null) {
            for (Map.Entry<String, Object> entry: paramsMap.entrySet()) {
                try {
                    resultMap.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }

    /**
     * Both null and "" count as empty; whitespace does not.
     */
    protected static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
