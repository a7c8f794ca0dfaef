/*
 * Checks a directory handle against a remote verify endpoint and exposes the answer as an RxJava
 * Observable. The request is only sent when a subscriber arrives, inside the create action, so
 * each subscription sends its own request. The emitter receives exactly one JsonResponse, or null,
 * and then completes. BUFFER backpressure holds that single value until the subscriber requests
 * it.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class DirectoryNameChecker {
    Context context;

    public DirectoryNameChecker(Context cxt) {
        this.context = cxt;
    }

    /**
     * Nothing is cached between calls. Subscribing twice to the same returned Observable also
     * sends two requests.
     */
    public final Observable<JsonResponse> checkName(final String name) {
        return Observable.create(new Action1<Emitter<JsonResponse>>() {
            @Override
            public final void call(final Emitter<JsonResponse> emitter) {
                String url = UrlBuilder.build(context, "https://sso.forumhub.example/api/ttg/forum/verify_name");
                // The handle is URL encoded before it is appended, and "&" assumes the built URL
                // already has a query string.
                new HttpRequest(context).get(url + "&handle=" + Uri.encode(name), new HttpCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        JsonResponse jsonResponse;
                        // A missing or non-object body is emitted as a null value rather than an
                        // error, so subscribers must null-check what they receive.
                        if (result == null || !(result instanceof JSONObject)) {
                            emitter.onNext(null);
                            emitter.onCompleted();
                            return;
                        }
                        jsonResponse = JsonResponse.parse(result);
                        emitter.onNext(jsonResponse);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
