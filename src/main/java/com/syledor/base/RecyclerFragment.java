/*
 * Base fragment for list screens. It inflates a layout with a swipe-refresh container, a recycler
 * view, a full-screen loader and a stub for an empty state, and offers helpers to switch between
 * these states. A title set through setTitle2 goes to the host's action bar once the activity
 * exists and again each time the fragment becomes visible. Subclasses may swap the layout through
 * getLayoutRes.
 */
package com.syledor.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

/**
 * Make RecyclerFragment more easily
 */
public class RecyclerFragment extends BaseLifecycleFragment {

    public MultiSwipeRefreshLayout swipeRefresh;
    public TkRecyclerView recyclerView;
    protected TapaTalkLoading loadingView;
    public BaseActivity activity;
    private String emptyMessage;
    private View emptyView;
    private ImageView emptyIconView;
    private String title;
    @DrawableRes
    private int emptyIcon;
    private TextView emptyMessageView;
    private ActionBar actionBar;

    /**
     * An override must contain a refresh_layout of the same type, because onCreateView calls into
     * it at once. showLoading also needs full_loading, and the empty state needs a no_data
     * ViewStub.
     */
    protected int getLayoutRes() {
        return R.layout.base_recycerview_lay;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // The host and its action bar are cached before the title is applied, since
        // onKeywordSubmit does nothing while either is null.
        actionBar = activity.getSupportActionBar();
        onKeywordSubmit(title);
    }


    /**
     * showEmptyView fills the views only when it first inflates them, so the settings that follow
     * refresh an empty view that is already showing. The message goes to setText as a resource id.
     */
    public final void showEmptyStateRes(@StringRes int message, @DrawableRes int icon) {
        this.emptyMessage = getString(message);
        this.emptyIcon = icon;
        showEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIconView.setImageResource(emptyIcon);
            emptyMessageView.setText(message);
        }
    }

    public final void setTitle2(String title) {
        this.title = title;
        // Applied at once only if the activity is already attached; otherwise onActivityCreated
        // applies it.
        onKeywordSubmit(title);
    }

    public final void showEmptyStateText(String message, @DrawableRes int icon) {
        this.emptyMessage = message;
        this.emptyIcon = icon;
        showEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyIconView.setImageResource(emptyIcon);
            emptyMessageView.setText(emptyMessage);
        }
    }

    /**
     * Every call re-enables pull-to-refresh. While the full-screen loader is visible the pull
     * spinner is left as it is, so the two indicators do not show together.
     */
    public final void setRefreshing(boolean isRefreshing) {
        if (swipeRefresh == null) {
            return;
        }
        swipeRefresh.setEnabled(true);
        boolean full = loadingView != null && loadingView.getVisibility() == View.VISIBLE;
        if (full) {
            return;
        }
        swipeRefresh.setRefreshing(isRefreshing);
    }

    public final void setRefreshEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        swipeRefresh = (MultiSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());
        recyclerView = (TkRecyclerView) root.findViewById(R.id.recyclerview);
        loadingView = (TapaTalkLoading) root.findViewById(R.id.full_loading);
        // Drops any empty view from an earlier view hierarchy, so showEmptyView inflates the stub
        // in the new one.
        emptyView = null;
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The title is re-applied each time the fragment becomes visible, replacing whatever
        // another fragment set on the shared action bar.
        if (getUserVisibleHint()) {
            onKeywordSubmit(title);
        }
    }

    private void onKeywordSubmit(String query) {
        if (activity == null || actionBar == null) {
            return;
        }
        // A title that StringUtils.isEmpty accepts leaves the current action bar title in place.
        if (StringUtils.isEmpty(query)) {
            return;
        }
        actionBar.setTitle(query);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and the stub is not
     * looked up again until the view is recreated.
     */
    protected final void showEmptyView() {
        if (emptyView == null) {
            if (getView() == null) {
                return;
            }
            // Throws if the layout has no no_data stub. Until the view is recreated, inflation
            // happens once per view.
            emptyView = ((ViewStub) getView().findViewById(R.id.no_data)).inflate();
            if (emptyView == null) {
                return;
            }
            emptyIconView = (ImageView) emptyView.findViewById(R.id.message_icon);
            emptyMessageView = (TextView) emptyView.findViewById(R.id.message_text);
            emptyView.setVisibility(View.VISIBLE);
            emptyIconView.setImageResource(emptyIcon);
            emptyMessageView.setText(emptyMessage);
        }
    }

    public final void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void showLoading() {
        // Stops the pull spinner so only the full loader shows. Both views must exist, so
        // onCreateView must have run.
        loadingView.setVisibility(View.VISIBLE);
        swipeRefresh.setRefreshing(false);
    }

    public final void hideLoading() {
        // Null-checked, unlike showLoading, so it can be called even when the layout has no
        // loader.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The dimension is truncated to int, so 16.8 becomes 16, and top and bottom padding
            // are set to 0.
            int space = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(space, 0, space, 0);
        }
    }
}
