/*
 * Loads forum details from the server by forum ids and by forum URLs, each sent as a
 * comma-separated query parameter. loadForums keeps the callback in a field, builds the URL and
 * sends a GET; the reply handler picks the forum array and converts it through parseForums. The
 * callback receives null when the reply is not JSON, has no data, or has neither forum key.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumListLoader {
    /**
     * Read when the reply arrives, so a later loadForums call redirects earlier replies to the
     * newer callback.
     */
    ForumListCallback callback;
    private Context context;

    public ForumListLoader(Context context) {
        this.context = context;
    }

    /**
     * Gives null for a null array. If a conversion throws, the loop stops and the forums built so
     * far are returned.
     */
    static ArrayList<TapatalkForum> parseForums(JSONArray forumsJson) {
        if (forumsJson == null) {
            return null;
        }
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        try {
            for (int i = 0; i < forumsJson.length(); i++) {
                forums.add(TapatalkForum.getForum(forumsJson.optJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return forums;
    }

    /**
     * Each list is joined with commas and no trailing comma, for example ids "12" and "34" become
     * "12,34". A null or empty list adds nothing.
     */
    public final void loadForums(List<String> forumIds, ArrayList<String> forumUrlList, ForumListCallback forumListCallback) {
        this.callback = forumListCallback;
        Context context = this.context;
        String forumUrls = "";
        String fids = "";
        if (forumIds != null && forumIds.size() > 0) {
            for (int i = 0; i < forumIds.size(); i++) {
                if (i < forumIds.size() - 1) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(fids);
                    sb.append(forumIds.get(i));
                    sb.append(",");
                    fids = sb.toString();
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(fids);
                    sb2.append(forumIds.get(i));
                    fids = sb2.toString();
                }
            }
        }
        if (forumUrlList != null && forumUrlList.size() > 0) {
            for (int i = 0; i < forumUrlList.size(); i++) {
                if (i < forumUrlList.size() - 1) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(forumUrls);
                    sb3.append(forumUrlList.get(i));
                    sb3.append(",");
                    forumUrls = sb3.toString();
                } else {
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append(forumUrls);
                    sb4.append(forumUrlList.get(i));
                    forumUrls = sb4.toString();
                }
            }
        }
        String buildUrl = UrlBuilder.buildUrl(context, "https://apis.forumapp.example/api/forum/list");
        // Each query parameter is appended only when its joined string is non-empty.
        if (!StringUtils.isEmpty(fids)) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(buildUrl);
            sb5.append("&fids=");
            sb5.append(fids);
            buildUrl = sb5.toString();
        }
        if (!StringUtils.isEmpty(forumUrls)) {
            StringBuilder sb6 = new StringBuilder();
            sb6.append(buildUrl);
            sb6.append("&forum_urls=");
            sb6.append(forumUrls);
            buildUrl = sb6.toString();
        }
        new HttpRequest(this.context).get(buildUrl, new HttpCallback() {
            @Override
            public final void onResult(Object result) {
                // A missing or non-JSON reply reports null and stops there.
                if (result == null || !(result instanceof JSONObject)) {
                    ForumListLoader.this.callback.onForumsLoaded(null);
                    return;
                }
                JSONObject data = JsonResponse.parse(result).getData();
                ArrayList<TapatalkForum> forums = null;
                // A reply with no data or with neither forums nor tapatalk_forums reports null.
                if (data == null || (!data.has("forums") && !data.has("tapatalk_forums"))) {
                    ForumListLoader.this.callback.onForumsLoaded(null);
                    return;
                }
                // tapatalk_forums is preferred, and forums is used only when the former is not an
                // array.
                JSONArray forumsJson = data.optJSONArray("tapatalk_forums");
                if (forumsJson == null) {
                    forumsJson = data.optJSONArray("forums");
                }
                if (forumsJson != null) {
                    forums = ForumListLoader.parseForums(forumsJson);
                }
                // forums is still null here when the key exists but holds no array, so the
                // callback gets null in that case too.
                ForumListLoader.this.callback.onForumsLoaded(forums);
            }
        });
    }
}
