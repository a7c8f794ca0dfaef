/*
 * Opens the fragment's subforum menu on a long press of a child row whose view type is 1 or 8. The
 * result is false in every case, so the press is never reported as consumed, even when the menu is
 * shown.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

final class ForumItemTouchListener implements OnChildLongClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountFragment> fragmentRef;

    public ForumItemTouchListener(Activity activity, AccountFragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean onChildLongClick(View group, int flatPos, int groupPos, int itemViewType) {
        if (fragmentRef == null) return false;
        AccountFragment fragment = fragmentRef.get();
        if (fragment == null) return false;

        // Any other view type does nothing.
        switch (itemViewType) {
            case 1:
            case 8:
                fragment.showSubforumMenu(group, flatPos, groupPos);
                break;
        }
        return false;
    }
}
