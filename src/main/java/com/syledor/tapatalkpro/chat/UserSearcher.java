/*
 * Runs a user search against the chat service over HTTP and hands the parsed results to a
 * UserSearchListener. searchUsers sends the current UserSession's account id and token together
 * with the room, search key and maximum count. On a response, the callback turns each entry of
 * data.list into a UserBean and keeps only entries that pass isTapaUser and, in forum rooms, also
 * have a forum username. The listener then receives the list, which is empty when the body is not
 * a JSON object or has no list.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserSearcher {

    private Context context;

    public UserSearcher(Context context) {
        super();
        this.context = context;
    }

    public void searchUsers(final String key, final String roomId, int maxNumber, final UserSearchListener listener) {
        HttpRequest request = new HttpRequest(context);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("au_id", UserSession.getInstance().getAuId());
        params.put("token", UserSession.getInstance().getToken());
        params.put("room_id", roomId);
        params.put("key", key);
        params.put("max_number", maxNumber);
        request.send("https://api.chatservice.example/api/firebase/search_user", params, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                // With a null listener the response is dropped without being parsed.
                if (listener != null) {
                    ArrayList<UserBean> userBeans = new ArrayList<UserBean>();
                    // Decides whether entries must also carry a forum username to be kept.
                    boolean isForum = ChatThreadHelper.isForumThread(roomId);
                    if (response instanceof JSONObject) {
                        JsonReader jsonReader = new JsonReader((JSONObject) response);
                        JSONObject dataJson = jsonReader.optJsonObject("data");
                        if (dataJson != null) {
                            final JSONArray userList = dataJson.optJSONArray("list");
                            if (userList != null) {
                                for (int i = 0; i < userList.length(); ++ i) {
                                    // Missing fields fall back to defaults: "" for the name,
                                    // avatar and forum name, and 0 for fuid.
                                    JsonReader userInfo = new JsonReader(userList.optJSONObject(i));
                                    UserBean item = new UserBean();
                                    item.setAuid(userInfo.optInt("au_id"));
                                    item.setTapaUsername(userInfo.optString("username", ""));
                                    item.setTapaAvatarUrl(userInfo.optString("avatar", ""));
                                    item.setVipStatus(userInfo.optInt("vip_status"));
                                    item.setForumUsername(userInfo.optString("fname", ""));
                                    item.setFuid(userInfo.optInteger("fuid", 0));
                                    // In a forum room an entry with fname "" is dropped even when
                                    // isTapaUser is true; in other rooms the same entry is kept.
                                    if (item.isTapaUser() && (!isForum || !StringUtils.isEmpty(item.getForumUsername()))) {
                                        userBeans.add(item);
                                    }
                                }
                            }
                        }
                    }
                    // Called even when nothing was parsed, so an empty list can also mean an
                    // unexpected response body.
                    listener.onUsersFound(key, userBeans);
                }
            }
        });
    }
}
