/*
 * Both public entry points go through the private call, which builds the search_user parameters,
 * runs one TapatalkEngine request and turns the answer into an OnlineUsersResult delivered through
 * the private Result interface. search posts that result to the main thread for the
 * PmSearchCallback. searchUsers emits it once from an Observable that sets no scheduler of its
 * own. A result always has a non-null users list, and a failure arrives as success false.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.userparse.UserListParser;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Finds the members of a forum whose name matches a query, for a recipient field or the member
 * search: search_user [query bytes, page, per page].
 */
public class PmSearchTask {
    private final Context context;
    private final ForumStatus forumStatus;
    private final PmSearchCallback callback;

    /**
     * Without a callback, search still sends the request but nothing hears the answer; searchUsers
     * is the way to read it then.
     */
    public PmSearchTask(ForumStatus forumStatus, Context context) {
        this(forumStatus, context, null);
    }

    public PmSearchTask(ForumStatus forumStatus, Context context, PmSearchCallback callback) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.callback = callback;
    }

    /**
     * Searches and hands the users to the callback on the main thread, with the tag it was
     * given, so a caller can drop answers to queries the user has typed past.
     */
    public void search(String query, int page, int perPage, final String tag) {
        call(query, page, perPage, new Result() {
            @Override
            public void onResult(final OnlineUsersResult result) {
                if (callback == null) {
                    return;
                }
                // The Handler moves delivery to the main looper whatever thread the engine
                // answered on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The message is empty only for a successful search that found users; a
                        // successful empty search passes result_text, and a failure passes the
                        // engine's message.
                        callback.onSearchLoaded(result.users, tag, result.success && !result.users.isEmpty()
                                ? "" : result.errorMessage);
                    }
                });
            }
        });
    }

    public Observable<OnlineUsersResult> searchUsers(final String query, final int page, final int perPage) {
        return Observable.create(new Action1<Emitter<OnlineUsersResult>>() {
            @Override
            public void call(final Emitter<OnlineUsersResult> emitter) {
                PmSearchTask.this.call(query, page, perPage, new Result() {
                    @Override
                    public void onResult(OnlineUsersResult result) {
                        emitter.onNext(result);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    private void call(String query, int page, int perPage, final Result result) {
        ArrayList<Object> params = new ArrayList<Object>();
        // A null query is sent as an empty one, as bytes.
        params.add(StringUtils.toBytes(query == null ? "" : query));
        params.add(Integer.valueOf(page));
        params.add(Integer.valueOf(perPage));
        new TapatalkEngine(new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                OnlineUsersResult found = new OnlineUsersResult();
                found.users = new ArrayList<UserBean>();
                // resultReason is copied on both paths, so callers can check it even when the
                // answer could not be read.
                found.resultReason = response.getResultReason();
                // An answer that is not a map counts as failure even when the engine reports
                // success.
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    found.success = false;
                    found.errorMessage = response.getErrorMessage();
                } else {
                    ResponseMap reader = new ResponseMap((HashMap) response.getResponse());
                    // A missing result key counts as success, so a map without it is read as a
                    // valid search.
                    found.success = reader.getBoolean("result", Boolean.TRUE);
                    found.errorMessage = reader.getString("result_text", "");
                    // getId() must not be null here; its int value is handed to the parser.
                    List<UserBean> users = new UserListParser().parse(response.getResponse(),
                            forumStatus.getId().intValue());
                    found.users.addAll(users);
                }
                result.onResult(found);
            }
        }, forumStatus, context).call("search_user", params);
    }

    private interface Result {
        void onResult(OnlineUsersResult result);
    }
}
