/*
 * Loads one page of the user's cloud-stored attachments and turns the reply into MyAttachmentBean
 * objects. loadCloudFiles stores the caller's callback, builds the URL and starts a GET with this
 * object as the HTTP callback. onResult then checks the envelope, extracts the list and reports to
 * the stored callback. All loads on one instance share its HttpRequest and its callback field.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudFileListAction extends HttpCallback {
    public static String TYPE_CHAT = "chat";
    public static String TYPE_FORUM = "forum";
    /**
     * Replaced on each loadCloudFiles call, so a reply is reported to whichever callback was set
     * most recently.
     */
    private CloudFileCallback callback;
    private Context context;
    private HttpRequest httpHelper;

    public CloudFileListAction(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
        this.httpHelper = new HttpRequest(this.context);
    }

    /**
     * A missing "list" array gives an empty list. A JSONException, such as a non-object entry,
     * stops the loop and keeps the entries parsed before it.
     */
    private static List<MyAttachmentBean> parseAttachments(JSONObject data) {
        List<MyAttachmentBean> attachments = new ArrayList();
        try {
            JSONArray array = new JsonReader(data).optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    if (itemJson != null) {
                        attachments.add(MyAttachmentBean.parserData(itemJson));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attachments;
    }

    public final void loadCloudFiles(int i, int page, String type, CloudFileCallback cloudFileCallback) {
        this.callback = cloudFileCallback;
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/cloud/files");
        if (!StringUtils.isEmpty(type)) {
            url = url + "&type=" + type;
        }
        // Page 0 leaves the parameter out, as does an empty type. Page 2 with type forum gives
        // ...&type=forum&page=2&per_page=30.
        if (page != 0) {
            url = url + "&page=" + page;
        }
        this.httpHelper.get((url + "&per_page=30"), this);
    }

    @Override
    public final void onResult(Object result) {
        JsonResponse response = JsonResponse.parse(result);
        List attachments;
        // Only a missing envelope or data object counts as failure; the response's success flag is
        // not consulted here.
        if (response == null || response.getData() == null) {
            if (this.callback != null) {
                this.callback.onFailure();
            }
            return;
        }
        attachments = parseAttachments(response.getData());
        if (this.callback != null) {
            this.callback.onSuccess(attachments);
        }
    }
}
