/*
 * Requests search recommendations for one forum by appending the forum id as an fid parameter to
 * the built endpoint URL. It sends the request with a ForumSearchRecommendCallback, which parses
 * the reply and notifies the listener. isEmptyArray is shared with that callback so null and
 * zero-length arrays are treated alike.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;

import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.api.UrlBuilder;

import org.json.JSONArray;

public final class ForumSearchRecommendLoader {
    Context context;

    public ForumSearchRecommendLoader(Context context) {
        this.context = context;
    }

    final boolean isEmptyArray(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    public void loadRecommendations(String forumId, ForumSearchRecommendListener listener) {
        String urlExtended = UrlBuilder.buildUrl(this.context, "http://apis.forum-app.example/api/forum_search_recommendation") + "&fid=" + forumId;
        HttpRequest request = new HttpRequest(this.context);
        ForumSearchRecommendCallback callback = new ForumSearchRecommendCallback(this, listener, forumId);
        request.sendRequest(urlExtended, callback);
    }
}
