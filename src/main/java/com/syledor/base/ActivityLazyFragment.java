/*
 * Defers a subclass's loadData until the fragment is both attached to a BaseActivity and visible
 * to the user. It then runs loadData at most once per instance. Each visibility hint triggers the
 * check, while attachment only sets its flag.
 */
package com.syledor.base;

import android.os.Bundle;

import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;

public abstract class ActivityLazyFragment extends RefreshableTab {
    public BaseActivity activity;
    public boolean attached;
    protected boolean userVisible;
    protected boolean loaded;

    /**
     * Returns true only on the call that actually loads. The loaded flag is set after loadData
     * returns, so if loadData throws, a later call tries again.
     */
    public final boolean tryLazyLoad() {
        if (userVisible && attached && !loaded) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    public abstract void loadData();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws if the host activity is not a BaseActivity. This method does not call
        // tryLazyLoad, so loading waits for the next visibility hint.
        activity = (BaseActivity) getActivity();
        attached = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
