/*
 * Binds the current user to a forum through a two-step Observable chain. The first step fetches a
 * dynamic token for the forum id. The second runs on the IO scheduler and calls the forum engine's
 * user_bind_ttid method with that token and an encrypted id, username and token string. On success
 * the ForumStatus is flagged as bound and true is emitted. Any failure along the way arrives as a
 * TkRxException error. Nothing is fetched until the returned Observable is subscribed.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.DynamicTokenCallback;
import com.syledor.tapatalkpro.action.directory.DynamicTokenLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class TtidBinder {

    Context context;

    public TtidBinder(Context context) {
        this.context = context;
    }

    /**
     * status must be non-null, since its id is read right away, before any subscription.
     */
    public final Observable<Boolean> bindUserTtid(final ForumStatus status) {
        final int intValue = status.getId();
        Observable<String> ttidObservable = Observable
                .create(new Action1<Emitter<String>>() {
                    @Override
                    public void call(final Emitter<String> emitter) {
                        DynamicTokenLoader loader = new DynamicTokenLoader(context);
                        loader.fetchDynamicToken(intValue, true, new DynamicTokenCallback() {
                            @Override
                            public void onTokenResult(boolean ok, String ttid, boolean isBoard, String errorMessage) {
                                // A failed fetch or an empty token ends the chain with the
                                // loader's error message. Otherwise exactly one token is emitted
                                // and the stream completes.
                                if (!ok || StringUtils.isEmpty(ttid)) {
                                    emitter.onError(new TkRxException(errorMessage));
                                } else {
                                    emitter.onNext(ttid);
                                    emitter.onCompleted();
                                }
                            }
                        });
                    }
                }, Emitter.BackpressureMode.BUFFER);

        // observeOn moves the flatMap onto an IO thread, so the engine call does not run on the
        // thread that delivered the token.
        return ttidObservable.observeOn(Schedulers.io()).flatMap(new Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(final String ttid) {
                return Observable.create(new Action1<Emitter<Boolean>>() {
                    @Override
                    public void call(final Emitter<Boolean> emitter) {
                        // Checked inside the inner Observable, so the problem surfaces as a stream
                        // error rather than an exception.
                        if (context == null || status == null) {
                            emitter.onError(new TkRxException("Context or Fs is empty!"));
                            return;
                        }

                        ArrayList<Object> paramsArray = new ArrayList<>();
                        paramsArray.add(ttid);
                        UserSession userSession = UserSession.getInstance();
                        // Built as id|username|token, for example "42|user|token", and sent
                        // encrypted as the second engine parameter after the token.
                        String sourceStr = status.getId() + "|" + userSession.getUsername() + "|" + userSession.getToken();
                        paramsArray.add(StringUtils.encrypt(sourceStr));
                        TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback(){
                            @Override
                            public void onResponse(EngineResponse engineResponse) {
                                // A failed response becomes an error carrying the engine response.
                                // On success the bound flag is set on the shared status before
                                // true is emitted, so subscribers see the updated status.
                                if (!engineResponse.isSuccess()) {
                                    emitter.onError(new TkRxException(engineResponse));
                                } else {
                                    status.setTtgBindUser(true);
                                    emitter.onNext(true);
                                    emitter.onCompleted();
                                }
                            }
                        }, status, context);
                        engine.execute("user_bind_ttid", paramsArray);
                    }
                }, Emitter.BackpressureMode.BUFFER);
            }
        });
    }
}
