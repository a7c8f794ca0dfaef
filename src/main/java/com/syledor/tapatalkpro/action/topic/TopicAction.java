/*
 * Wraps forum API calls about topics and posts. Each method builds a positional parameter list,
 * creates a fresh TapatalkEngine bound to the shared forumStatus and application context, and
 * issues one named call; deletePosts issues one call per post. Read methods come in two styles.
 * The observe methods return an RxJava Observable that emits the raw EngineResponse from the
 * engine callback, then flatMap it on the io scheduler into a parsed Topic or a TkRxException. The
 * get methods report through a TopicActionCallback with onTopicResult or onActionResult plus the
 * call name. The quote, ban, report, approve, raw, undelete and move methods forward the engine
 * response unchanged to the caller's BaseForumCallback.
 */
package com.syledor.tapatalkpro.action.topic;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicDataParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.TkRxException;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps no per-request state: the two fields are only read after construction, and every request
 * creates its own engine and its own callback.
 */
public final class TopicAction {
    /**
     * Passed to every engine and to TopicDataParser. Its isSupportBBCode() decides whether thread
     * requests get a trailing true parameter.
     */
    ForumStatus forumStatus;
    /**
     * Holds the application context taken in the constructor, never the caller's own context
     * object.
     */
    Context context;

    public TopicAction(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Keeping getApplicationContext() rather than the given context means this object holds
        // the app-wide Android context, not a shorter-lived one such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * One m_delete_post call is made per post, but every call shares a single engine and callback.
     * Each response is emitted, and the emitter completes after the last one. An empty list
     * makes no call, and the observable then never emits or completes.
     */
    public final Observable<Boolean> deletePosts(final int deleteMode, final String reason, final List<PostData> posts) {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(final Emitter<Boolean> emitter) {
                // A one-element array works as a mutable counter that the anonymous callback can
                // decrement. With three posts it goes 3, 2, 1, 0, and onCompleted fires on the
                // third response, whatever order the responses arrive in.
                final int[] pending = {posts.size()};
                TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public final void onResponse(EngineResponse engineResponse) {
                        HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                        ResponseMap responseMap = new ResponseMap(body);

                        // Each response yields one Boolean read from the body's result key.
                        // Subscribers therefore get one value per post, in arrival order, with
                        // nothing saying which post it belongs to.
                        emitter.onNext(responseMap.getBoolean("result"));
                        if (--pending[0] == 0) emitter.onCompleted();
                    }
                }, TopicAction.this.forumStatus, TopicAction.this.context);
                // Calls are issued back to back without waiting for earlier responses. The shared
                // callback counts them down.
                for (int index = 0; index < posts.size(); index++) {
                    // Parameters are positional: post id, delete mode, then the reason as bytes
                    // only when a reason is given. A null reason therefore sends two parameters
                    // instead of three.
                    ArrayList params = new ArrayList();
                    params.add(posts.get(index).getPostId());
                    params.add(Integer.valueOf(deleteMode));
                    if (reason != null) {
                        try {
                            params.add(reason.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            // Falls back to the platform default charset if asking for UTF-8
                            // throws.
                            params.add(reason.getBytes());
                        }
                    }
                    tapatalkEngine.call("m_delete_post", params);
                }
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Works in two stages. The outer observable emits the single EngineResponse from
     * get_announcement and completes. flatMap then turns it into a Topic marked as an
     * announcement, or into a TkRxException.
     */
    public final Observable<Topic> observeAnnouncement(final String id) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public final void onResponse(EngineResponse engineResponse) {
                        // The raw response is passed on untouched; success checks happen only in
                        // the flatMap stage.
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, TopicAction.this.forumStatus, TopicAction.this.context);
                ArrayList params = new ArrayList();
                params.add(id);
                // The request is sent when the observable is subscribed, not when
                // observeAnnouncement returns, so each subscription issues its own
                // get_announcement call.
                tapatalkEngine.call("get_announcement", params);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<EngineResponse, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(final EngineResponse engineResponse) {
                // The inner observable is subscribed on Schedulers.io(), so TopicDataParser reads
                // the body off the thread that delivered the response.
                return Observable.create(new Action1<Emitter<Topic>>() {
                    @Override
                    public void call(Emitter<Topic> emitter) {
                        // A failed call or a missing body becomes an error that carries the whole
                        // EngineResponse, so subscribers can inspect its details.
                        if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                            emitter.onError(new TkRxException(engineResponse));
                        } else {
                            HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                            // A body without a result key counts as success because optBoolean
                            // defaults to true. Only an explicit false leads to the error branch.
                            if (new ResponseMap(body).optBoolean("result", Boolean.valueOf(true))) {
                                Topic topic = TopicDataParser.parseTopic(body, context, TopicAction.this.forumStatus);
                                // Marks the parsed topic as an announcement; none of the other
                                // observe methods call setAnn.
                                topic.setAnn(true);
                                emitter.onNext(topic);
                            } else {
                                emitter.onError(new TkRxException(engineResponse));
                            }
                        }
                        // On the success path the single Topic is followed by completion, so each
                        // response maps to one Topic.
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * The given count is sent as the page size.
     */
    public final Observable<Topic> observeUnreadThreads(final String topicId, final int count) {
        // Same two-stage shape as observeAnnouncement, but it calls get_thread_by_unread and does
        // not mark the topic as an announcement.
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public final void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, TopicAction.this.forumStatus, TopicAction.this.context);
                // Parameters are topic id, count, and then true only when the forum supports
                // BBCode. forumStatus is read when the observable is subscribed, not when it is
                // created.
                ArrayList params = new ArrayList();
                params.add(topicId);
                params.add(Integer.valueOf(count));
                if (TopicAction.this.forumStatus.isSupportBBCode()) {
                    params.add(Boolean.valueOf(true));
                }
                tapatalkEngine.call("get_thread_by_unread", params);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<EngineResponse, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(final EngineResponse engineResponse) {
                return Observable.create(new Action1<Emitter<Topic>>() {
                    @Override
                    public void call(Emitter<Topic> emitter) {
                        // Failure of the call, or an empty response, becomes a TkRxException built
                        // from the full response.
                        if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                            emitter.onError(new TkRxException(engineResponse));
                        } else {
                            HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                            // A missing result key defaults to true. For example, a body carrying
                            // thread data and no result field is parsed, while one with result
                            // false goes to onError.
                            if (new ResponseMap(body).optBoolean("result", Boolean.valueOf(true))) {
                                Topic topic = TopicDataParser.parseTopic(body, context, TopicAction.this.forumStatus);
                                emitter.onNext(topic);
                            } else {
                                emitter.onError(new TkRxException(engineResponse));
                            }

                        }
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
            }
        });

    }

    /**
     * Requests the posts between startIndex and endIndex of a topic through get_thread, and parses
     * the response the same way as the other observe methods.
     */
    public final Observable<Topic> observeThread(final String topicId, final int startIndex, final int endIndex) {
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public final void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, TopicAction.this.forumStatus, TopicAction.this.context);

                // The list is positional: id, start, end, then the optional BBCode flag. Changing
                // the order changes what each value means to the call.
                ArrayList params = new ArrayList();
                params.add(topicId);
                params.add(Integer.valueOf(startIndex));
                params.add(Integer.valueOf(endIndex));
                if (TopicAction.this.forumStatus.isSupportBBCode()) {
                    params.add(Boolean.valueOf(true));
                }
                tapatalkEngine.call("get_thread", params);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<EngineResponse, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(final EngineResponse engineResponse) {
                return Observable.create(new Action1<Emitter<Topic>>() {
                    @Override
                    public void call(Emitter<Topic> emitter) {
                        // A failed call or a null body ends the stream with TkRxException instead
                        // of a Topic.
                        if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                            emitter.onError(new TkRxException(engineResponse));
                        } else {
                            HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                            // Parsing happens only when result is true or absent, since the
                            // default passed to optBoolean is true.
                            if (new ResponseMap(body).optBoolean("result", Boolean.valueOf(true))) {
                                Topic topic = TopicDataParser.parseTopic(body, context, TopicAction.this.forumStatus);
                                emitter.onNext(topic);
                            } else {
                                emitter.onError(new TkRxException(engineResponse));
                            }

                        }
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Callback form of observeThread. It sends the same get_thread parameters, but the outcome
     * goes to topicActionCallback instead of a subscriber.
     */
    public final void getThread(final String topicId, final int startIndex, final int endIndex, final TopicActionCallback topicActionCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                // With a null callback the request is still sent, and its response is dropped.
                if (topicActionCallback != null) {
                    // In every failure branch the flag passed to onActionResult is true only when
                    // getResultReason() equals 4098.
                    boolean resultReasonFlag = false;
                    // Engine-level failure or a missing body: the engine's own error message is
                    // forwarded with the call name.
                    if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, engineResponse.getErrorMessage(), "get_thread");
                        return;
                    }
                    HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                    ResponseMap responseMap = new ResponseMap(body);
                    // A missing result key defaults to true, so a body holding only topic data is
                    // parsed and delivered through onTopicResult.
                    if (responseMap.optBoolean("result", Boolean.valueOf(true))) {
                        Topic topic = TopicDataParser.parseTopic(body, context, forumStatus);
                        // The second argument names the call, so one TopicActionCallback can tell
                        // apart results from several request types.
                        topicActionCallback.onTopicResult(topic, "get_thread");
                        return;
                    }
                    // An explicit result false with no result_text, or an empty one, sends an
                    // empty message. If result_text is, say, "closed", that text is sent instead.
                    if (!StringUtils.notEmpty(responseMap.optString("result_text", ""))) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, "", "get_thread");
                        return;
                    }
                    String resultText = responseMap.optString("result_text", "");
                    if (engineResponse.getResultReason() == 4098) {
                        resultReasonFlag = true;
                    }
                    topicActionCallback.onActionResult(resultReasonFlag, resultText, "get_thread");
                }
            }
        }, this.forumStatus, this.context);
        // Built after the engine exists but before the call. As in observeThread, the BBCode flag
        // is added only when forumStatus supports it.
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(Integer.valueOf(startIndex));
        params.add(Integer.valueOf(endIndex));
        if (this.forumStatus.isSupportBBCode()) {
            params.add(Boolean.valueOf(true));
        }
        tapatalkEngine.call("get_thread", params);
    }

    /**
     * Like observeUnreadThreads, this sends the given count as is.
     */
    public final void getUnreadThreads(final String topicId, final int count, final TopicActionCallback topicActionCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                // Branches match getThread exactly, differing only in the call name passed back,
                // get_thread_by_unread.
                if (topicActionCallback != null) {
                    boolean resultReasonFlag = false;
                    if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, engineResponse.getErrorMessage(), "get_thread_by_unread");
                        return;
                    }
                    HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                    ResponseMap responseMap = new ResponseMap(body);
                    if (responseMap.optBoolean("result", Boolean.valueOf(true))) {
                        Topic topic = TopicDataParser.parseTopic(body, context, forumStatus);
                        topicActionCallback.onTopicResult(topic, "get_thread_by_unread");
                        return;
                    }
                    // When result is false, the message is the server's result_text if present and
                    // non-empty, otherwise an empty string.
                    if (!StringUtils.notEmpty(responseMap.optString("result_text", ""))) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, "", "get_thread_by_unread");
                        return;
                    }
                    String resultText = responseMap.optString("result_text", "");
                    if (engineResponse.getResultReason() == 4098) {
                        resultReasonFlag = true;
                    }
                    topicActionCallback.onActionResult(resultReasonFlag, resultText, "get_thread_by_unread");
                }
            }
        }, this.forumStatus, this.context);
        // Parameters are topic id, count and the optional BBCode flag, the same order used by
        // observeUnreadThreads.
        ArrayList params = new ArrayList();
        params.add(topicId);
        params.add(Integer.valueOf(count));
        if (this.forumStatus.isSupportBBCode()) {
            params.add(Boolean.valueOf(true));
        }
        tapatalkEngine.call("get_thread_by_unread", params);
    }

    /**
     * Callback form of observeAnnouncement. Its handling matches getThread except for setAnn(true)
     * on the parsed topic and the call name reported.
     */
    public final void getAnnouncement(final String id, final TopicActionCallback topicActionCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (topicActionCallback != null) {
                    boolean resultReasonFlag = false;
                    if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, engineResponse.getErrorMessage(), "get_announcement");
                        return;
                    }
                    HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                    ResponseMap responseMap = new ResponseMap(body);
                    if (responseMap.optBoolean("result", Boolean.valueOf(true))) {
                        Topic topic = TopicDataParser.parseTopic(body, context, forumStatus);
                        // Marks the topic as an announcement before the callback sees it, matching
                        // observeAnnouncement.
                        topic.setAnn(true);
                        topicActionCallback.onTopicResult(topic, "get_announcement");
                        return;
                    }
                    // An explicit false result is reported through onActionResult; the message is
                    // empty unless result_text has content.
                    if (!StringUtils.notEmpty(responseMap.optString("result_text", ""))) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, "", "get_announcement");
                        return;
                    }
                    String resultText = responseMap.optString("result_text", "");
                    if (engineResponse.getResultReason() == 4098) {
                        resultReasonFlag = true;
                    }
                    topicActionCallback.onActionResult(resultReasonFlag, resultText, "get_announcement");
                }
            }
        }, this.forumStatus, this.context);
        // Only the announcement id is sent; this call never adds the BBCode flag.
        ArrayList params = new ArrayList();
        params.add(id);
        tapatalkEngine.call("get_announcement", params);
    }

    /**
     * Thin pass-through: the engine response, success or failure, reaches baseForumCallback
     * unchanged. A null callback means the response is ignored.
     */
    public final void getQuotePost(final String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        params.add(postId);
        // Only the post id is sent; the caller interprets the quoted content from the raw
        // response.
        tapatalkEngine.call("get_quote_post", params);
    }

    /**
     * Sends user name, mode and reason to m_ban_user. The caller's callback receives the engine
     * response unchanged.
     */
    public final void banUser(String userName, String reason, int mode, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        try {
            // The user name is sent as UTF-8 bytes. A null userName throws NullPointerException
            // here, before any request is made.
            params.add(userName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.add(userName.getBytes());
        }
        params.add(Integer.valueOf(mode));
        // A null or empty reason becomes a new zero-length byte array, so this call always sends
        // exactly three parameters.
        if (reason == null || reason.length() <= 0) {
            params.add(new byte[0]);
        } else {
            try {
                params.add(reason.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                params.add(reason.getBytes());
            }
        }
        tapatalkEngine.call("m_ban_user", params);
    }

    /**
     * The request puts the post id first and the reason second, the reverse of this method's own
     * argument order.
     */
    public final void reportPost(String reason, String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        params.add(postId);
        // Reason bytes use the platform default charset here, not the explicit UTF-8 used in
        // banUser and deletePosts.
        if (reason != null) {
            params.add(reason.getBytes());
        } else {
            // A null reason is still added as a null element, so the list always has two entries
            // and the reason keeps its position.
            params.add((Object) null);
        }
        tapatalkEngine.call("report_post", params);
    }

    /**
     * Pass-through moderation call. The caller decides what the response means.
     */
    public final void approvePost(boolean approve, String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        params.add(postId);
        // The boolean is sent as an integer: 1 when approve is true, 2 when it is false.
        params.add(Integer.valueOf(approve ? 1 : 2));
        tapatalkEngine.call("m_approve_post", params);
    }

    /**
     * Like observeUnreadThreads, the given count is sent as is. The second subscribeOn(io) has
     * no added effect because the first one already applies.
     */
    public final Observable<Topic> observeThreadByPost(final String postId, final int count) {
        // Same two-stage pattern as observeThread, with the outer stage emitting the single
        // get_thread_by_post response and then completing.
        return Observable.create(new Action1<Emitter<EngineResponse>>() {
            @Override
            public void call(final Emitter<EngineResponse> emitter) {
                TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public final void onResponse(EngineResponse engineResponse) {
                        emitter.onNext(engineResponse);
                        emitter.onCompleted();
                    }
                }, TopicAction.this.forumStatus, TopicAction.this.context);
                // Parameters are post id, count and the optional BBCode flag, read from
                // forumStatus at subscription time.
                ArrayList params = new ArrayList();
                params.add(postId);
                params.add(Integer.valueOf(count));
                if (TopicAction.this.forumStatus.isSupportBBCode()) {
                    params.add(Boolean.valueOf(true));
                }
                tapatalkEngine.call("get_thread_by_post", params);
            }
        }, Emitter.BackpressureMode.BUFFER).flatMap(new Func1<EngineResponse, Observable<Topic>>() {
            @Override
            public Observable<Topic> call(final EngineResponse engineResponse) {
                return Observable.create(new Action1<Emitter<Topic>>() {
                    @Override
                    public void call(final Emitter<Topic> emitter) {
                        // A failed call or a null body becomes a TkRxException carrying the full
                        // EngineResponse.
                        if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                            emitter.onError(new TkRxException(engineResponse));
                        } else {
                            HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                            // Only an explicit false result skips parsing. A missing key counts as
                            // true because of the optBoolean default.
                            if (new ResponseMap(body).optBoolean("result", Boolean.valueOf(true))) {
                                Topic topic = TopicDataParser.parseTopic(body, context, TopicAction.this.forumStatus);
                                emitter.onNext(topic);
                            } else {
                                emitter.onError(new TkRxException(engineResponse));
                            }

                        }
                        emitter.onCompleted();
                    }
                }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io()).subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Callback form of observeThreadByPost, with getThread's result handling reported under the
     * name get_thread_by_post.
     */
    public final void getThreadByPost(final String postId, final int count, final TopicActionCallback topicActionCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                // A null callback still lets the request go out; only the handling of the response
                // is skipped.
                if (topicActionCallback != null) {
                    boolean resultReasonFlag = false;
                    if (!engineResponse.isSuccess() || engineResponse.getResponse() == null) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, engineResponse.getErrorMessage(), "get_thread_by_post");
                        return;
                    }
                    HashMap<String, Object> body = (HashMap<String, Object>) engineResponse.getResponse();
                    ResponseMap responseMap = new ResponseMap(body);
                    if (responseMap.optBoolean("result", Boolean.valueOf(true))) {
                        Topic topic = TopicDataParser.parseTopic(body, context, forumStatus);
                        topicActionCallback.onTopicResult(topic, "get_thread_by_post");
                        return;
                    }
                    // Explicit false result: the message is result_text when it has content,
                    // otherwise an empty string, with the flag set by the 4098 check.
                    if (!StringUtils.notEmpty(responseMap.optString("result_text", ""))) {
                        if (engineResponse.getResultReason() == 4098) {
                            resultReasonFlag = true;
                        }
                        topicActionCallback.onActionResult(resultReasonFlag, "", "get_thread_by_post");
                        return;
                    }
                    String resultText = responseMap.optString("result_text", "");
                    if (engineResponse.getResultReason() == 4098) {
                        resultReasonFlag = true;
                    }
                    topicActionCallback.onActionResult(resultReasonFlag, resultText, "get_thread_by_post");
                }
            }
        }, this.forumStatus, this.context);
        // The same positional parameters as observeThreadByPost: post id, count and the optional
        // BBCode flag.
        ArrayList params = new ArrayList();
        params.add(postId);
        params.add(Integer.valueOf(count));
        if (this.forumStatus.isSupportBBCode()) {
            params.add(Boolean.valueOf(true));
        }
        tapatalkEngine.call("get_thread_by_post", params);
    }

    /**
     * Pass-through that sends only the post id to get_raw_post and hands back the untouched
     * response.
     */
    public final void getRawPost(final String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, context);
        ArrayList params = new ArrayList();
        params.add(postId);
        tapatalkEngine.call("get_raw_post", params);
    }

    /**
     * Pass-through for m_undelete_post. The caller only supplies the post id.
     */
    public final void undeletePost(String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        params.add(postId);
        // The second parameter is a fixed byte array built from a literal, so callers cannot set
        // it.
        params.add("".getBytes());
        tapatalkEngine.call("m_undelete_post", params);
    }

    /**
     * Sends only the post id to m_move_post. The response goes unchanged to the caller's callback,
     * or is ignored when that callback is null.
     */
    public final void movePost(final String postId, final BaseForumCallback baseForumCallback) {
        TapatalkEngine tapatalkEngine = new TapatalkEngine(new BaseForumCallback() {
            @Override
            public final void onResponse(EngineResponse engineResponse) {
                if (baseForumCallback != null) {
                    baseForumCallback.onResponse(engineResponse);
                }
            }
        }, this.forumStatus, this.context);
        ArrayList params = new ArrayList();
        params.add(postId);
        tapatalkEngine.call("m_move_post", params);
    }
}
