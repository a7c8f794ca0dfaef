/*
 * Second stage of the subscribed-topics chain. It takes the raw EngineResponse, parses it into a
 * SubscribedTopicsResult, and emits that as the only value before completing. Parsing is done by
 * SearchResultParser using the loader's forumStatus. TopicsFlatMap subscribes this on the io
 * scheduler, so parsing runs on an io thread rather than the one that delivered the response.
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.bean.parser.SearchResultParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.userparse.TopicFeedState;

import rx.Emitter;
import rx.functions.Action1;

final class TopicsEmitter implements Action1 {
    final TopicsFlatMap parent;

    final EngineResponse response;

    TopicsEmitter(TopicsFlatMap topicsFlatMap, EngineResponse engineResponse) {
        this.parent = topicsFlatMap;
        this.response = engineResponse;
    }

    @Override
    public final void call(Object rawEmitter) {
        Emitter emitter = (Emitter) rawEmitter;
        SubscribedTopicsResult subscribedTopicsResult = new SubscribedTopicsResult();
        // success records whether the request succeeded; only then are topics, totalCount and
        // title2 filled.
        if (this.response.isSuccess()) {
            subscribedTopicsResult.success = true;
            // A new parser is built for each emission from the loader's forum status.
            TopicFeedState searchResult = new SearchResultParser(this.parent.loader.forumStatus).parseSearchResult(this.response.getResponse());
            subscribedTopicsResult.topics = searchResult.getTopics();
            // totalCount takes the parser's page number value, not the size of the topics list.
            subscribedTopicsResult.totalCount = searchResult.getPageNum();
            // title2 is filled from the parsed search key.
            subscribedTopicsResult.title2 = searchResult.getSearchKey();
        } else {
            // On failure topics stays null, and resultReason and errorMessage carry the reason code
            // and error message.
            subscribedTopicsResult.success = false;
            subscribedTopicsResult.resultReason = this.response.getResultReason();
            subscribedTopicsResult.errorMessage = this.response.getErrorMessage();
        }
        // Failures arrive as a value too, so subscribers check success instead of relying on
        // onError.
        emitter.onNext(subscribedTopicsResult);
        emitter.onCompleted();
    }
}
