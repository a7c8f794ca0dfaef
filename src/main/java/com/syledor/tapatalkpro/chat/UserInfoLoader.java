/*
 * Background task that reads the response's list array. For each entry it fills a BUser with
 * avatar, name, VIP flag and role, stores it, links it to the fragment's thread with that role,
 * and records the role in the adapter's uid map. For the signed-in user, the role also goes onto
 * the thread. One adapter refresh follows on the main thread.
 */
package com.syledor.tapatalkpro.chat;

import android.os.Handler;
import android.os.Looper;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.task.BaseTask;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoLoader extends BaseTask {

    private JsonResponse request;
    WeakReference<ChatRoomFragment> fragmentRef;

    public UserInfoLoader(int tag, ChatRoomFragment fragment, JsonResponse request) {
        super(4);
        this.fragmentRef = new WeakReference<>(fragment);
        this.request = request;
    }

    @Override
    public void run() {
        super.run();
        if (fragmentRef == null || fragmentRef.get() == null)
            return;

        if (fragmentRef.get().isDetached())
            return;

        if (request == null)
            return;

        // A JSONException aborts the remaining entries and the refresh post.
        try {
            JsonReader userInfo = new JsonReader(request.getData());
            JSONArray result = userInfo.optJSONArray("list");
            // A missing or empty list updates nobody and posts no refresh.
            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jitem = (JSONObject) result.get(i);

                    JsonReader u = new JsonReader(jitem);

                    // Missing fields default to empty strings rather than null.
                    String uid = u.optString("au_id", "");
                    BUser user = DaoCore.a(BUser.class, uid);
                    user.setPictureThumbnail(u.optString("avatar", ""));
                    user.setName(u.optString("username", ""));

                    int role = u.optInteger("role");
                    // The current user's role is also stored on the room
                    if (StringUtils.isNotEmpty(uid) && uid.equals(String.valueOf(UserSession.getInstance().getUserId()))) {
                        // The has check keeps an absent role from overwriting the room role, while
                        // the user record still receives optInteger's result below.
                        if (u.has("role")) {
                            fragmentRef.get().thread.setRole(role);
                            DaoCore.c(fragmentRef.get().thread);
                        }
                    }
                    // Any positive vip_status, such as 1 or 2, marks VIP; zero or negative clears
                    // it.
                    if (u.optInteger("vip_status") > 0) {
                        user.setIsVip(true);
                    } else {
                        user.setIsVip(false);
                    }
                    user.setRole(role);
                    DaoCore.c(user);
                    BLinkData.a(user, fragmentRef.get().thread, 0L, role);
                    // Keyed by uid, so a repeated uid keeps the last role.
                    if (fragmentRef.get().adapter != null)
                        fragmentRef.get().adapter.getUserRoles().put(uid, role);
                }

                // The adapter must be refreshed on the UI thread, so the refresh is posted to the
                // main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragmentRef.get().adapter != null)
                            fragmentRef.get().adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
