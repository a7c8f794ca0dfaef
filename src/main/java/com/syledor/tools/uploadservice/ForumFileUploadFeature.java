/*
 * Describes a forum attachment upload for the UploadFeature flow. It sends the forum's full upload
 * URL with Cookie and User-Agent headers, the upload_attach method with optional forum, message,
 * group and type fields, and the file under a field that depends on the forum kind. process parses
 * the XML-RPC reply and reports the attachment and group ids on success, or an error message
 * otherwise.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.xmlrpc.XmlRpcParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

/*
Upload forum file
 */
final class ForumFileUploadFeature extends UploadFeature {

    @Override
    final boolean requiresForum() {
        return true;
    }

    ForumFileUploadFeature(Context context, ForumStatus forumStatus, UploadImageRequest fileInfo) {
        super(context, forumStatus, fileInfo);
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Cookie", getCookie());
        params.put("User-Agent", RequestHeaderUtil.getUserAgent(getContext(), getForumStatus()));
        return params;
    }

    @Override
    final Map<String, String> getParams() {
        UploadImageRequest request = getFileInfo();
        String type = request.getType();
        String topicID = request.getMessageId();
        String forumID = request.getForumId();
        String messageID = request.getGroupId();
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("method_name", "upload_attach");
        // Each id is added only when it is not empty. The request's message id is sent as
        // message_id and its group id as group_id.
        if (!isEmpty(forumID)) headerParams.put("forum_id", forumID);
        if (!isEmpty(topicID)) headerParams.put("message_id", topicID);
        if (!isEmpty(messageID)) headerParams.put("group_id", messageID);
        // The type field is sent only when type is exactly "pm"; other values, including null, are
        // left out.
        if ("pm".equals(type)) headerParams.put("type", type);
        return headerParams;
    }

    @Override
    final String getAction() {
        return getForumStatus().getFullUploadUrl();
    }

    @Override
    final String getFieldName() {
        // PB forums take "fileupload", and all others take the array-style "attachment[]".
        return getForumStatus().isPB() ? "fileupload" : "attachment[]";
    }

    @Override
    final String getFileName() {
        UploadImageRequest request = getFileInfo();
        String contentType = request.getFileName();
        // Only null triggers the fallback, which has no extension, for example
        // "uploadfromapp1234". An empty name is kept as it is.
        return null == contentType ? "uploadfromapp" + System.currentTimeMillis() : contentType;
    }

    @Override
    final void process(Object object) {
        try {
            KXmlParser kXmlParser = new KXmlParser();
            kXmlParser.setInput(new StringReader(object.toString()));
            XmlRpcParser parser = new XmlRpcParser(kXmlParser);
            Object result = parser.parseResponse();
            EngineResponse response = new EngineResponse();
            // Tags the parsed reply with a method name before it is read back below.
            response.setMethod("upload_attachment_x");
            response.setResponse(result);
            response.setSuccess(true);
            try {
                // A reply that is not a map throws ClassCastException, which the inner catch
                // handles.
                ResponseMap responseMap = new ResponseMap((HashMap<String, Object>) response.getResponse(true));
                if (responseMap.getBoolean("result", (Boolean) false)) {
                    // Both ids default to "" when absent and become the first two onComplete
                    // arguments; the result and URL arguments stay null.
                    String attachmentID = responseMap.getString("attachment_id", "");
                    String groupID = responseMap.getString("group_id", "");
                    listener.onComplete(attachmentID, groupID, null, null);
                } else {
                    String errorMessage = responseMap.getString("result_text", "");
                    listener.onError(UploadManager.FailType.DEFAULT, errorMessage);
                }
            } catch (Exception requestException) {
                // A null reply gives failMessage, and a string reply is forwarded as the error
                // text.
                if (response.getResponse(true) == null) {
                    listener.onError(UploadManager.FailType.DEFAULT, failMessage);
                    return;
                }
                if (response.getResponse(true) instanceof String) {
                    listener.onError(UploadManager.FailType.DEFAULT, (String) response.getResponse(true));
                }
            }
        } catch (Exception e) {
            // XML parse failures and other errors outside the inner block end with the generic
            // failMessage.
            listener.onError(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    final UploadFeature.UploadTo getUploadTo() {
        return UploadFeature.UploadTo.FORUM_FILE;
    }
}
