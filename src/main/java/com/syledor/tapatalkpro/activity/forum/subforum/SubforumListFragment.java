/*
 * Builds an expandable subforum list whose content depends on the mode argument. In the categories
 * mode, showList draws the list from the local subforum store. A refresh clears the stored update
 * times and asks ForumRefresher to refresh the forum, and an update_subforum event for the same
 * forum then redraws the list. The followed list is read from SubforumLoader on every load.
 * onEvent ties both modes to events for this forum id, while taps and long-press actions go to
 * SubforumNavigator and SubforumActionPresenter, whose page callback redraws the rows.
 */
package com.syledor.tapatalkpro.activity.forum.subforum;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.base.BaseActivity;
import com.syledor.base.BaseForumActivity;
import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.action.forum.ForumRefresher;
import com.syledor.tapatalkpro.action.subforum.SubforumLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubforumNavigator;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A page of the forum's browse tab: mode 0 lists the forum's categories with their subforums,
 * from the stored subforum tree (read from the forum with get_forum when missing, older than a
 * day, or on pull to refresh); mode 1 lists the subforums the user follows. A tap opens the
 * subforum, a long press its actions (follow, unfollow, mark read, share).
 */
public final class SubforumListFragment extends RecyclerFragment implements SubforumListener, LifecyclePageListener {
    /**
     * Read once in onActivityCreated; any mode other than 0 behaves as the followed list.
     */
    public static final int MODE_CATEGORIES = 0;
    public static final int MODE_SUBSCRIBED = 1;

    /**
     * The id from the arguments, used only to match events; the store is read with
     * forumStatus.getForumId() instead.
     */
    private int forumId;
    private int mode;
    private ForumStatus forumStatus;
    private SubforumExpandableAdapter adapter;
    private SubforumActionPresenter presenter;

    public static SubforumListFragment newInstance(Integer forumId, int mode) {
        SubforumListFragment fragment = new SubforumListFragment();
        Bundle args = new Bundle();
        // A null id is stored as 0, which matches only events whose forum id is 0.
        args.putInt("forum_id", forumId == null ? 0 : forumId);
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        forumId = getArguments().getInt("forum_id");
        mode = getArguments().getInt("mode");
        // The host must be a BaseForumActivity; any other activity makes this cast fail.
        forumStatus = ((BaseForumActivity) getActivity()).getForumStatus();
        presenter = new SubforumActionPresenter(forumStatus, activity);
        presenter.setPageListener(this);
        // Passing null gives the manager no saved expansion state to restore.
        RecyclerViewExpandableItemManager expandableManager = new RecyclerViewExpandableItemManager(null);
        adapter = new SubforumExpandableAdapter(activity, forumStatus, expandableManager, false);
        adapter.setListener(this);
        adapter.setIconsVisible(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(expandableManager.createWrappedAdapter(adapter));
        expandableManager.attachRecyclerView(recyclerView);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        // The loading view stays until the stored tree is drawn or a load finishes.
        showLoading();
        boolean shown = showList();
        if (mode == MODE_CATEGORIES) {
            // A refresh is queued even when stored data was shown; without force, the stored
            // update times are kept.
            fetchTree(false);
            if (shown) {
                // A recent stored tree is not read again; what is shown is current.
                stopLoading();
            }
        } else {
            loadSubscribed();
        }
    }

    /**
     * Reads the list again from the forum.
     */
    public void reloadList() {
        // Without a forum status no request can be made, so the spinner is not even started.
        if (forumStatus == null) {
            return;
        }
        setRefreshing(true);
        if (mode == MODE_CATEGORIES) {
            fetchTree(true);
        } else {
            loadSubscribed();
        }
    }

    /**
     * Shows the stored categories, each with its subforums; false when none are stored (or the
     * list is not the categories one).
     */
    private boolean showList() {
        // The followed list has no stored copy, so nothing is shown before it loads.
        if (mode != MODE_CATEGORIES) {
            return false;
        }
        ArrayList<Subforum> categories = DaoManager.getSubforumDao().getCategories(forumStatus.getForumId());
        // With nothing stored, the loading view stays until the tree arrives through
        // update_subforum.
        if (categories.isEmpty()) {
            return false;
        }
        adapter.setSubforums(categories, true);
        adapter.refresh();
        hideLoading();
        hideEmptyView();
        return true;
    }

    /**
     * Reads the forum's subforum tree in the background (SubforumLoader); force reads it even
     * when the stored one is recent. The list is shown again when it is stored
     * ("update_subforum").
     */
    private void fetchTree(boolean force) {
        if (force) {
            // Both stored update-time keys, one for the forum and one for the forum with the user
            // id, are removed and committed before the refresh is queued.
            SharedPreferences.Editor editor = PreferenceUtil.getPreferences(activity).edit();
            editor.remove(PreferenceUtil.SUBFORUM_UPDATE_TIME + forumStatus.getForumId());
            editor.remove(PreferenceUtil.SUBFORUM_UPDATE_TIME + forumStatus.getForumId() + forumStatus.getUserId());
            editor.commit();
        }
        ForumRefresher.queueStatusRefresh(activity, forumStatus, false, false, false);
    }

    private void loadSubscribed() {
        // Every call starts a new request; results arrive on the main thread and are dropped once
        // the fragment's lifecycle ends.
        new SubforumLoader(forumStatus, activity).loadSubforums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ArrayList<Subforum>>bindToLifecycle())
                .subscribe(new Subscriber<ArrayList<Subforum>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopLoading();
                        // On error the current rows stay, and the empty text appears only if there
                        // are none.
                        showEmpty();
                    }

                    @Override
                    public void onNext(ArrayList<Subforum> subforums) {
                        stopLoading();
                        // The new rows replace the old ones instead of being added to them.
                        adapter.clear();
                        adapter.setSubforums(subforums, false);
                        adapter.refresh();
                        showEmpty();
                    }
                });
    }

    private void stopLoading() {
        hideLoading();
        setRefreshing(false);
    }

    private void showEmpty() {
        // The text depends on the mode, for example no_subscribed for the followed list.
        if (adapter.getGroupCount() == 0) {
            showEmptyStateText(getString(mode == MODE_CATEGORIES ? R.string.no_forums : R.string.no_subscribed),
                    R.drawable.empty_forum);
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        if (message == null || forumStatus == null || adapter == null) {
            return;
        }
        String name = message.getEventName();
        // The forum id can come under either of two keys, and forumid is tried first.
        Object eventForumId = message.getParams().get("forumid");
        if (eventForumId == null) {
            eventForumId = message.getParams().get("tapatalk_forumid");
        }
        // Compared as strings, so an Integer 42 and a String "42" both match forumId 42; a missing
        // id becomes "null" and never matches.
        if (!String.valueOf(forumId).equals(String.valueOf(eventForumId))) {
            return;
        }
        if ("com.tapatalk.fiatforumcom|update_subforum".equals(name)) {
            // The tree was stored, or a subforum was followed, unfollowed or marked read.
            if (mode == MODE_CATEGORIES) {
                // In the categories mode the stored tree is drawn again, whatever the change was.
                stopLoading();
                showList();
                showEmpty();
            } else if (message.getParams().containsKey("action")) {
                // The action key marks a change to which subforums are followed, so the followed
                // list is fetched again; without it only the rows are redrawn.
                loadSubscribed();
            } else {
                adapter.refresh();
            }
        } else if ("com.tapatalk.fiatforumcom|get_category_subforum_error".equals(name) && mode == MODE_CATEGORIES) {
            stopLoading();
            // Uses the forum's own permission text when it sent one, otherwise the network error
            // text, and shows it only when nothing is listed yet.
            String text = (String) message.getParams().get("permission_error_txt");
            if (adapter.getGroupCount() == 0) {
                showEmptyStateText(StringUtils.isEmpty(text) ? getString(R.string.network_error) : text, R.drawable.empty_forum);
            }
        }
    }

    @Override
    public void onSubforumClick(Subforum subforum) {
        if (subforum == null) {
            return;
        }
        // Opening the subforum is left to SubforumNavigator, with this forum's status.
        new SubforumNavigator((BaseActivity) getActivity(), forumStatus).openSubforum(subforum);
    }

    @Override
    public void onSubforumSubscribe(Subforum subforum) {
        // A subforum without an id cannot be followed, so the action is ignored.
        if (subforum == null || subforum.getSubforumId() == null) {
            return;
        }
        // Handed to the presenter's openSubforum together with this fragment, which is also the
        // presenter's page listener.
        presenter.openSubforum(getActivity(), subforum, this);
    }

    @Override
    public void onSubforumUnsubscribe(Subforum subforum) {
        if (subforum == null || subforum.getSubforumId() == null) {
            return;
        }
        // The presenter sets the subscribed state to false; the rows are redrawn when
        // onPageChanged reports it.
        presenter.setSubscribed(subforum, false);
    }

    @Override
    public void onPageChanged(int action) {
        // After follow (0), unfollow (1) or mark read (2) the rows show their new state.
        adapter.refresh();
    }
}
