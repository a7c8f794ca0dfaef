/*
 * Feeds the user's subscribed topics into TopicTabFragment's paging instead of its default topic
 * loader. The tab key is fixed to subscribe, so the base class picks the subscribe channel and
 * reloads on refresh_feedlist events, and only requestPage is replaced.
 */
package com.syledor.tapatalkpro.forum.home;

import android.os.Bundle;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.forum.SubscribedTopicsLoader;
import com.syledor.tapatalkpro.action.forum.SubscribedTopicsResult;
import com.syledor.tapatalkpro.action.forum.TopicListLoader;
import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.forum.home.discussion.TopicTabFragment;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The "following" page of the forum's topics tab: the topics the user subscribed to
 * (get_subscribed_topic), a page at a time.
 */
public final class SubscribeTopicFragment extends TopicTabFragment {

    public static SubscribeTopicFragment newInstance() {
        SubscribeTopicFragment fragment = new SubscribeTopicFragment();
        Bundle args = new Bundle();
        args.putString("tab_key", "subscribe");
        fragment.setArguments(args);
        fragment.setFragmentId(1019);
        return fragment;
    }

    @Override
    protected Observable<TopicListResult> requestPage(int start) {
        // The loader takes a first and last index: start 20 with a page size of 20 asks for 20
        // through 39.
        return new SubscribedTopicsLoader((BaseActivity) getActivity(), forumStatus)
                .getSubscribedTopics(start, start + TopicListLoader.PAGE_SIZE - 1)
                .subscribeOn(Schedulers.io())
                .map(new Func1<SubscribedTopicsResult, TopicListResult>() {
                    @Override
                    public TopicListResult call(SubscribedTopicsResult subscribed) {
                        TopicListResult result = new TopicListResult();
                        result.success = subscribed.success;
                        result.topics = subscribed.topics;
                        result.errorMessage = subscribed.errorMessage;
                        result.resultReason = subscribed.resultReason;
                        return result;
                    }
                });
    }
}
