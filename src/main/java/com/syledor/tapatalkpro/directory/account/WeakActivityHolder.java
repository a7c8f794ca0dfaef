/*
 * Forwards the adapter's end-of-move signal to an AccountFragment, which saves the current forum
 * order. Both references are weak, so once the fragment has been collected the signal is skipped
 * without error.
 */
package com.syledor.tapatalkpro.directory.account;

import android.app.Activity;

import java.lang.ref.WeakReference;

final class WeakActivityHolder implements GroupHeaderListener {

    WeakReference<Activity> activityRef;
    WeakReference<AccountFragment> listRef;

    public WeakActivityHolder(Activity activity, AccountFragment list) {
        activityRef = new WeakReference<>(activity);
        listRef = new WeakReference<>(list);
    }

    @Override
    public final void onHeaderClick() {
        if (listRef == null) {
            return;
        }
        AccountFragment ob = listRef.get();
        if (ob == null) {
            return;
        }
        ob.saveCurrentOrder();
    }
}
