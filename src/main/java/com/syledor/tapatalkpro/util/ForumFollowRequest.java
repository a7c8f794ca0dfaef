/*
 * Follows a forum in the background. follow() wraps a FollowCall in an RxJava Observable that runs
 * on the io scheduler once subscribed. The call saves the forum through ForumManager with a list
 * order of "now", registers it as a guest account and reports the follow with the configured
 * source. It then signals the change to the forum list through AppUtil. A forum that is already
 * followed is not saved again, but it still triggers the list refresh and emits true.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.action.directory.AccountTracker;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tools.tracking.TapatalkTracker;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Follows a forum: stores it among the user's forums (first in the list) and tells the backend,
 * so it shows in the forum list and feed. The observable emits true once the forum is followed.
 */
public class ForumFollowRequest {

    /**
     * The application context, so a request still running on the io thread after the activity
     * closes does not hold that activity.
     */
    private final Context context;
    /**
     * Defaults to "" so the follow event never carries a null source.
     */
    private String source = "";

    public ForumFollowRequest(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /** Where the follow was asked from, reported with the follow. */
    public void setSource(String source) {
        // null is stored as "", so the "Source" value reported on follow is never null.
        this.source = source == null ? "" : source;
    }

    /**
     * Same as setSource(location).
     */
    public void setTrackLocation(String location) {
        setSource(location);
    }

    /** Reports an event of the screen the follow button is on. */
    public void sendEvent(String event, String key, String value, int position) {
        // Sends the event with the given key and value through the shared tracker.
        TapatalkTracker.getInstance().trackEventWithValue(event, key, value);
    }

    public Observable<Boolean> follow(final TapatalkForum forum) {
        // fromCallable defers the work until something subscribes, and subscribeOn moves it to the
        // io scheduler. Nothing is saved if the Observable is never subscribed, and observers must
        // switch threads themselves before touching views.
        return Observable.fromCallable(new FollowCall(forum)).subscribeOn(Schedulers.io());
    }

    /**
     * Same as follow(forum).
     */
    public Observable<Boolean> followForum(TapatalkForum forum) {
        return follow(forum);
    }

    /**
     * Runs on the io thread and does the follow, using the outer request's context and source.
     */
    private final class FollowCall implements Callable<Boolean> {
        private final TapatalkForum forum;

        FollowCall(TapatalkForum forum) {
            this.forum = forum;
        }

        @Override
        public Boolean call() {
            // A null forum emits false and saves nothing; that is the only false result.
            if (forum == null) {
                return false;
            }
            // The already-followed check keeps a second follow from overwriting the stored forum's
            // order and visit time, and from reporting the follow event twice.
            if (!new ForumManager().isFavoriteForum(context, forum.getId())) {
                // Setting the last visit to now puts a newly followed forum at the top when lists
                // are sorted by "recent".
                forum.setLastVisitTimestamp(System.currentTimeMillis());
                // The list order is set to the current time. ListSortUtil's default order sorts by
                // list order, highest first, so the newest follow comes first, because a later
                // time is a larger number.
                forum.setListOrder(System.currentTimeMillis());
                ForumManager.saveAccount(forum);
                new AccountTracker(context).addGuestAccount(forum);
                TapatalkTracker.getInstance().trackEventWithValue("Follow Forum", "Source", source);
            }
            // Called for both new and already-followed forums, so the forum list refreshes either
            // way.
            AppUtil.onForumListChanged();
            return true;
        }
    }
}
