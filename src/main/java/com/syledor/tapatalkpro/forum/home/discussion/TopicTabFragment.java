/*
 * Lists one kind of topics of a forum in a pull-to-refresh list that fetches further pages while
 * scrolling. The tab key from the arguments, latest by default, picks the adapter channel and,
 * through TopicListLoader, which topics come; subclasses swap the source by overriding
 * requestPage. The first page loads lazily when the tab first becomes visible. loadPage asks for
 * each later page from the number of topics already shown, and onPage merges the result, notes
 * whether the last page has come and shows an empty or error view. The loading flag keeps one
 * request in flight at a time.
 */
package com.syledor.tapatalkpro.forum.home.discussion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forum.TopicListLoader;
import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListAdapter;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.HideableToolbar;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A page of the forum's topics tab: its latest topics (get_latest_topic), unread topics
 * (get_unread_topic) or the topics the user took part in (get_participated_topic), 20 at a time as
 * the list is scrolled, each page starting after the topics shown. The unread page reports the
 * forum's unread count to the tab title ("topic_updata_unread_count").
 */
public class TopicTabFragment extends RefreshableTab {
    protected ForumStatus forumStatus;
    protected TopicListAdapter adapter;
    protected String tabKey;
    private HideableToolbar.MultiSwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TapaTalkLoading loadingView;
    private View emptyView;
    /**
     * True while a request is in flight; loadPage refuses another until onPage clears it.
     */
    private boolean loading;
    /**
     * Set when a page came back short; stops scroll paging until refresh clears it.
     */
    private boolean lastPage;
    /**
     * Whether the first load has started, so visibility changes load only once.
     */
    private boolean loaded;

    public static TopicTabFragment newInstance(String tabKey, int fragmentId) {
        TopicTabFragment fragment = new TopicTabFragment();
        Bundle args = new Bundle();
        args.putString("tab_key", tabKey);
        fragment.setArguments(args);
        fragment.setFragmentId(fragmentId);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_recycerview_lay, container, false);
        swipeRefresh = (HideableToolbar.MultiSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);
        loadingView = (TapaTalkLoading) root.findViewById(R.id.full_loading);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabKey = getArguments() == null ? "latest" : getArguments().getString("tab_key", "latest");
        // The hosting activity must be a BaseForumActivity, or this cast throws.
        forumStatus = ((BaseForumActivity) getActivity()).getForumStatus();
        adapter = new TopicListAdapter(getActivity(), forumStatus, channel());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads ahead: scrolling down to within 5 rows of the end, e.g. the last visible
                // row at 35 of 40 items, asks for the next page; repeats while one is in flight
                // are dropped by loadPage.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 5 >= adapter.getItemCount()) {
                    loadPage(false);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // The hint may have been set before the views existed, when setUserVisibleHint could not
        // load yet.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without an adapter the views are not set up yet; onActivityCreated loads instead.
        if (isVisibleToUser && adapter != null) {
            onLazyLoad();
        }
    }

    @Override
    public void onLazyLoad() {
        if (!loaded) {
            loaded = true;
            loadingView.setVisibility(View.VISIBLE);
            loadPage(true);
        }
    }

    /** The channel of the topics' "more" menu. */
    private String channel() {
        if ("unread".equals(tabKey)) {
            return "channel_forumnormalcard_unreadtab";
        }
        if ("subscribe".equals(tabKey)) {
            return "channel_forumnormalcard_subscribe_tab";
        }
        return "channel_forumnormalcard";
    }

    /**
     * The page of topics from start on.
     */
    protected Observable<TopicListResult> requestPage(int start) {
        // Passes the tab key, the first index and the page size to the default loader.
        return new TopicListLoader(getActivity(), forumStatus).loadTopics(tabKey, start, TopicListLoader.PAGE_SIZE);
    }

    /**
     * Reads the next page (first: from the first topic again), unless one is being read or the
     * last one came.
     */
    final void loadPage(final boolean first) {
        // A first-page load still goes through after the last page came, but nothing starts while
        // another request runs or without a forum.
        if (loading || (lastPage && !first) || forumStatus == null) {
            return;
        }
        loading = true;
        // A later page starts after the topics already held: with 40 listed it asks from 40.
        final int start = first ? 0 : adapter.getTopics().size();
        if (!first) {
            // The adapter's loading row shows only for later pages; the first page uses the
            // full-screen loading view or the swipe spinner.
            adapter.showLoading(true);
        }
        requestPage(start)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<TopicListResult>bindToLifecycle())
                .subscribe(new Subscriber<TopicListResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is handled as a failed result, with a null result.
                        onPage(first, null);
                    }

                    @Override
                    public void onNext(TopicListResult result) {
                        onPage(first, result);
                    }
                });
    }

    private void onPage(boolean first, TopicListResult result) {
        // Every progress indicator is reset first, whatever the outcome.
        loading = false;
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        adapter.showLoading(false);
        if (result == null || !result.success) {
            // A failure shows an error only on a first load with nothing listed, preferring the
            // server's message over the network error text; a failed later page keeps the rows.
            if (first && adapter.getItemCount() == 0) {
                showEmpty(result == null || StringUtils.isEmpty(result.errorMessage)
                        ? getString(R.string.network_error) : result.errorMessage);
            }
            return;
        }
        if (first) {
            // Old rows are cleared only once a first page has come back successfully, so a failed
            // refresh keeps them.
            adapter.clear();
        }
        int count = result.topics == null ? 0 : result.topics.size();
        adapter.addTopics(result.topics);
        // A short page ends paging: e.g. 12 topics with a page size of 20.
        lastPage = count < TopicListLoader.PAGE_SIZE;
        if (adapter.getItemCount() == 0) {
            showEmpty(getString(R.string.no_topic));
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (first && "unread".equals(tabKey)) {
            EventMessage message = new EventMessage("topic_updata_unread_count");
            message.put("forumid", forumStatus.getId().intValue());
            message.put("topic_tab", tabKey);
            // The reported count is never below the number listed, e.g. totalNum 3 with 20 topics
            // listed reports 20.
            message.put("topic_unread_num", Math.max(result.totalNum, adapter.getTopics().size()));
            EventBus.getDefault().post(message);
        }
    }

    private void showEmpty(String text) {
        if (emptyView == null && getView() != null) {
            emptyView = ((ViewStub) getView().findViewById(R.id.no_data)).inflate();
        }
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.VISIBLE);
        ((ImageView) emptyView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_topic);
        ((TextView) emptyView.findViewById(R.id.message_text)).setText(text);
    }

    @Override
    public void refresh() {
        if (adapter == null) {
            return;
        }
        // Clears the last-page mark, so scroll paging can resume after the new first page.
        lastPage = false;
        swipeRefresh.setRefreshing(true);
        loadPage(true);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        // A topic (un)subscribed or moderated elsewhere: the rows show their new state.
        if (message != null && adapter != null && message.getEventName() != null
                && message.getEventName().startsWith("com.tapatalk.fiatforumcom|moderate_")) {
            adapter.notifyDataSetChanged();
        } else if (message != null && "com.tapatalk.fiatforumcom|refresh_feedlist".equals(message.getEventName())
                && "subscribe".equals(tabKey)) {
            // Only the subscribe tab reloads on a feed refresh event.
            refresh();
        }
    }
}
