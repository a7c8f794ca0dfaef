/*
 * Third stage of a forum search: unless the task was cancelled, it hands the topic list and the
 * forum id to TopicPreviewLoader.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.home.discussion.TopicPreviewLoader;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

final class TopicsLoader implements Func1 {

    final ForumSearchTask outer;

    TopicsLoader(ForumSearchTask outer) {
        this.outer = outer;
    }

    @Override
    public final Object call(Object topics) {
        ArrayList<Topic> results = (ArrayList<Topic>) topics;
        // A cancelled task passes the list through unchanged and skips the preview request.
        if (outer.cancelled) {
            return Observable.just(results);
        }
        return new TopicPreviewLoader(outer.context).observeTopics(
                String.valueOf(outer.forum.getId()),
                results);
    }
}
