/*
 * Defers the subclass's loadData until the view is marked ready and the fragment is visible to the
 * user. It then runs loadData once per instance. The readiness check happens on every visibility
 * hint.
 */
package com.syledor.base;

import android.os.Bundle;

public abstract class LazyFragment extends RecyclerFragment {
    private boolean viewCreated;
    private boolean userVisible;
    private boolean loaded;

    public final void setReady(boolean viewCreated) {
        this.viewCreated = true;
    }

    /**
     * Returns true only when this call ran loadData. loaded is set after loadData returns, so a
     * throwing load is retried later.
     */
    protected final boolean loadIfReady() {
        if (userVisible && viewCreated && !loaded) {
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

        // Sets readiness without checking for a load, so a hint that arrived earlier loads nothing
        // until the next hint.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;

        loadIfReady();
    }
}
