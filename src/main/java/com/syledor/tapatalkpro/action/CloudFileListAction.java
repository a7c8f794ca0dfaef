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
    private CloudFileCallback callback;
    private Context context;
    private HttpRequest httpHelper;

    /**
     * Prefers the application context so the pending request does not hold an Activity.
     */
    public CloudFileListAction(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
        this.httpHelper = new HttpRequest(this.context);
    }

    /**
     * Never returns null. A missing "list" yields an empty list, null entries are skipped, and a
     * JSON error keeps the items parsed so far.
     */
    private static List<MyAttachmentBean> parseAttachments(JSONObject jSONObject) {
        List<MyAttachmentBean> arrayList = new ArrayList();
        try {
            JSONArray array = new JsonReader(jSONObject).optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jSONObject2 = array.getJSONObject(i);
                    if (jSONObject2 != null) {
                        arrayList.add(MyAttachmentBean.parserData(jSONObject2));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The first argument is unused. An empty type leaves out the filter, and page 0 leaves out the
     * page parameter, so the server default applies. Page size is fixed at 30.
     */
    public final void loadCloudFiles(int i, int i2, String str, CloudFileCallback cloudFileCallback) {
        this.callback = cloudFileCallback;
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/cloud/files");
        if (!StringUtils.isEmpty(str)) {
            url = url + "&type=" + str;
        }
        if (i2 != 0) {
            url = url + "&page=" + i2;
        }
        this.httpHelper.get((url + "&per_page=30"), this);
    }

    @Override
    public final void onResult(Object obj) {
        JsonResponse parse = JsonResponse.parse(obj);
        List parseAttachments;
        // A response that cannot be parsed, or that has no data, counts as failure; success is not
        // checked beyond that.
        if (parse == null || parse.getData() == null) {
            if (this.callback != null) {
                this.callback.onFailure();
            }
            return;
        }
        parseAttachments = parseAttachments(parse.getData());
        if (this.callback != null) {
            this.callback.onSuccess(parseAttachments);
        }
    }
}
