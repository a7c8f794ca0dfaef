/*
 * Shows a subforum's child subforums above its topics and pages through the topics. nextStart
 * counts the topics received so far; lastPage is set when a page comes back with fewer than
 * PAGE_SIZE topics, and isLoading blocks a second request while one runs. Scrolling,
 * pull-to-refresh and the hosting activity only post messages to ForumListHandler, which calls
 * back into the static helpers at the bottom. Results arrive through onTopicsLoaded and
 * onLoadError, which again hand off to the handler.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.syledor.base.BaseActivity;
import com.syledor.base.BaseForumActivity;
import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A subforum's list: its child subforums, then its topics (get_topic), 20 at a time as the list
 * is scrolled; each page starts after the topics already shown. Pull to refresh reads it again.
 * The steps go through ForumListHandler: REFRESH clears the list and loads the first page, LOAD
 * loads the next one.
 */
public final class SubforumFragment extends RecyclerFragment
        implements TopicResultCallback, TopicErrorCallback, TopicListAdapter.SubforumClickListener {
    /**
     * A page shorter than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;

    Subforum subforum;
    ForumStatus forumStatus;
    TopicListAdapter adapter;
    TopicListLoader loader;
    ForumListHandler handler;
    /** A page is being read. */
    boolean isLoading;
    /** The last page came. */
    boolean lastPage;
    /** The first topic of the next page. */
    int nextStart;
    /**
     * Message of the last failed read, cleared when a new read starts and shown in the empty view.
     */
    private String errorText;

    public static SubforumFragment newInstance(Subforum subforum) {
        SubforumFragment fragment = new SubforumFragment();
        Bundle args = new Bundle();
        args.putSerializable("subforum", subforum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subforum comes from the arguments set in newInstance, and the forum status from the
        // hosting activity, which must be a BaseForumActivity.
        subforum = (Subforum) getArguments().getSerializable("subforum");
        forumStatus = ((BaseForumActivity) getActivity()).getForumStatus();
        adapter = new TopicListAdapter(activity, forumStatus, "channel_forumnormalcard");
        adapter.setSubforumClickListener(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads when scrolling down with the last visible row within 5 of the end: with 40
                // items, row 35 gives 35 + 5 >= 40 and posts LOAD; scrolling up never loads.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= adapter.getItemCount()) {
                    handler.sendEmptyMessage(ForumListHandler.LOAD);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.sendEmptyMessage(ForumListHandler.REFRESH);
            }
        });
        // Created after the listeners are set, but those listeners only fire on later user input,
        // when loader and handler already exist.
        loader = new TopicListLoader(forumStatus, activity);
        handler = new ForumListHandler(activity, this);
        // Child subforums come from the local DAO, not from a request, so they show before any
        // topic arrives.
        adapter.setSubforums(DaoManager.getSubforumDao().getChildSubforums(forumStatus.getForumId(), subforum.getSubforumId()));
        // A category holding only subforums (sub-only) has no topics of its own.
        if (Boolean.TRUE.equals(subforum.isSubOnly())) {
            // A set lastPage stops loadTopics from ever requesting topics for this subforum.
            lastPage = true;
            updateView();
            return;
        }
        showLoading();
        loadTopics(false, false);
    }

    /**
     * Reads the next page unless one is being read or the last one came. refresh reads from the
     * first topic again.
     */
    final void loadTopics(boolean refresh, boolean silent) {
        // A refresh gets past lastPage but not past isLoading, so a refresh posted while a page is
        // in flight is dropped.
        if (isLoading || (lastPage && !refresh) || loader == null) {
            return;
        }
        if (refresh) {
            nextStart = 0;
            lastPage = false;
        }
        isLoading = true;
        errorText = null;
        // The footer spinner is only for later pages; the first page uses the full-screen loading
        // view shown by the caller.
        if (!silent && nextStart > 0) {
            adapter.showLoading(true);
        }
        // The offset sent is nextStart, for example 40 after two full pages.
        loader.loadTopics(subforum.getSubforumId(), this, this, nextStart);
    }

    /**
     * Ends a read: the spinners go, and a failed first page shows its message.
     */
    final void stopLoading(boolean success) {
        isLoading = false;
        hideLoading();
        setRefreshing(false);
        adapter.showLoading(false);
        // A failed later page keeps the list as it is; only an empty topic list shows the error.
        if (!success && adapter.getTopics().isEmpty() && !StringUtils.isEmpty(errorText)) {
            showEmptyStateText(errorText, R.drawable.empty_topic);
        }
    }

    /**
     * Shows the empty view when there is nothing to list.
     */
    public void updateView() {
        // The count includes child subforums, so a subforum with children but no topics shows no
        // empty view.
        if (adapter.getItemCount() == 0) {
            showEmptyStateText(StringUtils.isEmpty(errorText) ? getString(R.string.no_topic) : errorText,
                    R.drawable.empty_topic);
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onTopicsLoaded(TopicFeedState results) {
        // A result that arrives after the fragment was detached is dropped, since its views and
        // resources are gone.
        if (!isAdded()) {
            return;
        }
        if (nextStart == 0) {
            // A new first page replaces the topics shown.
            ArrayList<Object> stale = new ArrayList<Object>();
            for (Object item : adapter.getDataList()) {
                if (item instanceof Topic) {
                    stale.add(item);
                }
            }
            adapter.getDataList().removeAll(stale);
        }
        List<Topic> topics = results == null ? null : results.getTopics();
        // Null results or null topics count as 0, which also marks this as the last page.
        int count = topics == null ? 0 : topics.size();
        adapter.addTopics(topics);
        nextStart += count;
        // A full page of 20 keeps paging and 13 topics stop it; a subforum with exactly 20 topics
        // needs one more request that returns 0.
        lastPage = count < PAGE_SIZE;
        handler.sendEmptyMessage(ForumListHandler.AUTOREFRESH);
    }

    @Override
    public void onLoadError(String error, int resultCode, String url) {
        if (!isAdded()) {
            return;
        }
        // An empty error falls back to the generic network error text, so the empty view always
        // has a message.
        errorText = StringUtils.isEmpty(error) ? getString(R.string.network_error) : error;
        handler.sendEmptyMessage(ForumListHandler.MARK_ALL_TOPIC_READ);
    }

    @Override
    public void onSubforumClick(Subforum child) {
        new SubforumNavigator((BaseActivity) getActivity(), forumStatus).openSubforum(child);
    }

    /** REFRESH: the list starts again. */
    static void resetForRefresh(SubforumFragment fragment) {
        fragment.isLoading = false;
        fragment.adapter.setSubforums(DaoManager.getSubforumDao().getChildSubforums(
                fragment.forumStatus.getForumId(), fragment.subforum.getSubforumId()));
        fragment.nextStart = 0;
        // A sub-only subforum stays at its last page after a refresh, so no topics are requested
        // for it.
        fragment.lastPage = Boolean.TRUE.equals(fragment.subforum.isSubOnly());
    }

    /** LOAD: the next page follows the topics shown. */
    static Object moveToNextPage(SubforumFragment fragment) {
        // The offset is taken from the topics the adapter holds, so it matches what is actually
        // shown.
        fragment.nextStart = fragment.adapter.getTopics().size();
        return fragment.nextStart;
    }

    /** Reads a page (refresh: from the first topic). */
    static void loadPage(SubforumFragment fragment, boolean refresh, boolean silent) {
        // Only a refresh at offset 0 restarts the list; a refresh with a non-zero offset reads the
        // next page instead.
        if (refresh && fragment.nextStart == 0) {
            fragment.lastPage = Boolean.TRUE.equals(fragment.subforum.isSubOnly());
            if (fragment.lastPage) {
                // A sub-only subforum ends the refresh here: the spinners stop and the empty view
                // is updated without any request.
                fragment.stopLoading(true);
                fragment.updateView();
                return;
            }
            fragment.loadTopics(true, silent);
        } else {
            fragment.loadTopics(false, silent);
        }
    }

    /** A read ended, successfully or not. */
    static void stopLoading(SubforumFragment fragment, boolean success) {
        fragment.stopLoading(success);
    }
}
