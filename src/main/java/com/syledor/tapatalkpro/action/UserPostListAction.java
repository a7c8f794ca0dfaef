/*
 * Loads one page of the user's own posts and converts each one into a Topic for a
 * UserPostCallback. loadPosts saves the callback and issues a GET with this object as the HTTP
 * callback. onResult validates the envelope, maps the posts array field by field onto Topic
 * objects, and reports either the list or the server's failure description. All calls on one
 * instance share its HttpRequest and its callback field.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserPostListAction extends HttpCallback {
    /**
     * Set by loadPosts and used without a null check in onResult, so loadPosts must run before any
     * reply arrives; each later call replaces it.
     */
    private UserPostCallback callback;
    private Context context;
    private HttpRequest httpHelper;

    public UserPostListAction(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = context;
        }
        this.context = applicationContext;
        this.httpHelper = new HttpRequest(this.context);
    }

    /**
     * i is unused. cursor is a dateline cursor where 0 means the first page, and 30 posts are requested
     * per page.
     */
    public final void loadPosts(int i, long cursor, UserPostCallback userPostCallback) {
        this.callback = userPostCallback;
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/user/posts");
        if (cursor != 0) {
            // Example: cursor 12345 requests ...&dateline=12345&per_page=30.
            url = url + "&dateline=" + cursor;
        }
        this.httpHelper.get((url + "&per_page=30"), this);
    }

    @Override
    public final void onResult(Object result) {
        JsonResponse response = JsonResponse.parse(result);
        if (response == null || response.getData() == null) {
            // A missing envelope or data object is reported with an empty description, while a
            // false success flag sends the server's description further down.
            this.callback.onFailure("");
            return;
        }
        JSONObject data = response.getData();
        if (response.isSuccess()) {
            int i;
            JSONArray posts = data.optJSONArray("posts");
            List<Topic> topics = new ArrayList();
            // A successful reply without a posts array still counts as success and delivers an
            // empty list.
            if (posts != null) {
                // A malformed entry stops parsing; earlier posts are kept
                try {
                    for (i = 0; i < posts.length(); i++) {
                        JSONObject postJson = posts.getJSONObject(i);
                        Topic topic = new Topic();
                        JsonReader jsonReader = new JsonReader(postJson);
                        // The dateline is stored as an int unboxed from optInteger.
                        topic.setDateLine(jsonReader.optInteger("dateline").intValue());
                        // Example: {"tid":"7","fid":"3","subfid":"15"} becomes a Topic with id 7,
                        // Tapatalk forum id 3 and forum id 15. Absent string keys become empty
                        // strings.
                        topic.setForumId(jsonReader.optString("subfid", ""));
                        topic.setTapatalkForumId(jsonReader.optString("fid", ""));
                        topic.setId(jsonReader.optString("tid", ""));
                        topic.setTitle(jsonReader.optString("title", ""));
                        topic.setShortContent(jsonReader.optString("short_content", ""));
                        topic.setReplyCount(jsonReader.optInteger("reply_number"));
                        topic.setForumLogoUrl(jsonReader.optString("flogo", ""));
                        topic.setForumName(jsonReader.optString("forum_name", ""));
                        topics.add(topic);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.callback.onSuccess(topics);
            return;
        }
        this.callback.onFailure(response.getDescription());
    }
}
