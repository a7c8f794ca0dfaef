/*
 * Sends two requests for the email-invite screen, each carrying the au id and token from
 * RequestParams. searchUsers returns an Observable that posts a set of emails to the search
 * endpoint when subscribed and emits the users it finds. sendInvites posts emails and the sender's
 * details to the invite endpoint and ignores the reply. parseUsers turns the "users" array of a
 * response into UserBean objects.
 */
package com.syledor.tapatalkpro.directory.email_invate;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class InviteService {
    Context context;

    public InviteService(Context context) {
        this.context = context;
    }

    /**
     * The parameters are built when this is called, but the request is only sent on subscription,
     * and again on each new subscription. A failed or empty response emits an empty list. A
     * response whose "users" array is missing or empty emits null, the value parseUsers returns.
     */
    public final Observable<List<UserBean>> searchUsers(final String emails) {
        final HashMap<String, Object> map = RequestParams.create(context).withAuId().withToken().buildWithKey();
        map.put("emails", emails);
        Observable<List<UserBean>> observable = Observable.create(new Action1<Emitter<List<UserBean>>>() {
            @Override
            public void call(final Emitter<List<UserBean>> emitter) {
                new HttpRequest(context).request("https://apis.forum-app.example/api/emails/search",
                        map, new HttpCallback() {
                            @Override
                            public void onResponse(Object o) {
                                JsonResponse response = JsonResponse.parse(o);
                                if (null == response || !response.isSuccess() || null == response.getData()) {
                                    emitter.onNext(new ArrayList<UserBean>());
                                } else {
                                    emitter.onNext(parseUsers(response.getData()));
                                }
                            }
                        });
            }
        }, Emitter.BackpressureMode.BUFFER);
        return observable;
    }

    /**
     * emails may hold several addresses joined by commas, as the fragment's bulk invite builds
     * them. The response is never read, so failures go unnoticed.
     */
    public final void sendInvites(String emails, String senderUsername, String senderEmail) {
        HashMap<String, Object> map = RequestParams.create(context).withAuId().withToken().buildWithKey();
        map.put("emails", emails);
        map.put("sender_username", senderUsername);
        map.put("sender_email", senderEmail);
        new HttpRequest(context).request("https://apis.forum-app.example/api/email/invite",
                map, new HttpCallback() {
                    @Override
                    public void onResponse(Object o) {
                    }
                });
    }

    /**
     * Returns null for null data, for a missing or empty "users" array, or when an element is not
     * a JSON object. Otherwise it returns one UserBean per element, in array order.
     */
    public static ArrayList<UserBean> parseUsers(JSONObject data) {

        if (data == null) {
            return null;
        }
        JSONArray result;
        try {
            JsonReader json = new JsonReader(data);
            result = json.optJSONArray("users");
            if (result == null || result.length() == 0) {
                return null;
            }
            ArrayList<UserBean> users = new ArrayList<>();
            for (int i = 0; i < result.length(); i++) {
                JsonReader reader = new JsonReader(result.getJSONObject(i));
                UserBean user = new UserBean();
                user.setAuid(reader.optInt("au_id"));
                // Missing string fields become "", so later empty checks treat them as absent.
                user.setEmail(reader.optString("email", ""));
                user.setTapaUsername(reader.optString("username", ""));
                user.setIsFollowing(reader.optBoolean("is_following"));
                user.setTapaAvatarUrl(reader.optString("avatar", ""));
                users.add(user);
            }
            return users;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
