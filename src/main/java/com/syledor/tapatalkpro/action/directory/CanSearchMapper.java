/*
 * Second stage after a fresh login attempt in SearchRouter: from the resulting ForumStatus, it
 * starts the topic search when searching is allowed and otherwise yields one empty topic list.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

final class CanSearchMapper implements Func1 {

    final SearchRouter outer;

    CanSearchMapper(SearchRouter outer) {
        this.outer = outer;
    }

    @Override
    public final Object call(Object s) {
        ForumStatus status = (ForumStatus) s;
        if (status.isCanSearch()) {
            return Observable.create(new SearchTopicEmitter(outer.outer,
                                                            status), Emitter.BackpressureMode.BUFFER);
        }
        return Observable.just(new ArrayList());
    }
}
