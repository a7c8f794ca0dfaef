/*
 * Receives mapped topic search results and updates SearchTopicFragment. An unsuccessful, empty
 * result with a message shows that message as the empty state. Any other result is added to the
 * adapter and advances the page.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.TopicSearchResult;
import com.tapatalk.fiatforumcom.R;


import rx.Subscriber;

final class TopicSearchSubscriber extends Subscriber {
    final SearchTopicFragment fragment;

    TopicSearchSubscriber(SearchTopicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // A failure with nothing listed passes the current keyword to onKeywordSubmit; the loading
        // flag is cleared either way.
        if (!fragment.adapter.hasItems()) {
            fragment.onKeywordSubmit(fragment.keyword);
        }
        fragment.loading = false;
    }

    @Override
    public final void onNext(Object result) {
        TopicSearchResult topicSearchResult = (TopicSearchResult) result;
        fragment.hideEmptyView();
        if (topicSearchResult.getMessage() != "" && !topicSearchResult.isSuccess() && (topicSearchResult.getData() == null || topicSearchResult.getData().size() == 0))
            fragment.showEmptyStateText(topicSearchResult.getMessage(), R.drawable.empty_topic);
        else {
            fragment.adapter.setKeyword(fragment.keyword);
            fragment.adapter.addTopicGroups(topicSearchResult.getData());
            // If the adapter is still empty after the add, the keyword goes to onKeywordSubmit.
            if (fragment.adapter.isEmpty()) {
                fragment.onKeywordSubmit(fragment.keyword);
            }

            fragment.nextPage();
        }
        fragment.loading = false;
    }
}
