/*
 * Describes an account avatar upload that needs no forum. It posts to the avatar URL from ApiUrls
 * with the inherited config params and a "mobiquoid" header, and sends the file under "avatar".
 * process reads a JSON reply and reports either the new avatar URL or an error.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;
import java.util.Map;

/*
Upload account avatar
 */
final class HostedAvatarUploadFeature extends UploadFeature {

    @Override
    final boolean requiresForum() {
        return false;
    }

    HostedAvatarUploadFeature(Context context, ForumStatus forumStatus, UploadImageRequest fileInfo) {
        super(context, forumStatus, fileInfo);
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        // This is the only header; no Cookie or User-Agent is sent.
        params.put("mobiquoid", "3");
        return params;
    }

    @Override
    final Map<String, String> getParams() {
        return getConfigMap();
    }

    @Override
    final String getAction() {
        return ApiUrls.getAvatarUploadUrl(getContext());
    }

    @Override
    final String getFieldName() {
        return "avatar";
    }

    @Override
    final String getFileName() {
        UploadImageRequest request = getFileInfo();
        String contentType = request.getFileName();
        // Only null falls back to "avatar" plus the current millis, for example "avatar1234",
        // without an extension.
        return (contentType == null) ? "avatar" + System.currentTimeMillis() : contentType;
    }

    @Override
    final void process(Object object) {
        JsonResponse response = JsonResponse.parse(object);
        // A null parse result, a failed status or a missing data object all take the error path
        // and return early.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            if (response != null) {
                // Error code 112 is reported as ADULT_CONTENT with the localized censorship tip
                // instead of the server's own text.
                if (response.getErrorCode() == 112) {
                    listener.onError(
                            UploadManager.FailType.ADULT_CONTENT,
                            getContext().getString(R.string.uploading_censorship_image_tip));
                } else {
                    String errorMessageOfResponse = response.getDescription();
                    // An empty server description falls back to failMessage.
                    listener.onError((UploadManager.FailType.DEFAULT), isEmpty(errorMessageOfResponse) ?
                            failMessage : errorMessageOfResponse);
                }
            } else {
                listener.onError((UploadManager.FailType.DEFAULT), failMessage);
            }
            return;
        }
        JsonReader jsonReader = new JsonReader(response.getData());
        String url = jsonReader.getString("avatar", "");
        // A success reply without an "avatar" value still counts as an error and carries the
        // server description.
        if (isEmpty(url)) {
            listener.onError((UploadManager.FailType.DEFAULT), response.getDescription());
        } else {
            // The URL goes in the fourth argument, while the ids and result stay null.
            listener.onComplete(null, null, null, url);
        }
    }

    @Override
    final UploadFeature.UploadTo getUploadTo() {
        return UploadFeature.UploadTo.TAPATALK_AVATAR;
    }
}
