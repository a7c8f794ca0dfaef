/*
 * Creates a forum on the server from a ForumCreateRequest and emits the parsed reply through an
 * Observable that starts its request only when subscribed to.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class ForumCreator2 {
    Context appContext;

    public ForumCreator2(Context context) {
        // Keeps the application context, so the creator does not hold on to an Activity while the
        // request is running.
        this.appContext = context.getApplicationContext();
    }

    public final Observable<JsonResponse> createForum(final ForumCreateRequest forumCreateRequest) {
        return Observable.create(new Action1<Emitter<JsonResponse>>() {
            @Override
            public final void call(final Emitter<JsonResponse> emitter) {
                // Starts from the account and token parameters that RequestParams builds, then
                // adds the forum fields to them.
                HashMap<String, Object> params = RequestParams.create(ForumCreator2.this.appContext).withAccountAndToken().buildWithKey();
                params.put("name", forumCreateRequest.name);
                params.put("handle", forumCreateRequest.handle);
                // Color, cover and logo are sent only when non-empty, so a null value leaves the
                // parameter out entirely.
                if (!StringUtils.isEmpty(forumCreateRequest.color)) {
                    params.put("color", forumCreateRequest.color);
                }
                if (!StringUtils.isEmpty(forumCreateRequest.cover)) {
                    params.put("cover", forumCreateRequest.cover);
                }
                if (!StringUtils.isEmpty(forumCreateRequest.logo)) {
                    params.put("logo", forumCreateRequest.logo);
                }
                // The flags are sent as 1 or 0, for example approve true gives g_approve 1.
                params.put("g_approve", forumCreateRequest.approve ? 1 : 0);
                params.put("g_memberonly", forumCreateRequest.memberOnly ? 1 : 0);
                HttpRequest httpRequest = new HttpRequest(ForumCreator2.this.appContext);
                // Sets a timeout of 20 for this request only.
                httpRequest.setTimeout(20L);
                httpRequest.post("https://sso.forumapp.example/api/ttg/forum/create", params, new HttpCallback() {
                    @Override
                    public final void onResult(Object result) {
                        // A missing or non-JSON reply emits null, so subscribers must handle a
                        // null value; both branches then complete the stream.
                        if (result == null || !(result instanceof JSONObject)) {
                            emitter.onNext(null);
                        } else {
                            emitter.onNext(JsonResponse.parse(result));
                        }
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
