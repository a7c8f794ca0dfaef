/*
 * Passes loaded user groups to the recommended-people activity and holds it only weakly, so a
 * pending load does not keep a closed activity in memory.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import com.syledor.tapatalkpro.action.RecommendedUsersCallback;
import com.syledor.tapatalkpro.bean.UserBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

final class RecommendPeopleCallback implements RecommendedUsersCallback {
    WeakReference<ObRecommendPeopleActivity> activityRef;

    public RecommendPeopleCallback(ObRecommendPeopleActivity activity) {
        this.activityRef = new WeakReference<ObRecommendPeopleActivity>(activity);
    }

    @Override
    public final void onUsersLoaded(LinkedHashMap<String, ArrayList<UserBean>> userGroups) {
        if (activityRef == null) return;
        ObRecommendPeopleActivity activity = activityRef.get();
        // Results are dropped once the activity is collected or finishing.
        if (activity == null || activity.isFinishing()) return;
        activity.showRecommendedPeople(userGroups);
    }
}
