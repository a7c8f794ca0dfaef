/*
 * Describes a forum avatar upload for the shared UploadFeature flow. It supplies the forum's full
 * upload URL, Cookie and User-Agent headers, the XML-RPC method name, the multipart field name and
 * a generated JPEG file name. Once the forum answers, process parses the XML-RPC reply and reports
 * either success or an error message to the inherited listener.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadImageRequest;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.NetworkUtil;
import com.syledor.tapatalkpro.util.RequestHeaderUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.xmlrpc.XmlRpcParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.kxml2.io.KXmlParser;

/*
Upload forum avatar
 */
final class ForumAvatarUploadFeature extends UploadFeature {

    @Override
    final boolean requiresForum() {
        return true;
    }

    ForumAvatarUploadFeature(Context context, ForumStatus forumStatus, UploadImageRequest fileInfo) {
        super(context, forumStatus, fileInfo);
    }

    @Override
    final Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Cookie", getCookie());
        params.put("User-Agent", RequestHeaderUtil.getUserAgent(getContext(), getForumStatus()));
        if (NetworkUtil.isConnected(getContext())) {
            StringUtils.isDebugMode();
        }
        return params;
    }

    @Override
    final Map<String, String> getParams() {
        Map<String, String> headerParams = new HashMap<>();
        ForumStatus forum = getForumStatus();
        // Versions ending in vb40_2.1.5 or vb40_2.1.4 take "set_avatar". For example, a version
        // "...vb40_2.1.4" sends method_name=set_avatar, and any other version sends upload_avatar.
        String method = "upload_avatar";
        if (forum.getVersion().endsWith("vb40_2.1.5") || getForumStatus().getVersion().endsWith("vb40_2.1.4"))
            method = "set_avatar";
        headerParams.put("method_name", method);
        return headerParams;
    }

    @Override
    final String getAction() {
        return getForumStatus().getFullUploadUrl();
    }

    @Override
    final String getFieldName() {
        // PB forums expect the file under "uploadfile", and all other forums under "upload".
        return getForumStatus().isPB() ? "uploadfile" : "upload";
    }

    @Override
    final String getFileName() {
        // The name is rebuilt from the clock on each call, so two calls can differ; for example,
        // 1234 ms gives "Image1234.jpg".
        return "Image" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    final void process(Object object) {
        try {
            KXmlParser kXmlParser = new KXmlParser();
            kXmlParser.setInput(new StringReader(object.toString()));
            XmlRpcParser parser = new XmlRpcParser(kXmlParser);
            Object result = parser.parseResponse();
            EngineResponse response = new EngineResponse();
            response.setResponse(result);
            response.setSuccess(true);
            try {
                // The cast throws ClassCastException when the parsed reply is not a map, such as a
                // bare string, and the inner catch below handles that case.
                ResponseMap responseMap = new ResponseMap((HashMap<String, Object>) response.getResponse(true));
                // A missing "result" counts as false, so the error branch runs with "result_text",
                // or with an empty message when that is absent.
                if (responseMap.getBoolean("result", (Boolean) false)) {
                    // Avatar success carries no ids, result or URL: it passes three nulls and an
                    // empty string.
                    listener.onComplete(null, null, null, "");
                } else {
                    listener.onError(UploadManager.FailType.DEFAULT, responseMap.getString("result_text", ""));
                }
            } catch (Exception requestException) {
                // This is reached when the reply is not a map. A null reply falls back to
                // failMessage, and a string reply is passed on as the error text.
                if (response.getResponse(true) == null) {
                    listener.onError(UploadManager.FailType.DEFAULT, failMessage);
                    return;
                }
                if (response.getResponse(true) instanceof String) {
                    listener.onError(UploadManager.FailType.DEFAULT, (String) response.getResponse(true));
                }
            }
        } catch (Exception e) {
            // XML parse errors and anything else thrown outside the inner block end here with the
            // generic failMessage.
            listener.onError(UploadManager.FailType.DEFAULT, failMessage);
        }
    }

    @Override
    final UploadFeature.UploadTo getUploadTo() {
        return UploadFeature.UploadTo.FORUM_AVATAR;
    }
}
