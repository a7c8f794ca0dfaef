/*
 * Receives the result of a recommended-users load for the forums picked during onboarding, then
 * chooses the next step. That step is an error dialog with retry, the end of onboarding, or the
 * recommended people screen. The activity is held weakly and checked on every result. Retries go
 * through fetchAgain, which starts a new load with this same callback.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.Intent;

import com.syledor.tapatalkpro.action.RecommendedUserLoader;
import com.syledor.tapatalkpro.action.RecommendedUsersCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.ics.tapatalkid.NetworkRetryListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.util.CollectionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The people recommended for the forums picked on the forum list: hides the progress, then opens
 * the people screen with them. No recommendations finish onboarding with the tags and forums; no
 * answer at all offers to try again.
 */
public final class PeopleSearchCallback implements RecommendedUsersCallback {
    /**
     * Held weakly so a slow load does not keep a closed screen in memory; a cleared or finishing
     * activity ends the callback, but only after the progress is hidden.
     */
    private final WeakReference<ObForumListActivity> activityRef;
    private final ArrayList<TapatalkForum> forums;
    private final TapatalkIdSignUtil progress;

    public PeopleSearchCallback(ObForumListActivity activity, ArrayList<TapatalkForum> forums, TapatalkIdSignUtil progress) {
        this.activityRef = new WeakReference<ObForumListActivity>(activity);
        // A copy, so later changes to the caller's list do not change what is sent on or reloaded.
        this.forums = new ArrayList<TapatalkForum>(forums);
        this.progress = progress;
    }

    @Override
    public void onUsersLoaded(LinkedHashMap<String, ArrayList<UserBean>> users) {
        if (progress != null) {
            progress.hideProgress();
        }
        final ObForumListActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null map means the load got no answer; retry reloads with the same forums and this
        // same callback.
        if (users == null) {
            TapatalkIdSignHelper.showOnboardingNetworkError(activity, activity.interestTags, forums, null, new NetworkRetryListener() {
                @Override
                public void retry() {
                    fetchAgain(activity);
                }
            });
        } else if (CollectionUtil.isMapEmpty(users)) {
            TapatalkIdSignHelper.finishOnboarding(activity, activity.interestTags, forums, null);
        } else {
            Intent intent = new Intent(activity, ObRecommendPeopleActivity.class);
            intent.putExtra("interest_tags", activity.interestTags);
            intent.putExtra("following_forums", forums);
            intent.putExtra("recommend_people", users);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the progress again, then reloads with forum names and ids taken from the same list in
     * the same order; the answer comes back to onUsersLoaded.
     */
    final void fetchAgain(ObForumListActivity activity) {
        if (progress != null) {
            progress.showProgress();
        }
        ArrayList<String> names = new ArrayList<String>();
        for (TapatalkForum forum : forums) {
            names.add(forum.getName());
        }
        RecommendedUserLoader loader = new RecommendedUserLoader(activity);
        loader.setForumNames(names);
        loader.fetchRecommendedUsers(CollectionUtil.getForumIds(forums), this);
    }
}
