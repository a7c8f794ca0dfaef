/*
 * Searches users by username over HTTP and reports the matches through a SearchResultListener.
 * searchUsername posts the username with the session token and au_id. The callback reads
 * data.results, builds a UserBean for each entry, and keeps only those where isTapaUser() holds
 * and whose au_id is not in excludedUsernames. When the response is not a JSONObject or lacks data
 * or results, the listener receives an empty list.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UsernameSearcher {
    /**
     * Compared against each result's au_id as a decimal string, so an entry "42" excludes au_id
     * 42; null turns the filter off.
     */
    List<String> excludedUsernames;
    private Context context;

    public UsernameSearcher(Context context) {
        this.context = context;
    }

    public final void searchUsername(final String username, final SearchResultListener searchResultListener) {
        HttpRequest httpRequest = new HttpRequest(this.context);
        HashMap<String, Object> params = RequestParams.create(this.context).buildWithKey();
        params.put("token", UserSession.getInstance().getToken());
        params.put("au_id", UserSession.getInstance().getAuid());
        params.put("username", username);
        httpRequest.post("https://apis.chatservice.example/api/username/search", params, new HttpCallback() {
            @Override
            public final void onResponse(Object response) {
                List users = new ArrayList();
                if (response instanceof JSONObject) {
                    JSONObject data = new JsonReader((JSONObject) response).optObject("data");
                    if (data != null) {
                        JSONArray results = data.optJSONArray("results");
                        if (results != null) {
                            for (int i = 0; i < results.length(); i++) {
                                JsonReader jsonReader = new JsonReader(results.optJSONObject(i));
                                UserBean userBean = new UserBean();
                                userBean.setAuid(jsonReader.optInteger("au_id"));
                                // Only au_id is set before this filter, and the remaining fields
                                // are read only for entries that pass it.
                                if (userBean.isTapaUser() && (UsernameSearcher.this.excludedUsernames == null || !UsernameSearcher.this.excludedUsernames.contains(userBean.getAuid() + ""))) {
                                    // Missing string fields become empty strings.
                                    userBean.setTapaUsername(jsonReader.optString("username", ""));
                                    userBean.setTapaAvatarUrl(jsonReader.optString("avatar", ""));
                                    userBean.setVipStatus(jsonReader.optInteger("vip_status"));
                                    userBean.setForumUsername(jsonReader.optString("forum_username", ""));
                                    userBean.setForumName(jsonReader.optString("forum_name", ""));
                                    users.add(userBean);
                                }
                            }
                        }
                    }
                }
                if (searchResultListener != null) {
                    // The searched username is passed along with the list, so a caller can tell
                    // which query the results belong to.
                    searchResultListener.onSearchResult(username, users);
                }
            }
        });
    }

    /**
     * The list is stored as given, not copied, so later changes made by the caller affect the
     * filtering.
     */
    public final void setExcludedUsernames(List<String> excludedAuIds) {
        this.excludedUsernames = excludedAuIds;
    }
}
