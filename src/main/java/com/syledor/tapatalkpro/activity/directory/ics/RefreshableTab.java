/*
 * Base fragment for home tabs whose hooks are all empty by default, so a host can call any of them
 * on every tab; reload and reselection fall through to refresh and scrollToTop unless a tab
 * overrides them.
 */
package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;

/**
 * A tab of a home screen: the host gives it an id, tells it when it is reselected and asks it to
 * refresh, reload or scroll to the top. Tabs override what applies to them.
 */
public abstract class RefreshableTab extends BaseLifecycleFragment {
    /**
     * Stays 0 until the host calls setFragmentId.
     */
    private int fragmentId;

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    /**
     * First load of the tab's content, once it is shown.
     */
    public void onLazyLoad() {
    }

    public void refresh() {
    }

    public void reload() {
        refresh();
    }

    public void scrollToTop() {
    }

    public void stopRefreshing() {
    }

    /**
     * The tab was selected again while showing: it goes back to its top.
     */
    public void onReselected() {
        scrollToTop();
    }

    /**
     * Forwards to onReselected, so a subclass that overrides only onReselected changes both paths.
     */
    public void onTabReselected() {
        onReselected();
    }
}
