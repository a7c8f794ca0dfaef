/*
 * Fetches users recommended for a forum and groups them by forum name. fetchRecommendedUsers
 * builds the URL from common parameters plus the forum id. The HTTP layer calls parseResponse to
 * turn the JSON into an ordered map, and onResponse hands that map to the stored listener. Names
 * set through setForumNames are pre-seeded as keys, so those forums come first even when they have
 * no users.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public final class RecommendedUserLoader {
    private String forumId = "";
    private Context context;
    private int page;
    public LoaderCallback callback;
    RecommendedUsersCallback userListener;
    private ArrayList<String> forumNames = new ArrayList<>();

    public RecommendedUserLoader(Context context) {
        Context appContext = context.getApplicationContext();
        // Prefers the application context so the loader does not hold an activity, falling back to
        // the given context when none is returned.
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Never returns null. An invalid response, an empty or missing users array and a parse error
     * all give an empty or partly filled map.
     */
    private LinkedHashMap<String, ArrayList<UserBean>> parseFollowUsers(JsonResponse response) {
        LinkedHashMap<String, ArrayList<UserBean>> result = new LinkedHashMap<>();

        if (!JsonResponse.isValid(response)) {
            return result;
        }

        try {
            JSONArray users = response.getData().optJSONArray("users");
            if (users != null) {
                if (users.length() == 0) {
                    return result;
                } else {
                    // Seeding keys first fixes their order in the LinkedHashMap. For example,
                    // names [A, B] with users only from B give {A=[], B=[user]}. Forums not in the
                    // list follow in order of first appearance.
                    if (!StringUtils.isEmptyList(forumNames)) {
                        for (String forumName : forumNames) {
                            result.put(forumName, new ArrayList<>());
                        }
                    }

                    for (int i = 0; i < users.length(); i++) {
                        UserBean userBean = UserBean.getFollowUser(users.optJSONObject(i));
                        if (userBean != null) {
                            ArrayList<UserBean> beanArrayList;
                            String forumName = userBean.getForumName();
                            if (!result.containsKey(forumName)) {
                                beanArrayList = new ArrayList<>();
                                result.put(forumName, beanArrayList);
                            } else {
                                beanArrayList = result.get(forumName);
                            }
                            // Duplicates within one forum are dropped using UserBean's equals.
                            if (!beanArrayList.contains(userBean)) {
                                beanArrayList.add(userBean);
                            }
                        }
                    }
                }
            }

        } catch (Exception ignored) {
        }

        return result;
    }

    public final void startRequest(String forumId, int count, ForumUserCallback callback) {
        this.page = 0;
        this.forumId = forumId;
        this.callback = callback;
        StringUtils.checkEnvironment();
        ((ForumUserCallback) this.callback).onResult(null);
    }

    public final void setForumNames(ArrayList<String> forumNames) {
        this.forumNames = forumNames;
    }

    /**
     * 获取推荐的用户
     *
     * @param fid      forum id
     * @param listener RecommendedUsersCallback
     */
    public final void fetchRecommendedUsers(String fid, RecommendedUsersCallback listener) {
        if (context == null) {
            return;
        }
        // The listener lives in a field, so a later call replaces the one an earlier pending
        // request would notify.
        userListener = listener;
        String url = UrlBuilder.addCommonParams(context, "https://apis.forumapp.example/api/user/recommend");
        url +="&fid="+URLEncoder.encode(String.valueOf(fid));
        url += "&return_forums=0";
        HttpRequest request = new HttpRequest(context);
        request.request(url, new HttpCallback() {
            @Override
            public void onResponse(Object o) {
                // The cast matches the LinkedHashMap that parseResponse returns.
                LinkedHashMap<String, ArrayList<UserBean>> map = (LinkedHashMap<String, ArrayList<UserBean>>) o;
                if (userListener != null) {
                    userListener.onUsersLoaded(map);
                }
            }

            @Override
            public Object parseResponse(Object o) {
                return parseFollowUsers(JsonResponse.parse(o));
            }
        });
    }


}
