/*
 * Every public method comes down to call: params builds the positional argument list, call wraps
 * one TapatalkEngine request in an Observable, and toResult turns the engine's answer into a
 * TopicListResult. Each subscription makes a new engine call with a SearchResultParser for this
 * forum, and the emitter gets the result and then completion when the engine answers. Failures
 * therefore arrive as a result with success false, not through onError. The loader shares only the
 * context and the forum status between calls.
 */
package com.syledor.tapatalkpro.action.forum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.SearchResultParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Reads topic lists of a forum for the forum's cards and tabs, as observables of one
 * TopicListResult each (run on the io scheduler):
 * get_topic [subforum id, start, end, ("ANN" | "TOP")] for a subforum's topics, announcements and
 * sticky topics; get_latest_topic, get_unread_topic and get_participated_topic [start, end]. Ranges
 * are inclusive, so a page of 20 from 0 is 0..19.
 */
public final class TopicListLoader {
    /** Topics of a list page. */
    public static final int PAGE_SIZE = 20;
    /** Topics of a feed card. */
    public static final int CARD_SIZE = 10;

    private final Context context;
    private final ForumStatus forumStatus;

    public TopicListLoader(Context context, ForumStatus forumStatus) {
        // Keeps the application context when there is one, so a loader held by a subscription does
        // not keep an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.forumStatus = forumStatus;
    }

    public Observable<TopicListResult> loadAnnouncementTopics(int subforumId) {
        // Always the first page, the range 0..19.
        return call("get_topic", params(String.valueOf(subforumId), 0, PAGE_SIZE - 1, "ANN"));
    }

    public Observable<TopicListResult> loadStickyTopics(int subforumId) {
        return call("get_topic", params(String.valueOf(subforumId), 0, PAGE_SIZE - 1, "TOP"));
    }

    public Observable<TopicListResult> loadUnreadTopics() {
        // Card pages: start 0 with count 10 becomes the range 0..9.
        return loadTopics("unread", 0, CARD_SIZE);
    }

    public Observable<TopicListResult> loadLatestTopics() {
        return loadTopics("latest", 0, CARD_SIZE);
    }

    /**
     * The lite forum's topics: one page of its subforum from offset on.
     */
    public Observable<TopicListResult> loadLiteTopics(int subforumId, int offset) {
        // offset is a start index, not a page number: offset 20 reads 20..39.
        return call("get_topic", params(String.valueOf(subforumId), offset, offset + PAGE_SIZE - 1, null));
    }

    /**
     * A page of the forum-wide list of this kind ("latest", "unread" or "participated").
     */
    public Observable<TopicListResult> loadTopics(String kind, int start, int count) {
        String method;
        if ("unread".equals(kind)) {
            method = "get_unread_topic";
        } else if ("participated".equals(kind)) {
            method = "get_participated_topic";
        } else {
            // Any other kind, null included, falls back to get_latest_topic.
            method = "get_latest_topic";
        }
        // count is a length, so the inclusive end is start + count - 1, and a count of 0 gives an
        // end one below start.
        return call(method, params(null, start, start + count - 1, null));
    }

    /**
     * The subforum id goes first and the mode last, and each is left out when null, so get_topic
     * gets three or four arguments and the forum-wide calls get two.
     */
    private static ArrayList<Object> params(String subforumId, int start, int end, String mode) {
        ArrayList<Object> params = new ArrayList<Object>();
        if (subforumId != null) {
            params.add(subforumId);
        }
        params.add(start);
        params.add(end);
        if (mode != null) {
            params.add(mode);
        }
        return params;
    }

    private Observable<TopicListResult> call(final String method, final ArrayList<Object> params) {
        // BUFFER keeps the single result until the subscriber requests it.
        return Observable.create(new Action1<Emitter<TopicListResult>>() {
            @Override
            public void call(final Emitter<TopicListResult> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        emitter.onNext(toResult(response));
                        emitter.onCompleted();
                    }
                }, forumStatus, context, new SearchResultParser(forumStatus));
                engine.call(method, params);
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    static TopicListResult toResult(EngineResponse response) {
        TopicListResult result = new TopicListResult();
        // getResponse(true) must yield a TopicFeedState for the page to count as read; any other
        // type leaves state null.
        Object parsed = response == null ? null : response.getResponse(true);
        TopicFeedState state = parsed instanceof TopicFeedState ? (TopicFeedState) parsed : null;
        // Success needs all three: a response, the engine's success flag and a parsed state.
        result.success = response != null && response.isSuccess() && state != null;
        if (response != null) {
            result.errorMessage = response.getErrorMessage();
            result.resultReason = response.getResultReason();
        }
        if (state != null) {
            result.topics = state.getTopics();
            result.totalNum = state.getTotalTopicNum();
            // A refused page without a message takes the state's title as its message.
            if (!result.success && (result.errorMessage == null || result.errorMessage.length() == 0)) {
                result.errorMessage = state.getTitle();
            }
        }
        // topics is never null in the result, so callers can iterate without a check.
        if (result.topics == null) {
            result.topics = new ArrayList<com.syledor.tapatalkpro.bean.Topic>();
        }
        return result;
    }
}
