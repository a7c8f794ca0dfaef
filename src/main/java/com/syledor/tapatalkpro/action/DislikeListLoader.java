/*
 * Fetches one page of a remote list, asking for 20 entries per page, and turns each entry's fid,
 * pid, tid and topic_title into a DislikeItem for a DislikeListCallback. loadDislikeList builds
 * the request URL, stores the callback in a field and starts an asynchronous JSON load. The
 * anonymous HttpCallback then checks the response and parses the "list" array. Every failure, from
 * a null response to a non-array "list", reports null, while a response without "list" reports an
 * empty list.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.DislikeItem;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DislikeListLoader {
    private Activity activity;
    /**
     * The response handler reads this field, not the method argument, when the result arrives, so
     * it reports to whichever callback the latest loadDislikeList call stored.
     */
    DislikeListCallback callback;

    public DislikeListLoader(Activity activity) {
        this.activity = activity;
    }

    public final void loadDislikeList(String forumId, int page, DislikeListCallback listCallback) {
        String str = UrlBuilder.build(this.activity, "http://api.service.example/api/dislike/list");
        // The fid parameter is only added for a non-empty forum id; otherwise it is left out.
        if (!StringUtils.isEmpty(forumId))
            str = str + "&fid=" + forumId;
        str = str + "&page=" + page;
        str = str + "&per_page=20";
        this.callback = listCallback;
        new HttpRequest(this.activity).loadJson(str, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                JSONObject json = (JSONObject) result;
                if (json == null) {
                    callback.onDislikeListLoaded(null);
                    return;
                }
                JsonResponse response = JsonResponse.parse(json);
                // A parse failure, an unsuccessful response or missing data all report null, so
                // callers can tell a failure from an empty page.
                if ((response == null) || (!response.isSuccess()) || (response.getData() == null)) {
                    callback.onDislikeListLoaded(null);
                    return;
                }
                JSONObject data = response.getData();
                if (data == null) {
                    callback.onDislikeListLoaded(null);
                    return;
                }
                ArrayList<DislikeItem> items = new ArrayList<DislikeItem>();
                // Without a "list" key the empty items list is reported; a "list" value that is
                // not an array reports null instead.
                if (data.has("list")) {
                    JSONArray listArray = data.optJSONArray("list");
                    if (listArray == null) {
                        callback.onDislikeListLoaded(null);
                        return;
                    }
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject itemJson = listArray.optJSONObject(i);
                        JsonReader reader = new JsonReader(itemJson);
                        DislikeItem item = new DislikeItem();
                        item.setFid(reader.getString("fid", ""));
                        item.setPid(reader.getString("pid", ""));
                        item.setTid(reader.getString("tid", ""));
                        item.setTopicTitle(reader.getString("topic_title", ""));
                        items.add(item);
                    }
                }
                callback.onDislikeListLoaded(items);
            }
        });
    }
}
