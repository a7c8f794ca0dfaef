/*
 * Wraps three private-message engine calls as RxJava Observables: marking a conversation unread,
 * loading a conversation's messages in a range, and fetching the quote text for one message. Each
 * Observable is built lazily, so its engine call starts only when it is subscribed. The call runs
 * on the io scheduler, and its results are observed on the Android main thread. Each callback
 * first turns an unsuccessful engine response into a TkRxException error. It then reads the reply
 * and emits one value followed by completion, or an error.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ConversationApi {
    ForumStatus forumStatus;
    Context appContext;

    public ConversationApi(Context context, ForumStatus forumStatus) {
        // Only the application context is kept, so the engines created below never receive the
        // context passed to the constructor.
        this.appContext = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    /**
     * Emits true and completes only when the reply's "result" is true. Otherwise it errors with
     * the reply's result_text, or an empty string when that is absent.
     */
    public final Observable<Boolean> markConversationUnread(final String conversationId) {
        return Observable.create(
                new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(conversationId);
                        new TapatalkEngine(
                                new BaseForumCallback<HashMap>() {
                                    @Override
                                    public void onResponse(EngineResponse<HashMap> engineResponse) {
                                        if (!engineResponse.isSuccess()) {
                                            // An engine-level failure puts the whole response in
                                            // the exception, while a reply-level failure below
                                            // carries only the result text.
                                            subscriber.onError(new TkRxException(engineResponse));
                                            return;
                                        }
                                        ResponseMap responseMap = new ResponseMap(engineResponse.getResponse());
                                        if (responseMap.isTrue("result")) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(new TkRxException(responseMap.optString("result_text", "")));
                                        }

                                    }
                                }, forumStatus, appContext).executeMethod("mark_conversation_unread", params);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends conversationId, start and end to get_conversation, and the parsed Conversation is
     * emitted once before the stream completes.
     */
    public final Observable<Conversation> getConversation(final String conversationId, final int start, final int end) {
        return Observable.create(
                new Observable.OnSubscribe<Conversation>() {
                    @Override
                    public void call(final Subscriber<? super Conversation> subscriber) {
                        if (forumStatus == null ) {
                            subscriber.onError(null);
                            return;
                        }

                        TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback<HashMap>() {
                            @Override
                            public void onResponse(EngineResponse<HashMap> engineResponse) {
                                if (!engineResponse.isSuccess()) {
                                    subscriber.onError(new TkRxException(engineResponse));
                                    return;
                                }
                                Conversation conversation = ConversationParser.parseConversation(engineResponse.getResponse());
                                subscriber.onNext(conversation);
                                subscriber.onCompleted();
                            }
                        }, forumStatus, appContext);
                        ArrayList<Object> parms = new ArrayList<>();
                        parms.add(conversationId);
                        parms.add(start);
                        parms.add(end);
                        // The trailing true is added only for forums that support BBCode; other
                        // forums receive three parameters.
                        if (forumStatus.isSupportBBCode()) {
                            parms.add(true);
                        }
                        engine.executeMethod("get_conversation", parms);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the reply's text_body, or an empty string when it is absent, so a missing quote
     * arrives as an empty value and not as an error.
     */
    public final Observable<String> getQuoteConversation(final String conversationId, final String messageId) {
        return Observable.create(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call( final Subscriber<? super String> subscriber) {
                        ArrayList<Object> params = new ArrayList<Object>();
                        params.add(conversationId);
                        params.add(messageId);

                        new TapatalkEngine(new BaseForumCallback<HashMap>() {
                            @Override
                            public void onResponse(EngineResponse<HashMap> engineResponse) {
                                if (!engineResponse.isSuccess()) {
                                    subscriber.onError(new TkRxException(engineResponse));
                                    return;
                                }
                                ResponseMap responseMap = new ResponseMap(engineResponse.getResponse());
                                String quote = responseMap.optString("text_body", "");
                                subscriber.onNext(quote);
                                subscriber.onCompleted();
                            }
                        }, forumStatus, appContext).executeMethod("get_quote_conversation", params);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
