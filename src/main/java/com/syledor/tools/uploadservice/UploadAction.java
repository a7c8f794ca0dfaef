/*
 * Uploads one file, stream or byte array as a multipart request and reports progress, success or
 * failure to a single UploadListener. upload maps a numeric type from 0 to 5 to parameters from
 * UploadRequestFactory. uploadWithSettings takes parameters the caller has built and marks the
 * type as 6. Both route to uploadToDirectory or uploadToForum, which configure an UploadBuilder on
 * the matching HttpUtils and hand off to execute2. execute2 attaches the data, runs the call with
 * three-minute timeouts and parses the body as XML-RPC when the params are gzip, otherwise as
 * JSON. The uploadType field is set before the request starts and read again in the response
 * callback, so one instance carries the type of its latest upload.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.okhttp.ForumHttpUtilsCache;
import com.syledor.tools.net.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.net.net.okhttp.OkForumHttpUtils;
import com.syledor.tools.net.xmlrpc.XmlRpcParser;
import com.tapatalk.fiatforumcom.R;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;

public final class UploadAction {
    Context context;
    /**
     * Default text for every failure that has no server message; it is loaded once, in the
     * constructor.
     */
    String failMessage;
    UploadListener callback;
    /**
     * Set by upload or uploadWithSettings and read later in execute2's onResponse to pick which
     * JSON field holds the result.
     */
    int uploadType;
    private ForumStatus forumStatus;

    /**
     * forumStatus may be null; then only the directory types 0 to 3, or non-gzip settings, can be
     * uploaded.
     */
    UploadAction(Context context, @Nullable ForumStatus forumStatus, @NonNull UploadListener callback) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callback = callback;
        failMessage = this.context.getResources().getString(R.string.NewPostAdapter_upload_fail);
    }

    /**
     * Picks request parameters by uploadType and starts the request, returning at once; the
     * outcome arrives later through callback. It throws UploadException for a type outside 0 to 5,
     * and also for types 4 and 5 when there is no forum. Example: type 4 with a forumStatus builds
     * an attachment request and sends it through that forum's HttpUtils.
     */
    final void upload(int uploadType, @NonNull UploadImageRequest imageRequest, Object data, Integer id) throws UploadException {
        // A missing file, an empty array, or any other data type stops the upload before a request
        // is built.
        if (!isValidData(data)) {
            callback.onFailure(failMessage);
            return;
        }
        //1.get the upload infos
        UploadRequestFactory uploadRequestFactory = new UploadRequestFactory(context);
        UploadParams uploadParams = null;
        // Stored before the request starts so the JSON branch of onResponse sees the type this
        // call used.
        this.uploadType = uploadType;
        if (forumStatus != null) {
            // types 0 to 3 go to the tapatalk directory, types 4 and 5 go to the forum
            if (this.uploadType == 0 || this.uploadType == 3) {
                uploadParams = uploadRequestFactory.createHostedAttachmentRequest(null, imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 1) {
                uploadParams = uploadRequestFactory.createForumImageRequest(null, imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 2) {
                uploadParams = uploadRequestFactory.createHostedAvatarRequest(imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 4) {
                uploadParams = uploadRequestFactory.createAttachmentRequest(forumStatus, imageRequest);
                uploadToForum(uploadParams, forumStatus, data, id);
            } else if (this.uploadType == 5) {
                uploadParams = uploadRequestFactory.createForumAvatarRequest(forumStatus);
                uploadToForum(uploadParams, forumStatus, data, id);
            } else {
                throw new UploadException();
            }
        } else {
            //the upload will upload to tapatalk directory, forum uploads are not supported
            if (this.uploadType == 0) {
                uploadParams = uploadRequestFactory.createHostedAttachmentRequest(null, imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 1) {
                uploadParams = uploadRequestFactory.createForumImageRequest(null, imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 2) {
                uploadParams = uploadRequestFactory.createHostedAvatarRequest(imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 3) {
                uploadParams = uploadRequestFactory.createHostedAttachmentRequest(null, imageRequest);
                uploadToDirectory(uploadParams, data, id);
            } else if (this.uploadType == 4) {
                // Forum attachment and avatar requests need forumStatus, so without it they are
                // rejected synchronously.
                throw new UploadException();
            } else if (this.uploadType == 5) {
                throw new UploadException();
            } else {
                throw new UploadException();
            }
        }

    }

    /**
     * Sends with parameters the caller has built. The gzip flag picks the forum connection here
     * and XML-RPC parsing later. Without a forum, a gzip request throws UploadException, and a
     * non-gzip one goes to the directory.
     */
    final void uploadWithSettings(@NonNull UploadParams params, Object data, Integer uuid) throws UploadException {
        if (!isValidData(data)) {
            callback.onFailure(failMessage);
            return;
        }
        // 6 makes execute2 read the field named by params.getResultKey() instead of a fixed key.
        uploadType = 6;
        if (forumStatus != null) {
            if(params.isGzip()) {
                uploadToForum(params, forumStatus, data, uuid);
            } else {
                uploadToDirectory(params, data, uuid);
            }
        } else {
            if(params.isGzip()) {
                throw new UploadException();
            } else {
                uploadToDirectory(params, data, uuid);
            }
        }
    }

    /**
     * Sends through the HttpUtils that ForumHttpUtilsCache keeps for this forum; URL, headers and
     * form params all come from params.
     */
    private void uploadToForum(final UploadParams params,
                               ForumStatus forumStatus, Object data, Integer requestId) {
        HttpUtils httpUtils = ForumHttpUtilsCache.getInstance().getForumHttpUtils(context, forumStatus.tapatalkForum);
        // The id set here is the one UploadManager.cancelUpload passes to cancelCalls.
        UploadBuilder builder = OkForumHttpUtils.newUploadBuilder()
                .setUrl(params.getUrl())
                .setId(requestId)
                .setHeaders(params.getHeaders())
                .setParams(params.getParams())
                .setFileParam("*****mgd*****");
        execute2(params, data, httpUtils, builder);
    }

    /**
     * Adds data as a file, stream or byte part under the field name and file name from params,
     * then runs the call asynchronously; each Callback method forwards to callback. A data type
     * other than these three adds no part, but upload and uploadWithSettings have already filtered
     * those out with isValidData.
     */
    private void execute2(final UploadParams params,
                          Object data,
                          HttpUtils httpUtils, UploadBuilder builder) {

        if (data instanceof File) {
            builder.addFile(params.getFieldName(), params.getFileName(), (File) data);
        } else if (data instanceof InputStream) {
            builder.addStream(params.getFieldName(), params.getFileName(), (InputStream) data);
        } else if (data instanceof byte[]) {
            builder.addBytes(params.getFieldName(), params.getFileName(), (byte[]) data);
        }

        // 180000 ms is three minutes, applied to write, read and connect alike.
        builder.build().writeTimeOut(180000).readTimeOut(180000).connTimeOut(180000)
                .execute(httpUtils, new Callback() {

            @Override
            public void inProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                callback.onFailure(failMessage);
            }

            @Override
            public void onResponse(Object response) {
                // With gzip params the body is read as an XML-RPC reply; otherwise it is read as a
                // JSON envelope.
                if(params.isGzip()) {
                    try {
                        KXmlParser parserInput = new KXmlParser();
                        parserInput.setInput(new StringReader(response.toString()));
                        XmlRpcParser parser = new XmlRpcParser(parserInput);
                        Object data = parser.parseResponse();
                        EngineResponse result = new EngineResponse();
                        result.setResponse(data);
                        result.setSuccess(true);
                        try {
                            // The cast throws when the parsed value is not a HashMap; the inner
                            // catch then turns the raw value into a failure.
                            HashMap resultMap = (HashMap) result.getResponse(true);
                            ResponseMap responseMap = new ResponseMap(resultMap);
                            // A missing result counts as false. Example: a map with result false
                            // and result_text "Too large" calls onFailure("Too large").
                            boolean isSuc = responseMap.getBoolean("result", false);
                            if(isSuc) {
                                String uploadId = responseMap.getString("attachment_id", "");
                                String groupId = responseMap.getString("group_id", "");
                                // On success the attachment and group ids come from the reply, and
                                // the result key from params.
                                callback.onSuccess(uploadId, groupId, params.getResultKey());
                            } else {
                                String errMsg = responseMap.getString("result_text", "");
                                callback.onFailure(errMsg);
                            }
                        } catch (Exception e) {
                            // If the parsed response is not a map, a string response is passed on
                            // as the error text; any other type reports the default failure.
                            if (result.getResponse(true) == null) {
                                callback.onFailure(failMessage);
                            } else if (result.getResponse(true) instanceof String) {
                                callback.onFailure((String) result.getResponse(true));
                            } else {
                                callback.onFailure(failMessage);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed XML or any other parser error ends here with the default
                        // message.
                        callback.onFailure(failMessage);
                    }
                } else {
                    JsonResponse jsonResponse  = JsonResponse.parse(response);
                    // Success needs a parsed envelope that reports success and carries data; a
                    // null parse falls through to the last branch.
                    if (jsonResponse != null && jsonResponse.isSuccess() && jsonResponse.getData() != null) {
                        JsonReader jsonReader = new JsonReader(jsonResponse.getData());
                        String json = null;
                        // The key depends on the type: 0 and 3 read share_url, 1 reads url, 2
                        // reads avatar, and 6 uses the caller's result key.
                        if (uploadType == 0) {
                            json = jsonReader.getString("share_url", "");
                        } else if (uploadType == 1) {
                            json = jsonReader.getString("url", "");
                        } else if(uploadType == 2) {
                            json = jsonReader.getString("avatar", "");
                        } else if (uploadType == 3) {
                            json = jsonReader.getString("share_url", "");
                        } else if (uploadType == 6) {
                            // A key of one field is read at the top level of data; a key of two
                            // fields reads the second field inside the object named by the first.
                            ArrayList<String> strings = StringUtils.splitFields(params.getResultKey());
                            if (StringUtils.isEmpty(strings)) {
                                json = "";
                            } else if (strings.size() == 1) {
                                json = jsonReader.getString(strings.get(0), "");
                            } else if (strings.size() == 2) {
                                JSONObject jsonObject = jsonReader.getJsonObject(strings.get(0));
                                json = new JsonReader(jsonObject).getString(strings.get(1), "");
                            }
                        }

                        // This path passes only the extracted string, as the third argument; both
                        // ids are null.
                        if (!StringUtils.isBlank(json)) {
                            callback.onSuccess(null, null, json);
                        } else {
                            callback.onFailure(failMessage);
                        }
                    } else if (jsonResponse != null) {
                        // check image censorship
                        if (jsonResponse.getErrorCode() == 112) {
                            // Error code 112 gets its own resource message instead of the server's
                            // description.
                            String errorMessage = context.getString(R.string.uploading_censorship_image_tip);
                            callback.onFailure(errorMessage);
                            return;
                        }

                        String description = jsonResponse.getDescription();
                        // A blank server description falls back to the default failure text.
                        if (StringUtils.isBlank(description)) {
                            description = failMessage;
                        }

                        callback.onFailure(description);
                    } else {
                        callback.onFailure(failMessage);
                    }
                }

            }

            @Override
            public Object parseNetworkResponse(Response response) throws Exception {
                // The body string becomes the response object that onResponse parses.
                return response.body().string();
            }

        });
    }

    /**
     * A File must exist and a byte array must be non-empty. A null value or any other type fails,
     * since instanceof is false for null.
     */
    private static boolean isValidData(Object data) {
        if (data instanceof File) {
            return ((File) data).exists();
        } else if (data instanceof InputStream) {
            // available() is only an estimate, so a stream is taken as it is.
            return true;
        } else if (data instanceof byte[]) {
            return ((byte[]) data).length != 0;
        } else {
            return false;
        }
    }

    /**
     * Thrown synchronously when a type or destination cannot be served; it carries no message.
     */
    static class UploadException extends Exception {
    }

    /**
     * Same builder setup as uploadToForum, but it uses the shared directory HttpUtils and needs no
     * forum.
     */
    private void uploadToDirectory(final UploadParams params,
                                   Object data, Integer requestId) {
        HttpUtils httpUtils = OkDirectoryHttpUtils.getInstance(context);
        UploadBuilder builder =  OkDirectoryHttpUtils.newUploadBuilder()
                .setUrl(params.getUrl())
                .setId(requestId)
                .setHeaders(params.getHeaders())
                .setParams(params.getParams())
                .setFileParam("*****mgd*****");
        execute2(params, data, httpUtils, builder);
    }


}
