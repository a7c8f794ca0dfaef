/*
 * Response callback that turns each entry of the answer's data array into a BUser, obtained from
 * DaoCore with its au_id, and fills in name, avatar and VIP state. The caller's ChatCallback gets
 * true whenever a data array was present, even if every entry was skipped.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.request.ResponseCallback;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the users of a users/info answer ([{au_id, avatar, username, vip_status}]) as chat users,
 * then tells the caller whether the request succeeded.
 */
final class RoomInfoCallback extends ResponseCallback {
    final ChatManager manager;
    final ChatCallback callback;

    RoomInfoCallback(ChatManager manager, ChatCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponse(JsonResponse response) {
        JSONArray users = response == null ? null : response.getDataArray();
        if (users != null) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject object = users.optJSONObject(i);
                // Entries that are not objects, or lack a non-empty au_id, are skipped rather than
                // treated as errors.
                if (object == null) {
                    continue;
                }
                JsonReader reader = new JsonReader(object);
                String auid = reader.optString("au_id", "");
                if (StringUtils.isEmpty(auid)) {
                    continue;
                }
                BUser user = DaoCore.a(BUser.class, auid);
                user.setName(reader.optString("username", ""));
                user.setPictureThumbnail(reader.optString("avatar", ""));
                // Any vip_status above 0 counts as VIP; a missing value defaults to 0 and gives
                // false.
                user.setIsVip(reader.optInteger("vip_status", 0) > 0);
                DaoCore.c(user);
            }
        }
        if (callback != null) {
            // true means only that a data array came back; a null response gives false.
            callback.onComplete(users != null);
        }
    }
}
