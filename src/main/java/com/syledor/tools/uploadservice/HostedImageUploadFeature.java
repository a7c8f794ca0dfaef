/*
 * Describes an image upload to the hosted image service, used with or without a forum. It sends
 * the forum cookie, the inherited config params plus any optional forum, user, topic, room and
 * message fields, and the file under "image" with a .gif or .jpg name. process turns the JSON
 * reply into an UploadResult with ids, URLs and a sized thumbnail URL. It reports that result only
 * when the server returned an id.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.bean.UploadResult;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;
import java.util.Map;

/*
Upload image to the hosted image service
 */
final class HostedImageUploadFeature extends UploadFeature {

    /**
     * The image host needs no forum: without one the forum fields and cookie are left empty.
     */
    @Override
    final boolean requiresForum() {
        return false;
    }

    HostedImageUploadFeature(Context context, ForumStatus forumStatus, UploadImageRequest fileInfo) {
        super(context, forumStatus, fileInfo);
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // Unlike the forum features, no User-Agent header is added here.
        params.put("Cookie", getCookie());
        return params;
    }

    @Override
    final Map<String, String> getParams() {
        UploadImageRequest request = getFileInfo();
        String forumId = request.getForumId();
        String uid = request.getUid();
        String tid = request.getTid();
        String topicTitle = request.getTopicTitle();
        String forumUsername = request.getForumUsername();
        String roomId = request.getRoomId();
        String roomType = request.getRoomType();
        String messageId = request.getMessageId();
        // Each optional field is added on top of the config map only when it is non-empty, so an
        // absent value is omitted rather than sent blank.
        HashMap<String, String> params = getConfigMap();
        if (!isEmpty(forumId)) params.put("fid", forumId);
        if (!isEmpty(uid)) params.put("uid", uid);
        if (!isEmpty(tid)) params.put("tid", tid);
        if (!isEmpty(topicTitle)) params.put("topic_title", topicTitle);
        if (!isEmpty(forumUsername)) params.put("forum_username", forumUsername);
        if (!isEmpty(roomId)) params.put("room_id", roomId);
        if (!isEmpty(roomType)) params.put("room_type", roomType);
        if (!isEmpty(messageId)) params.put("message_id", messageId);
        return params;
    }

    @Override
    final String getAction() {
        // This fixed endpoint is also what getFieldName compares against.
        return "https://api.uploads.example/api/forum_image/upload";
    }

    @Override
    final String getFieldName() {
        StringUtils.isDebugMode();
        // getAction is final and returns this same URL, so the first comparison fails and the
        // result is always "image". "file" would only be reachable if getAction returned a
        // different URL.
        String filePattern = "https://api.uploads.example/api/forum_image/upload";
        // The image endpoints expect the "image" field, any other endpoint "file".
        return (!filePattern.equalsIgnoreCase(getAction()) &&
                !"https://api.uploads.example/api/chat_image/upload".equalsIgnoreCase(getAction())) ? "file" : "image";
    }

    @Override
    final String getFileName() {
        String contentType = "uploadfromapp.jpg";
        UploadImageRequest request = getFileInfo();
        String type = request.getMimeType();
        // Only an exact "image/gif" gives the .gif name. Any other MIME type, or null, gives
        // "uploadfromapp.jpg".
        if ("image/gif".equals(type)) {
            contentType = "uploadfromapp.gif";
        }
        return contentType;
    }

    @Override
    final void process(Object object) {
        JsonResponse response = JsonResponse.parse(object);
        // A null parse result, a failed status or missing data all report an error and stop here.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            if (response != null) {
                // Code 112 maps to ADULT_CONTENT with the localized censorship tip. Other failures
                // use the server description, or failMessage when that is empty.
                if (response.getErrorCode() == 112) {
                    listener.onError(
                            UploadManager.FailType.ADULT_CONTENT,
                            getContext().getString(R.string.uploading_censorship_image_tip));
                } else {
                    String errorMessageOfResponse = response.getDescription();
                    listener.onError((UploadManager.FailType.DEFAULT), isEmpty(errorMessageOfResponse) ?
                            failMessage : errorMessageOfResponse);
                }
            } else {
                listener.onError((UploadManager.FailType.DEFAULT), failMessage);
            }
            return;
        }
        UploadResult result = new UploadResult();
        JsonReader jsonReader = new JsonReader(response.getData());
        // Past the early return, isSuccess is true, so the status set here is always 1.
        result.setStatus(response.isSuccess() ? 1 : 0);
        result.setDescription(response.getDescription());
        result.setId(jsonReader.getString("id", ""));
        result.setUrl(jsonReader.getString("url", ""));
        result.setDynamoImageId(jsonReader.getString("dynamo_image_id", ""));
        result.setDynamoVideoId(jsonReader.getString("dynamo_video_id", ""));
        result.setThumbnailUrl(jsonReader.getString("thumbnail_url", ""));
        String thumbUrl = jsonReader.getString("thumb_url", "");
        // Thumbnail sizes default to 0 when absent, which gives a "?w=0&h=0" suffix.
        result.setThumbUrl(formatUrl(thumbUrl, jsonReader.getInteger("thumb_width", 0),
                jsonReader.getInteger("thumb_height", 0)));
        // An empty id counts as a failure even on a success reply, and is reported with
        // failMessage.
        if (!isEmpty(result.getId())) {
            listener.onComplete(null, null, result, null);
            return;
        }
        listener.onError(UploadManager.FailType.DEFAULT, failMessage);
    }

    /**
     * Appends "?w=<w>&h=<h>" unless the URL already ends in that form, since matches tests the
     * whole string. For example, "t.jpg" with 120 and 90 becomes "t.jpg?w=120&h=90", while
     * "t.jpg?w=120&h=90" is returned unchanged.
     */
    private String formatUrl(String oldUrl, int w, int h) {
        String result = oldUrl;
        if (!result.matches(".*\\?w=\\d+&h=\\d+")) {
            result += "?w=" + w + "&h=" + h;
        }
        return result;
    }

    @Override
    final UploadFeature.UploadTo getUploadTo() {
        return UploadFeature.UploadTo.TAPATALK_IMAGE;
    }
}
