/*
 * Fetches and parses user groups for a username search. searchGroups sends the request and hands
 * the response to GroupSearchCallback. The static helpers read such a response: one returns the
 * forum count, and the other builds named groups of UserBean entries that leave out the signed-in
 * user. Both helpers keep no state and catch exceptions, falling back to 0 or to a partly filled
 * map.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserGroupManager {

    /**
     * Kept as passed in, not converted to the application context, and used for both URL building
     * and the request.
     */
    private Context context;

    public UserGroupManager(Context appContext) {
        context = appContext;
    }

    public static int getUserForumsCount(JsonResponse response) {
        // optInt yields 0 when the key is missing or not numeric. A null response or null data
        // throws inside the try, which also gives 0.
        int authCount = 0;
        try {
            authCount = response.getData().optInt("user_forums_count");
        } catch (Exception e) {
            return 0;
        }

        return authCount;
    }

    public static LinkedHashMap<String, ArrayList<UserBean>> parseUserGroups(JsonResponse resp) {
        // LinkedHashMap keeps insertion order, so the first profile group, when non-empty, comes
        // before the forum groups, which follow the order of the forums array.
        LinkedHashMap<String, ArrayList<UserBean>> userGroups = new LinkedHashMap<>();
        // Read once; every entry whose au_id equals this value is left out of all groups.
        int currUserAuid = UserSession.getInstance().getAuid();
        try {
            JSONArray ttProfiles = resp.getData().optJSONArray("tapatalk");
            if (ttProfiles != null) {

                ArrayList<UserBean> ttUserList = new ArrayList<UserBean>();
                for (int k = 0; k < ttProfiles.length(); k++) {
                    UserBean item = new UserBean();
                    JsonReader ttReader = new JsonReader((JSONObject) ttProfiles.get(k));

                    item.setAuid(ttReader.getInt("au_id"));
                    item.setTapaUsername(ttReader.getString("tt_username", ""));
                    item.setTapaAvatarUrl(ttReader.getString("tt_avatar", ""));
                    item.setVipStatus(ttReader.getInt("tt_vip_status"));
                    item.setForumName(ttReader.getString("forum_name", ""));
                    item.setForumUsername(ttReader.getString("forum_username", ""));
                    item.setFid(ttReader.getInt("fid"));
                    item.setShowInTapatalk(true);
                    if (item.getAuid() != currUserAuid) {
                        ttUserList.add(item);
                    }

                }
                // A group is added only when at least one entry survives the filter, so an array
                // holding just the current user produces no group.
                if (ttUserList.size() > 0) {
                    userGroups.put("Tapatalk", ttUserList);
                }

            }

            JSONArray fProfiles = resp.getData().optJSONArray("forums");
            if (fProfiles != null) {

                for (int k = 0; k < fProfiles.length(); k++) {

                    JSONObject groupObj = (JSONObject) fProfiles.get(k);
                    // Two forums with the same forum_name share one key. If the later list is
                    // non-empty, it replaces the earlier one but keeps the earlier one's position
                    // in the order.
                    String groupName = groupObj.optString("forum_name");
                    int fid = groupObj.optInt("fid");

                    ArrayList<UserBean> userGroupList = new ArrayList<UserBean>();

                    // getJSONArray throws when items is missing. The catch below then returns the
                    // groups built so far, which drops this forum and every forum after it.
                    JSONArray items = groupObj.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JsonReader uReader = new JsonReader((JSONObject) items.get(i));

                        UserBean item = new UserBean();
                        item.setAuid(uReader.getInt("au_id"));
                        item.setTapaUsername(uReader.getString("tt_username", ""));
                        item.setTapaAvatarUrl(uReader.getString("tt_avatar", ""));
                        item.setForumAvatarUrl(uReader.getString("forum_avatar", ""));
                        item.setVipStatus(uReader.getInt("tt_vip_status"));
                        item.setForumName(uReader.getString("forum_name", ""));
                        item.setForumUsername(uReader.getString("forum_username", ""));
                        item.setFuid(uReader.getInt("uid"));
                        // Forum entries take fid from their enclosing group, whereas profile
                        // entries read fid from each item.
                        item.setFid(fid);
                        if (item.getAuid() != currUserAuid) {
                            userGroupList.add(item);
                        }
                    }
                    if (userGroupList.size() > 0) {
                        userGroups.put(groupName, userGroupList);
                    }
                }
            }

            return userGroups;
        } catch (Exception e) {
            return userGroups;
        }
    }

    public void searchGroups(final String username, int page, final GroupSearchListener listener) {
        // encode the name so it cannot alter the query string
        String encodedUsername;
        try {
            // String.valueOf turns a null username into the text null. For example, a b&c is
            // encoded as a+b%26c.
            encodedUsername = URLEncoder.encode(String.valueOf(username), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedUsername = username;
        }
        // The username is appended with &, so the URL from UrlBuilder.build must already carry a
        // query part.
        String url = UrlBuilder.build(context,
                                  "https://api.forumhub.example/api/username/group_search")
                             + "&username="
                             + encodedUsername;
        // Page 0 sends no page parameter; any other value, including a negative one, is appended
        // as it is.
        if (page != 0) {
            url += "&page=" + page;
        }

        new HttpRequest(context).get(url,
                                   new GroupSearchCallback(this,
                                                           listener,
                                                           username));
    }

}
