/*
 * Searches sub-forums by keyword across forums and returns them with a combined breadcrumb label.
 * The request runs through HttpRequest with the application context. onResponse parses the JSON
 * itself and reports to the callback: null on any failure, a list otherwise.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubForumSearcher {

    private Context context;

    public SubForumSearcher(Context context) {
        Context appContext = context.getApplicationContext();
        // Prefers the application context and falls back to the given one when none is returned.
        this.context = appContext != null ? appContext : context;
    }

    public final void searchSubForums(String key, String excludeFids, final SubForumsCallback callback) {

        String url = UrlBuilder.addCommonParams(context, "http://apis.forumapp.example/search_sub_forum");
        // String.valueOf turns a null key or exclusion list into the text "null" rather than
        // failing.
        url += "&key=" + URLEncoder.encode(String.valueOf(key));
        url += "&exclude_fids=" + URLEncoder.encode(String.valueOf(excludeFids));

        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                // A null body, a failed response, missing data or a sub_forums entry that is not
                // an array all report null.
                if (o == null) {
                    callback.onSubForumsLoaded(null);
                    return;
                }
                JsonResponse response = JsonResponse.parse(o);
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    callback.onSubForumsLoaded(null);
                    return;
                }
                JSONObject forums = response.getData();
                if (forums == null) {
                    callback.onSubForumsLoaded(null);
                    return;
                }
                ArrayList<Subforum> subForumArrayList = new ArrayList<>();
                // A successful response without a sub_forums key yields an empty list, not null,
                // so callers can tell no matches from failure.
                if (forums.has("sub_forums")) {
                    JSONArray array = forums.optJSONArray("sub_forums");
                    if (array == null) {
                        callback.onSubForumsLoaded(null);
                        return;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        Subforum subForum = Subforum.getSubForum(array.optJSONObject(i));
                        // The parent label is rewritten as forum name, " > ", parent name, e.g.
                        // Cars > Engines.
                        subForum.setParentForumName(subForum.getTapatalkForumName() + " > " + subForum.getParentForumName());
                        subForumArrayList.add(subForum);
                    }
                }
                callback.onSubForumsLoaded(subForumArrayList);
            }
        });
    }
}
