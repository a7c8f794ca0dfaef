/*
 * Runs a query across every stored forum account and loads trending topics, both as RxJava
 * observables that do their work only once subscribed. search lists the accounts and skips those
 * with site type 3. It hands each remaining forum to ForumSearchMapper, which builds a
 * ForumSearchTask for that forum and merges the per-forum SearchResult streams into one. The
 * manager keeps the latest task in currentSearch, so a new search or cancelSearch can set that
 * task's cancel flag.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.SearchResult;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.userparse.TopicFeedState;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class DirectorySearchManager {

    Context context;

    /**
     * ForumSearchMapper replaces this for every forum it maps, so it refers only to the most
     * recently created task.
     */
    ForumSearchTask currentSearch;

    public DirectorySearchManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Observable<SearchResult<Object>> search(String query) {
        if (null != currentSearch) {
            currentSearch.cancel(true);
        }
        // The account list is read on the subscribing thread; observeOn moves the per-forum
        // mapping and everything after it onto the io scheduler.
        return Observable.create(new Action1<Emitter<TapatalkForum>>() {
                                     @Override
                                     public void call(Emitter<TapatalkForum> emitter) {
                                         for (TapatalkForum forum : new ForumManager().getAllAccounts(context)) {
                                             if (forum.getSiteType() == 3) {
                                                 continue;
                                             }
                                             emitter.onNext(forum);
                                         }
                                         emitter.onCompleted();
                                     }
                                 },
                                 Emitter.BackpressureMode.BUFFER)
                         .observeOn(Schedulers.io())
                         .flatMap(new ForumSearchMapper(this,
                                                        query));
    }


    public final Observable<TopicFeedState> searchTrending(String key, int page, long timestamp) {
        return Observable.create(new TrendingLoader(this,
                                                    key,
                                                    page,
                                                    timestamp), Emitter.BackpressureMode.BUFFER);
    }

    public final void cancelSearch() {
        if (null != currentSearch) {
            currentSearch.cancel(true);
        }
    }
}
