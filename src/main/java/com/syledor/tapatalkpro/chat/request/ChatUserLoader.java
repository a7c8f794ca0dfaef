/*
 * loadChatUsers wraps one list_room_user request in an Observable. The request starts when a
 * subscriber subscribes, the answer goes through parseUsers, and the emitter gets that list
 * followed by completion. parseUsers writes each valid entry into a BUser and stores it, so every
 * load also refreshes the local user rows.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Loads a page of a room's users (list_room_user; data.list of {au_id, avatar, username, role,
 * vip_status, fuid, fname}) and stores each as a chat user.
 */
public final class ChatUserLoader {
    private final Context context;

    public ChatUserLoader(Context context) {
        this.context = context;
    }

    /**
     * Emits one list (empty when the request failed), then completes. modOnly asks for the room's
     * moderators and admins only.
     */
    public Observable<List<BUser>> loadChatUsers(final String roomId, final int page, final int perPage, final boolean modOnly) {
        // Each subscription builds the url and sends its own request, and BUFFER holds the single
        // list if the subscriber is slow.
        return Observable.create(new Action1<Emitter<List<BUser>>>() {
            @Override
            public void call(final Emitter<List<BUser>> emitter) {
                String url = ApiUrls.getListRoomUsersUrl(context, roomId, page, perPage, modOnly);
                new HttpRequest(context).request(url, new HttpCallback() {
                    @Override
                    public void onResponse(Object json) {
                        // onError is never called, so a failed request still ends with an empty
                        // list and completion.
                        emitter.onNext(parseUsers(JsonResponse.parse(json)));
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    static List<BUser> parseUsers(JsonResponse response) {
        List<BUser> users = new ArrayList<BUser>();
        // An answer that is null, failed or without data, or one without a list array, gives an
        // empty list rather than null.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            return users;
        }
        JSONArray list = response.getData().optJSONArray("list");
        if (list == null) {
            return users;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            if (object == null) {
                continue;
            }
            JsonReader reader = new JsonReader(object);
            // Entries with a missing or empty au_id are skipped before any user row is touched.
            String auid = reader.optString("au_id", "");
            if (StringUtils.isEmpty(auid)) {
                continue;
            }
            BUser user = DaoCore.a(BUser.class, auid);
            user.setName(reader.optString("username", ""));
            user.setPictureThumbnail(reader.optString("avatar", ""));
            // Missing numbers default to 0 and missing strings to empty text, and these defaults
            // overwrite earlier values.
            user.setRole(reader.optInteger("role", 0));
            // Any vip_status above 0 marks a VIP, e.g. 2 gives true while 0 or -1 give false.
            user.setIsVip(reader.optInteger("vip_status", 0) > 0);
            user.setFuid(reader.optInteger("fuid", 0));
            user.setForumUserName(reader.optString("fname", ""));
            DaoCore.c(user);
            users.add(user);
        }
        return users;
    }
}
