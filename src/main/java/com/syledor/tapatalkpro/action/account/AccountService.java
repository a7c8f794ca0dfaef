/*
 * Wraps three forum account requests (password reset, password change and email change) as RxJava
 * Observables. Each method returns an Observable whose action runs on every subscription: it
 * builds a new TapatalkEngine with an anonymous callback, fills a parameter list and sends one
 * secure request. The callback emits one item and completes. It never calls onError, so a failed
 * response arrives as a normal item and subscribers check its success flag. All requests share the
 * forum status and application context set in the constructor, and the SSO paths also read the
 * UserSession singleton.
 */
package com.syledor.tapatalkpro.action.account;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class AccountService {
    Context context;
    ForumStatus forumStatus;

    public AccountService(Context context, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        // Keeping the application context rather than the one passed in means a long-lived service
        // does not hold an Activity in memory.
        this.context = context.getApplicationContext();
    }

    /**
     * Requests a password reset for the user name and emits one PasswordResult built from the
     * response. Nothing is sent until subscription, and each subscriber sends its own request.
     */
    public Observable<PasswordResult> forgetPassword(final String name) {
        return Observable.create(new Action1<Emitter<PasswordResult>>() {
            @Override
            public void call(final Emitter<PasswordResult> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        PasswordResult result = new PasswordResult();
                        result.success = engineResponse.isSuccess();
                        result.errorMessage = engineResponse.getErrorMessage();
                        // verified is read only when the response body is a map. For any other
                        // body it stays false, while success and errorMessage are still filled in.
                        if (engineResponse.getResponse() instanceof HashMap) {
                            HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                            ResponseMap responseMap = new ResponseMap(body);
                            result.verified = responseMap.getBoolean("verified");
                        }
                        emitter.onNext(result);
                        emitter.onCompleted();
                    }
                }, forumStatus, context);
                ArrayList<Object> params = new ArrayList<Object>();
                // The name goes first, as bytes in the platform default charset, and the SSO
                // fields, when present, follow it.
                params.add(name.getBytes());
                // SSO forums also take the token and an encoded forum|user|password string
                if (forumStatus.isSsoRegister() && !TextUtils.isEmpty(UserSession.getInstance().getSsoToken())) {
                    params.add(UserSession.getInstance().getSsoToken());
                    // For forum 12, user name and password pw the joined text is "12|name|pw".
                    // StringUtils.encode turns it into the value that is sent.
                    String sso = forumStatus.getForumId() + "|" + UserSession.getInstance().getUserName() + "|" +
                            UserSession.getInstance().getPassword();
                    params.add(StringUtils.encode(sso));
                }
                engine.executeSecure("forget_password", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Sends the old password and then the new one, both as bytes, and emits the raw EngineResponse
     * unchanged. Callers read isSuccess and getErrorMessage themselves.
     */
    public Observable<EngineResponse> updatePassword(final String oldPwd, final String pasNew) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, forumStatus, context);
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(oldPwd.getBytes());
                params.add(pasNew.getBytes());
                engine.executeSecure("update_password", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * SSO password change: the new password goes first, then the SSO token, then the encoded
     * forum|user|password string. Unlike forgetPassword, this method adds them without checking
     * isSsoRegister or whether the token is empty. The encoded string uses the password currently
     * held in UserSession, not the new one.
     */
    public Observable<EngineResponse> updatePasswordWithSso(final String password) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, forumStatus, context);
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(password.getBytes());
                params.add(UserSession.getInstance().getSsoToken());
                String sso = forumStatus.getForumId() + "|" + UserSession.getInstance().getUserName() + "|" +
                        UserSession.getInstance().getPassword();
                params.add(StringUtils.encode(sso));

                engine.executeSecure("update_password", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Sends the current password and then the new email, both as bytes, and emits the response as
     * it is.
     */
    public Observable<EngineResponse> updateEmail(@NonNull final String password, @NonNull final String email) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, forumStatus, context);
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(password.getBytes());
                params.add(email.getBytes());
                engine.executeSecure("update_email", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
