package com.syledor.tapatalkpro.action.forum;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;

import rx.Emitter;
import rx.Observable;

public final class SubscribedTopicsLoader extends ForumState {
    public SubscribedTopicsLoader(BaseActivity baseActivity, ForumStatus forumStatus) {
        super.setup(baseActivity, forumStatus);
    }

    /**
     * The page arguments start and end reach the server only when the forum reports isSubscribeLoad.
     */
    public final Observable<SubscribedTopicsResult> getSubscribedTopics(int start, int end) {
        // Buffered emission keeps the single raw response while flatMap parses it.
        return Observable.create(new TopicsEmitAction(this, start, end), Emitter.BackpressureMode.BUFFER).flatMap(new TopicsFlatMap(this));
    }
}
