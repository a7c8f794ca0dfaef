/*
 * Opens a subforum when a child row of the followed-forum list is tapped. Both weak references
 * must still resolve, and only ids 1 and 8 do anything. The forum and subforum come from the
 * fragment's dataManager by group and child position, and if either is missing the tap is dropped.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.tracking.TapatalkTracker;

import java.lang.ref.WeakReference;

final class SubforumClickListener implements OnChildClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountFragment> fragmentRef;

    public SubforumClickListener(Activity activity, AccountFragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onChildClick(int position, int childPosition, int id) {

        if (activityRef == null) return;
        if (fragmentRef == null) return;
        Activity activity = activityRef.get();
        if (activity == null) return;

        AccountFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        switch(id) {
            case 1:
            case 8:
                TapatalkForum forum =  (TapatalkForum) fragment.dataManager.getItem(position);
                Subforum subforum = (Subforum) fragment.dataManager.getSubforum(position, childPosition);
                // getSubforum returns null for a child position past the cached list, which ends
                // the tap here.
                if (forum == null || subforum == null) {
                    return;
                }

                // The event's Type value is Category or SubForum, depending on the subforum.
                TapatalkTracker.getInstance().trackEventWithValue(
                        "Following View: Click Subforum",
                        "Type", (subforum.isCategory() ? "Category" : "SubForum"));
                // A subforum without a tapatalk forum id takes its parent forum's id before it is
                // opened. This changes the Subforum object itself.
                if (StringUtil.isEmpty(subforum.getTapatalkForumId()) && forum.getId() != null) subforum.setTapatalkForumId(String.valueOf(forum.getId()));
                SubForumActivity.openSubForum(fragment.getActivity(), forum, subforum.getSubforumId());
                break;
        }
    }
}
