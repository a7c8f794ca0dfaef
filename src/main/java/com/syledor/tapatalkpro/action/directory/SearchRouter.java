/*
 * Chooses how to search a forum from its login status and emits one topic list. A logged-in forum
 * is searched only when searching is allowed, and a guest-searchable forum is searched directly.
 * Any other forum first goes through StatusLoginEmitter and then CanSearchMapper.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

final class SearchRouter implements Func1 {

    final ForumSearchTask outer;

    SearchRouter(ForumSearchTask outer) {
        this.outer = outer;
    }

    @Override
    public final Object call(Object s) {
        ForumStatus status = (ForumStatus) s;

        // A failed login (null status) or a cancelled task short-circuits to an empty list, so the
        // forum still produces a SearchResult downstream.
        if (status == null || outer.cancelled) return Observable.just(
                new ArrayList());

        if (status.isLogin()) {
            if (status.isCanSearch()) {
                return Observable.create(new SearchTopicEmitter(outer,
                                                                status), Emitter.BackpressureMode.BUFFER);
            } else {
                return Observable.just(new ArrayList());
            }
        } else if (status.isGuestSearch()) {
            return Observable.create(new SearchTopicEmitter(outer,
                                                            status), Emitter.BackpressureMode.BUFFER);
        } else {
            return Observable.create(new StatusLoginEmitter(outer,
                                                            status), Emitter.BackpressureMode.BUFFER)
                             .flatMap(new CanSearchMapper(this));
        }
    }
}
