/*
 * Builds the subforum list for one forum by chaining four RxJava steps over a shared list. The
 * steps are: cached database rows, subscribed subforums held on the forum object, subscribed
 * forums fetched from the server, and a final pruning against the database's subscribed rows.
 * flatMap makes each step start only after the previous one emits. Each step changes the subforums
 * field and re-emits it, and the first step clears it, so every subscription rebuilds the list
 * from scratch.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.SubforumDao;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Emitter;
import rx.Observable;

public final class SubforumLoader {

    ArrayList<Subforum> subforums = new ArrayList<Subforum>();

    /**
     * Holds the subforums pruned by the latest call to loadSubforums; cleared at each pruning step.
     */
    ArrayList<Subforum> removedSubforums = new ArrayList<>();

    ForumStatus forumStatus;
    Context appContext;

    public SubforumLoader(ForumStatus forum, Context context) {
        appContext = context.getApplicationContext();
        this.forumStatus = forum;
    }

    // Every step works on the shared subforums list, not on the value emitted by the step before.
    public Observable<ArrayList<Subforum>> loadSubforums() {

        return Observable.<ArrayList<Subforum>>create(emitter -> {
            // Clearing first keeps a repeated subscription from stacking entries from the previous
            // load.
            subforums.clear();

            // Step one keeps only cached rows that are sub-only or link subforums.
            ArrayList<Subforum> mForumCache = DaoManager.getSubforumDao().queryByForumId(forumStatus.getForumId());
            if (!StringUtils.isEmptyList(mForumCache)) {
                for (Subforum subforum : mForumCache) {
                    if (subforum.isSubOnly() || subforum.isLinkSubforum()) {
                        subforums.add(subforum);
                    }
                }
            }
            emitter.onNext(subforums);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER).flatMap((ignored) -> {
            return Observable.<ArrayList<Subforum>>create(emitter -> {

                // Step two adds subscribed subforums that are not already present, carry no forum
                // data, and are sub-only or link. The presence test relies on Subforum.equals.
                ArrayList<Subforum> subscribeSubForums = forumStatus.tapatalkForum.getSubscribeSubForums();
                if (subscribeSubForums != null) {
                    for (Subforum subscribeSubForum : subscribeSubForums) {
                        if (!subforums.contains(subscribeSubForum) && !subscribeSubForum.getForumData() && (subscribeSubForum.isSubOnly() || subscribeSubForum.isLinkSubforum())) {
                            subforums.add(subscribeSubForum);
                        }
                    }
                }
                emitter.onNext(subforums);
                emitter.onCompleted();
            }, Emitter.BackpressureMode.BUFFER);

        }).flatMap(ignored -> {
            return Observable.<ArrayList<Subforum>>create(emitter -> {
                // Step three merges the server's "forums" list in two passes. It first adds server
                // entries that are new and not sub-only, then drops any entry the server did not
                // return unless it is sub-only or a link. Example: [A sub-only, B regular] with
                // server [C regular] becomes [A, B, C], then B is dropped, leaving [A, C].
                ResponseCallback cb = new ResponseCallback() {
                    @Override
                    public void onResponse(EngineResponse response) {
                        HashMap result = (HashMap) response.getResponse();
                        ArrayList<Subforum> subscribeForumDataList = new ArrayList<>();
                        if (result != null) {
                            Object[] list = (Object[]) result.get("forums");
                            if (list != null && list.length > 0)
                                for (int i = 0; i < list.length; ++i) {
                                    subscribeForumDataList.add(Subforum.createSubscribeSubForum((HashMap) list[i], forumStatus, appContext));
                                }
                        }
                        for (Subforum aSubscribeForumDataList : subscribeForumDataList) {
                            if (!subforums.contains(aSubscribeForumDataList) && !aSubscribeForumDataList.isSubOnly()) {
                                subforums.add(aSubscribeForumDataList);
                            }
                        }
                        Iterator<Subforum> iterator = subforums.iterator();
                        while (iterator.hasNext()) {
                            Subforum next = iterator.next();
                            if (!subscribeForumDataList.contains(next)) {
                                if (!next.isSubOnly() && !next.isLinkSubforum()) {
                                    iterator.remove();
                                }
                            }
                        }
                        emitter.onNext(subforums);
                        emitter.onCompleted();
                    }
                };

                SubforumRequest request = new SubforumRequest(forumStatus, appContext, cb);
                // When the forum cannot serve subscriptions, the step emits an empty list just to
                // move on; the next step ignores that value, so subforums keeps what steps one and
                // two built.
                if (forumStatus.getApiLevel() >= 3 && forumStatus.isSubscribeForum()) {
                    request.requestSubscribedForums();
                } else {
                    emitter.onNext(new ArrayList<>());
                    emitter.onCompleted();
                }
            }, Emitter.BackpressureMode.BUFFER);

        }).flatMap((ignored) -> {
            return Observable.<ArrayList<Subforum>>create(emitter -> {
                SubforumDao subforumDao = DaoManager.getSubforumDao();
                int localForumId = forumStatus.getId();
                // Loads this forum's subscribed rows by local id; the sort order only affects this
                // lookup list, not the order of subforums.
                List<Subforum> truncSubforumsList = subforumDao.queryBuilder()
                        .where(SubforumDao.Properties.Fid.eq(localForumId),
                                SubforumDao.Properties.IsSubscribed.eq(true))
                        .orderAsc(SubforumDao.Properties.SortOrder).build().list();
                removedSubforums.clear();
                // With no subscribed rows in the database nothing is pruned, so a forum with an
                // empty cache keeps every entry.
                if (!StringUtils.isEmptyList(truncSubforumsList)) {
                    for (Subforum subforum : subforums) {
                        if (!truncSubforumsList.contains(subforum)) {
                            removedSubforums.add(subforum);
                        }
                    }
                }
                // Cache and subscription manager are only rewritten when something was removed
                // in this call.
                if (!StringUtils.isEmptyList(removedSubforums)){
                    subforums.removeAll(removedSubforums);
                    // The surviving list is written back in one transaction and then handed to the
                    // subscription manager for the same forum.
                    DaoManager.getSubforumDao().insertOrReplaceInTx(subforums);

                    SubforumSubscriptionManager subscriptionManager = new SubforumSubscriptionManager(appContext);
                    subscriptionManager.addSubscribedSubforums(forumStatus.tapatalkForum, subforums);
                }
                emitter.onNext(subforums);
                emitter.onCompleted();
            }, Emitter.BackpressureMode.BUFFER);
        });

    }
}
