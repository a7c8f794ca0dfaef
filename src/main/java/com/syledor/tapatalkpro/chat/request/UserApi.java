/*
 * Fetches chat user profiles by user id from the users-info endpoint and keeps the local BUser
 * records in step with them. Before results go back, each JSON entry's au_id, avatar and username
 * are copied onto the record keyed by that au_id. getUsers returns an RxJava Observable that turns
 * one HTTP response into a list of users. fetchUserMap hands a map of UserBean objects to a
 * callback. postRequest and fetchResult pass other responses through caller callbacks.
 */
package com.syledor.tapatalkpro.chat.request;

import android.content.Context;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UserApi {

    Context context;

    public UserApi(Context context) {
        // Keeps the application context, so this object holds no reference to a short-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
    }

    public Observable<List<BUser>> getUsers(final List<String> userIds) {
        // Observable.create runs this action once per subscription, so the request is sent only
        // when subscribed, and again for each subscriber. The parsed response is emitted once,
        // then the stream completes.
        return Observable.create(new Action1<Emitter<JsonResponse>>() {
            @Override
            public void call(final Emitter<JsonResponse> emitter) {
                String url = ApiUrls.getUsersInfoUrl(context, StringUtils.join(userIds));
                new HttpRequest(context).request(url, new HttpCallback() {
                    @Override
                    public void onResponse(Object json) {
                        JsonResponse response = JsonResponse.parse(json);
                        emitter.onNext(response);
                        emitter.onCompleted();
                    }
                });
            }

        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<JsonResponse, Observable<List<BUser>>>() {
            public Observable<List<BUser>> call(final JsonResponse response) {

                // The list is built in a second observable subscribed on Schedulers.io(), so
                // parsing and record writes run on an I/O thread rather than the thread that
                // delivered the response.
                return Observable.create(new Action1<Emitter<List<BUser>>>() {
                    @Override
                    public void call(Emitter<List<BUser>> emitter) {
                        List<BUser> users = new ArrayList<>();
                        // A null response or a missing data array yields an empty list, not an
                        // error. Entries that are not JSON objects are skipped.
                        if (response != null && response.getDataArray() != null) {
                            for (int i = 0; i < response.getDataArray().length(); i++) {
                                JSONObject object = response.getDataArray().optJSONObject(i);
                                if (object != null) {
                                    JsonReader reader = new JsonReader(object);
                                    BUser user = DaoCore.a(BUser.class, String.valueOf(reader.optInteger("au_id")));
                                    user.setPictureThumbnail(reader.optString("avatar", ""));
                                    user.setName(reader.optString("username", ""));
                                    DaoCore.c(user);

                                    users.add(user);
                                }
                            }

                        }

                        emitter.onNext(users);
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * The caller supplies both the parse step and the success handler. With a null callback,
     * parseResponse returns the raw JSON and onResponse does nothing.
     */
    public void postRequest(String url, final ParseCallback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                if (callback != null) {
                    callback.onSuccess(json);
                }
            }


            @Override
            public Object parseResponse(Object json) {
                return callback != null ? callback.parse(json) : json;
            }
        });
    }

    public void fetchUserMap(String availableUIds, final UserMapCallback callback) {
        HttpCallback<Map<String, UserBean>> userMapListener = new HttpCallback() {
            @Override
            public void onResponse(Object map) {
                if (callback != null) {
                    callback.onUsersLoaded((Map) map);
                }
            }

            @Override
            public Object parseResponse(Object json){
                JsonResponse response = JsonResponse.parse(json);
                // Returns null, not an empty map, when the body cannot be parsed or has no data
                // array.
                if (response == null)
                    return null;

                if (response.getDataArray() == null)
                    return null;

                Map<String, UserBean> userMap = new HashMap<>();
                for (int i = 0; i < response.getDataArray().length(); i++) {
                    JSONObject object = response.getDataArray().optJSONObject(i);
                    if (object != null) {
                        JsonReader reader = new JsonReader(object);
                        UserBean userBean = new UserBean();
                        userBean.setAuid(reader.optInteger("au_id"));
                        userBean.setTapaAvatarUrl(reader.optString("avatar", ""));
                        userBean.setTapaUsername(reader.optString("username", ""));

                        // Each entry also updates the local BUser record for that id with the same
                        // avatar and username.
                        BUser bUser = DaoCore.a(BUser.class, String.valueOf(userBean.getAuid()));
                        bUser.setPictureThumbnail(userBean.getTapaAvatarUrl());
                        bUser.setName(userBean.getTapaUsername());
                        DaoCore.c(bUser);

                        // Keys are the au_id as a string; if an au_id appears twice, the later
                        // entry replaces the earlier one.
                        userMap.put(String.valueOf(userBean.getAuid()), userBean);
                    }
                }

                return userMap;
            }
        };

        // With no ids, no request is sent. onResponse is called directly with null, so the
        // callback receives a null map at once, on the calling thread.
        if (StringUtils.isEmpty(availableUIds)) {
            userMapListener.onResponse(null);
            return;
        }

        // Drops one trailing comma, so 12,34, becomes 12,34; a string ending in two commas keeps
        // one.
        if (availableUIds.endsWith(",")) {
            availableUIds = availableUIds.substring(0, availableUIds.length() - 1);
        }

        String url = ApiUrls.getUsersInfoUrl(context, availableUIds);
        new HttpRequest(context).request(url, userMapListener);
    }

    public void fetchResult(String url, final ResponseCallback callback) {
        new HttpRequest(context).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object json) {
                JsonResponse response = JsonResponse.parse(json);
                // The callback gets the response only when it has a data array; otherwise it is
                // called with null.
                if (response != null && response.getDataArray() != null) {
                    callback.onResponse(response);
                    return;
                }

                callback.onResponse(null);
            }
        });
    }
}
