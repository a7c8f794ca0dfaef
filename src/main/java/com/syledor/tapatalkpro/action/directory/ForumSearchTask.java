/*
 * Per-forum search pipeline. LoginSubscriber logs in and emits a ForumStatus or null. SearchRouter
 * turns that into a topic list, TopicsLoader enriches the list and ResultMapper wraps it in a
 * SearchResult. All these stages share the volatile cancelled flag, which is written and read on
 * different threads.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.SearchResult;

import rx.Emitter;
import rx.Observable;

final class ForumSearchTask {

    Context context;
    TapatalkForum forum;
    String query;

    ForumSearchTask(Context c, TapatalkForum f, String q) {
        context = c.getApplicationContext();
        forum = f;
        query = q;
    }

    Observable<SearchResult<Object>> search() {
        return Observable.create(new LoginSubscriber(this), Emitter.BackpressureMode.BUFFER)
                         .flatMap(new SearchRouter(this))
                         .flatMap(new TopicsLoader(this))
                         .map(new ResultMapper(this));
    }

    volatile boolean cancelled;

    /**
     * The argument is not read; cancelling only sets the flag, which the stages check before their
     * network calls.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }
}
