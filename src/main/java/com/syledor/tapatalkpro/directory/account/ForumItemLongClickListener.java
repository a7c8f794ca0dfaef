/*
 * Turns a long press on a group row into the fragment's item menu. It returns the menu's result
 * for matching rows and false otherwise, including when the fragment has been released.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

final class ForumItemLongClickListener implements OnGroupLongClickListener {
    WeakReference<Activity> activityRef;
    WeakReference<AccountFragment> fragmentRef;

    public ForumItemLongClickListener(Activity activity, AccountFragment fragment) {
        activityRef = new WeakReference<>(activity);
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public boolean onGroupLongClick(View group, int flatPos, int groupPos) {
        if (fragmentRef == null) return false;
        AccountFragment fragment = fragmentRef.get();
        if (fragment == null) return false;

        // Bits 0x100 and 0x200 are cleared before comparing, so 1, 257, 513 and 769 all match. For
        // example, 257 is 0x101, and clearing 0x100 leaves 1.
        if ((groupPos & ~0x100 & ~0x200) == 1) {
            return fragment.showItemMenu(group, flatPos, groupPos);
        }
        return false;
    }
}
