/*
 * Builds UploadParams through UploadParamsBuilder for five upload targets that mirror the
 * UploadFeature classes: forum avatar, forum attachment, account avatar, hosted file and forum
 * image. Forum requests use the forum's upload URL, Cookie and User-Agent headers, and gzip.
 * Hosted requests post account and token params to fixed or ApiUrls endpoints with gzip off. The
 * held context feeds ApiUrls, RequestParams and the user agent.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.NetworkUtil;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public final class UploadRequestFactory {

    /**
     * Used for URLs, common params and the User-Agent; it is set only in the constructor.
     */
    private Context context;

    UploadRequestFactory(Context context) {
        this.context = context;
    }

    final UploadParams createForumAvatarRequest(@NonNull ForumStatus forumStatus) {
        String method = "upload_avatar";
        // Uses the same version rule as ForumAvatarUploadFeature: versions ending in vb40_2.1.5 or
        // vb40_2.1.4 use "set_avatar".
        if (forumStatus.getVersion().endsWith("vb40_2.1.5") || forumStatus.getVersion().endsWith("vb40_2.1.4"))
            method = "set_avatar";
        HashMap<String, String> params = new HashMap<>();
        params.put("method_name", method);
        UploadParamsBuilder builder = new UploadParamsBuilder();
        // setContentType receives the generated file name, for example "Image1234.jpg" at 1234 ms.
        // The field is "uploadfile" on PB forums and "upload" otherwise.
        return builder.setUrl(forumStatus.getFullUploadUrl())
                .setHeaders(buildHeaders(forumStatus))
                .setParams(params)
                .setFileParam(forumStatus.isPB() ? "uploadfile" : "upload")
                .setContentType("Image" + System.currentTimeMillis() + ".jpg")
                .setGzip(true)
                .build();
    }

    final UploadParams createAttachmentRequest(@NonNull ForumStatus forumStatus, @NonNull UploadImageRequest request) {
        String type = request.getType();
        String topicID = request.getMessageId();
        String forumID = request.getForumId();
        String messageID = request.getGroupId();
        String contentType = request.getFileName();
        HashMap<String, String> params = new HashMap<>();
        params.put("method_name", "upload_attach");
        // Optional ids are added only when non-blank. The message id goes out as message_id and
        // the group id as group_id, and type is sent only when it is exactly "pm".
        if (!isBlank(forumID))
            params.put("forum_id", forumID);
        if (!isBlank(topicID))
            params.put("message_id", topicID);
        if (!isBlank(messageID))
            params.put("group_id", messageID);
        if ("pm".equals(type))
            params.put("type", type);
        // Only a null file name falls back to "uploadfromapp" plus millis. An empty one is passed
        // through, unlike the hosted requests, which use isBlank.
        return new UploadParamsBuilder()
                .setUrl(forumStatus.getFullUploadUrl())
                .setHeaders(buildHeaders(forumStatus))
                .setParams(params)
                .setFileParam(forumStatus.isPB() ? "fileupload" : "attachment[]")
                .setContentType(null == contentType ? "uploadfromapp" + System.currentTimeMillis() : contentType)
                .setGzip(true)
                .build();
    }

    /**
     * Goes to the account avatar endpoint with account and token params and the "mobiquoid"
     * header, as HostedAvatarUploadFeature sends them.
     */
    final UploadParams createHostedAvatarRequest(@NonNull UploadImageRequest request) {
        String contentType = request.getFileName();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("mobiquoid", "3");
        UploadParamsBuilder builder = new UploadParamsBuilder();
        // Blank file names, whether null or empty, fall back to "avatar" plus millis.
        return builder.setUrl(ApiUrls.getAvatarUploadUrl(context))
                .setHeaders(headers)
                .setParams(buildCommonParams())
                .setFileParam("avatar")
                .setContentType(isBlank(contentType) ? "avatar" + System.currentTimeMillis() : contentType)
                .setGzip(false)
                .build();
    }

    final UploadParams createHostedAttachmentRequest(@Nullable String uploadUrl, @NonNull UploadImageRequest request) {
        String forumId = request.getForumId();
        String uploadType = request.getUploadType();
        String csRoomId = request.getRoomId();
        String contentType = request.getFileName();
        HashMap<String, String> params = buildCommonParams();
        // Optional type, fid and room_id are added on top of the account and token params, each
        // only when non-blank.
        if (!isBlank(uploadType)) params.put("type", uploadType);
        if (!isBlank(forumId)) params.put("fid", forumId);
        if (!isBlank(csRoomId)) params.put("room_id", csRoomId);
        // The passed-in URL is not used; the default endpoint always applies.
        uploadUrl = null;
        UploadParamsBuilder builder = new UploadParamsBuilder();
        // With uploadUrl nulled above, the default file endpoint is always chosen. The file goes
        // under "file", and no headers are set.
        return builder.setUrl(isBlank(uploadUrl) ? "https://api.uploads.example/api/file/upload" : uploadUrl)
                .setParams(params)
                .setFileParam("file")
                .setContentType(isBlank(contentType) ? "uploadfromapp" + System.currentTimeMillis() : contentType)
                .setGzip(false)
                .build();
    }

    /**
     * Goes to the forum image endpoint, which expects the file under "image"; the passed-in URL is
     * not used.
     */
    final UploadParams createForumImageRequest(@Nullable String uploadUrl, @NonNull UploadImageRequest request) {
        String forumId = request.getForumId();
        String uid = request.getUid();
        String tid = request.getTid();
        String topicTitle = request.getTopicTitle();
        String forumUsername = request.getForumUsername();
        String roomId = request.getRoomId();
        String roomType = request.getRoomType();
        String messageId = request.getMessageId();
        String imageType = request.getMimeType();
        String contentType;
        // Only an exact "image/gif" MIME type yields a .gif name; everything else, null included,
        // gets .jpg.
        if ("image/gif".equals(imageType)) {
            contentType = "uploadfromapp.gif";
        } else {
            contentType = "uploadfromapp.jpg";
        }
        StringUtils.isDebugMode();
        HashMap<String, String> params = buildCommonParams();
        // These are the same optional fields as in HostedImageUploadFeature, each added only when
        // non-blank.
        if (!isBlank(forumId)) params.put("fid", forumId);
        if (!isBlank(uid)) params.put("uid", uid);
        if (!isBlank(tid)) params.put("tid", tid);
        if (!isBlank(topicTitle)) params.put("topic_title", topicTitle);
        if (!isBlank(forumUsername)) params.put("forum_username", forumUsername);
        if (!isBlank(roomId)) params.put("room_id", roomId);
        if (!isBlank(roomType)) params.put("room_type", roomType);
        if (!isBlank(messageId)) params.put("message_id", messageId);
        UploadParamsBuilder builder = new UploadParamsBuilder();
        // No headers are set here, so no cookie is sent, unlike HostedImageUploadFeature.
        return builder.setUrl("https://api.uploads.example/api/forum_image/upload")
                .setParams(params)
                .setFileParam("image")
                .setContentType(contentType)
                .setGzip(false)
                .build();
    }

    /**
     * Blank means null or zero length; whitespace such as " " counts as present.
     */
    private static boolean isBlank(String text) {
        return null == text || text.length() == 0;
    }

    /**
     * Static twin of buildCommonParams for callers without a factory instance. It stringifies the
     * account and token params of the given context in the same way.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        Map<String, Object> dataMap = RequestParams.create(context).withAccountAndToken().buildWithKey();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (null != dataMap) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                try {
                    // Values become strings; for example, an Integer 7 becomes "7". A null value
                    // throws, its stack trace is printed and that key is dropped, so the map can
                    // hold fewer entries than dataMap.
                    paramsMap.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        return paramsMap;
    }

    private HashMap<String, String> buildCommonParams() {
        // A new params map is built on each call, so each request gets its own copy.
        Map<String, Object> dataMap = RequestParams.create(context).withAccountAndToken().buildWithKey();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (null != dataMap) {
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                try {
                    // A null value is skipped after its stack trace is printed; every other value
                    // is converted with toString.
                    paramsMap.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
        return paramsMap;
    }

    private HashMap<String, String> buildHeaders(ForumStatus forumStatus) {
        HashMap<String, String> params = new HashMap<>();
        // Takes the cookie directly from ForumStatus, whereas the feature classes call getCookie.
        params.put("Cookie", forumStatus.getCookie());
        params.put("User-Agent", RequestHeaderUtil.getUserAgent(context, forumStatus));
        if (NetworkUtil.isConnected(context)) {
            StringUtils.isDebugMode();
        }
        return params;
    }
}
