/*
 * Wraps unfollowing one forum in an RxJava Observable that emits a single Boolean and then
 * completes. The work runs at subscription time, on whatever scheduler the subscriber chooses. If
 * the activity has already been released it emits false and does nothing. A locally created forum
 * is only removed through CreateForumHelper. Any other forum goes through account removal, account
 * deletion and cache cleanup.
 */
package com.syledor.tapatalkpro.directory.account;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumAccountDeleter;
import com.syledor.tapatalkpro.action.forum.UserAction;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.createforum.CreateForumHelper;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.AppUtil;

import java.lang.ref.WeakReference;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class ForumUnfollowAction  {

    WeakReference<BaseActivity> activityRef;
    TapatalkForum forum;

    public ForumUnfollowAction(BaseActivity activity, TapatalkForum forum) {
        activityRef = new WeakReference<>(activity);
        this.forum = forum;
    }

    public Observable<Boolean> toObservable() {
        return Observable.create(new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> emitter) {
                boolean ret = false;
                // The activity is fetched from the weak reference once it is known to be non-null;
                // every step below needs it as a context.
                if (activityRef != null && activityRef.get() != null) {
                    BaseActivity activity = activityRef.get();
                    ret = true;

                    if (forum.isLocalCreatedForum()) {
                        CreateForumHelper.removeForum(activity, forum.getUrl());
                    } else {
                        // A TTG stage-2 forum is logged out before its account is removed.
                        if (forum.isTtgStage2()) {
                            new UserAction(activity, forum).logoutWithCleanup(false);
                        }
                        new ForumManager();
                        ForumManager.removeAccount(activity, forum);
                        new ForumAccountDeleter(activity).deleteAccount(forum, false, null);
                        // The forum's cache entry and stored record are dropped by its id string,
                        // and only then is the forum cache refreshed.
                        AppUtil.removeForumCache(forum.getId().toString());
                        DaoManager.getInstance().deleteForum(forum.getId().toString());
                        AppUtil.refreshForumCache();
                    }
                }
                // True only means the activity was still available and the removal steps ran.
                emitter.onNext(ret);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
