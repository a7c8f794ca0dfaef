/*
 * Wraps the account update endpoints as cold RxJava 1 observables that each emit a single
 * AccountUpdateResult and then complete. The email change and both password flows build the shared
 * account-and-token parameters, add their own fields and post them with HttpRequest. The two
 * password entry points differ only in the fields they hand to the one private request method.
 * Server replies are turned into results by the same three-way check: unreadable, success, or
 * failure with an optional server description.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

import okhttp3.Call;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class AccountUpdateManager {

    /**
     * Application context, taken in the constructor so that a manager kept beyond a screen's
     * lifetime does not keep that Activity alive.
     */
    Context context;

    public AccountUpdateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Change user email address
     */
    public final Observable<AccountUpdateResult> updateEmail(final String newEmail) {

        // Nothing is sent until subscription, and each subscriber triggers its own request; BUFFER
        // mode holds the one emitted result until the subscriber requests it.
        return Observable.create(new Action1<Emitter<AccountUpdateResult>>() {

            @Override
            public void call(final Emitter<AccountUpdateResult> emitter) {
                HttpRequest httpClient = new HttpRequest(context);
                HashMap<String, Object> parameters = RequestParams.create(context)
                                                                        .withAccountAndToken()
                                                                        .buildWithKey();
                parameters.put("email", newEmail);
                httpClient.sendUpdateRequest("https://apis.forumapp.example/api/user/email/update",
                        parameters, new HttpCallback() {

                            @Override
                            public void onResponse(Object response) {

                                // A null parse means the body could not be read as a response; it
                                // is reported as a network error with errorCode left at its
                                // default of 0.
                                JsonResponse jsonResponse = JsonResponse.parse(response);

                                AccountUpdateResult updateResult = new AccountUpdateResult();

                                if (jsonResponse == null) {
                                    updateResult.success = false;
                                    updateResult.message = context.getString(R.string.network_error);
                                } else if (jsonResponse.isSuccess()) {
                                    updateResult.success = true;
                                    updateResult.errorCode = jsonResponse.getErrorCode();
                                    // On success the message is the confirmation string resource
                                    // formatted with the new address.
                                    updateResult.message = context.getString(R.string.confirmation_email_send, newEmail);
                                } else {
                                    updateResult.success = false;
                                    updateResult.errorCode = jsonResponse.getErrorCode();
                                    // A non-empty server description is shown as is; an empty or
                                    // null one falls back to the generic network error string.
                                    if (!StringUtils.isEmpty(jsonResponse
                                            .getDescription())) {
                                        updateResult.message = jsonResponse.getDescription();
                                    } else {
                                        updateResult.message = context.getString(R.string.network_error);
                                    }
                                }

                                // Exactly one result is emitted and then the stream completes, so
                                // subscribers never receive onError from this method.
                                emitter.onNext(updateResult);
                                emitter.onCompleted();
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                // A transport failure produces the same shape as an unreadable
                                // reply: success false, the network error message and errorCode 0.
                                AccountUpdateResult updateResult = new AccountUpdateResult();
                                updateResult.success = false;
                                updateResult.message = context.getString(R.string.network_error);

                                emitter.onNext(updateResult);
                                emitter.onCompleted();
                            }
                        });

            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Change user password
     *
     * @param oldPassword The old password
     * @param newPassword The new password
     */
    public final Observable<AccountUpdateResult> changePassword(String oldPassword, String newPassword) {

        // Both passwords go through encodePassword before they are put in the map, so the raw
        // strings are never sent.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("old_password", StringUtils.encodePassword(oldPassword));
        paramsMap.put("new_password", StringUtils.encodePassword(newPassword));

        return updatePassword(paramsMap);
    }

    public final Observable<AccountUpdateResult> setPasswordForOauth(String newPassword,
                                                               String oauthBy,
                                                               String oauthToken,
                                                               String email) {
        // No old password is sent in this flow; the provider name, its token and the email travel
        // alongside the new password instead.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("new_password", StringUtils.encodePassword(newPassword));
        paramsMap.put("oauth_by", oauthBy);
        paramsMap.put("oauth_token", oauthToken);
        paramsMap.put("email", email);

        return updatePassword(paramsMap);
    }

    /**
     * Posts to the password update endpoint and, like updateEmail, emits at most one item per
     * subscription before completing.
     */
    private Observable<AccountUpdateResult> updatePassword(final HashMap<String, String> paramsMap) {
        return Observable.create(new Action1<Emitter<AccountUpdateResult>>() {
            @Override
            public void call(final Emitter<AccountUpdateResult> emitter) {
                HttpRequest httpClient = new HttpRequest(context);
                HashMap<String, Object> parameters = RequestParams.create(context)
                                                                     .withAccountAndToken()
                                                                     .buildWithKey();
                // The caller's map is merged over the account-and-token parameters, so on a key
                // collision the caller's value wins.
                parameters.putAll(paramsMap);
                httpClient.sendUpdateRequest("https://apis.forumapp.example/api/user/password/update",
                        parameters, new HttpCallback() {

                            @Override
                            public void onResponse(Object response) {
                                JsonResponse jsonResponse = JsonResponse
                                        .parse(response);
                                AccountUpdateResult updateResult = new AccountUpdateResult();

                                if (jsonResponse == null) {
                                    updateResult.success = false;
                                    updateResult.message = context.getString(R.string.network_error);
                                } else if (jsonResponse.isSuccess()) {
                                    updateResult.success = true;
                                    updateResult.errorCode = jsonResponse.getErrorCode();
                                    // Success shows a fixed string resource rather than any text
                                    // from the server.
                                    updateResult.message = context.getString(R.string.tapatalkid_changepassword_success_and_login_agin);
                                } else {
                                    updateResult.success = false;
                                    updateResult.errorCode = jsonResponse.getErrorCode();
                                    // The failure message comes from the server description when
                                    // it is non-empty, otherwise from the network error string.
                                    if (!StringUtils.isEmpty(jsonResponse
                                            .getDescription())) {
                                        updateResult.message = jsonResponse.getDescription();
                                    } else {
                                        updateResult.message = context.getString(R.string.network_error);
                                    }
                                }

                                emitter.onNext(updateResult);
                                emitter.onCompleted();
                            }

                            @Override
                            public void onFailure(Call call, Exception e) {
                                // Unlike updateEmail, a transport failure emits a null item, so
                                // subscribers to either password method must check for null before
                                // reading fields.
                                emitter.onNext(null);
                                emitter.onCompleted();
                            }
                        });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
