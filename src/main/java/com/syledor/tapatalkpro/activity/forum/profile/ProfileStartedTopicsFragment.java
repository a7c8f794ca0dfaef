/*
 * Shows the topics a user started as a paged list and opens a topic's thread when its row is
 * clicked. onActivityCreated attaches the listeners and reads the forum and user from the host, or
 * from the forum's own account if there is no host. It then builds the adapter and starts the
 * first load. loadTopics sends either a paged search, handled by StartedTopicsSearchCallback, or a
 * single user-topics request, handled by StartedTopicsUserTopicsCallback. Both callbacks write to
 * this fragment's fields and expect the adapter to exist already. As in the replies list, loading,
 * page and hasMore are shared with the callbacks and gate both onScroll's next-page request and
 * the host's swipe-to-refresh.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicSearcher;
import com.syledor.tapatalkpro.action.UserInfoRequester;
import com.syledor.tapatalkpro.composer.ForumTopicListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of topics the user started. Clicking a topic opens its thread. Like the replies tab,
 * the host is held per instance.
 */
public final class ProfileStartedTopicsFragment extends BaseLifecycleFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    ProfileFragment2 host;
    private ForumStatus forumStatus;
    View footerView;
    private String userName;
    private Activity activity;
    public ListView listView;
    /**
     * Holds every row loaded so far; the search callback adds each page here and then gives the
     * adapter the whole list.
     */
    List<Object> items = new ArrayList<Object>();
    public ForumTopicListAdapter adapter;
    private boolean advancedSearch = true;
    int page = 1;
    boolean loading = false;
    boolean hasMore = true;
    /**
     * When set, an empty later page moves page back by one, so the next scroll asks for that page
     * again.
     */
    boolean retryOnEmpty = false;
    public int pageSize = 20;
    private String userId;
    /**
     * Progress view from the layout; the callbacks hide it once a result is shown.
     */
    public View loadingView;

    public static ProfileStartedTopicsFragment newInstance(ProfileFragment2 host) {
        ProfileStartedTopicsFragment profileStartedTopicsFragment = new ProfileStartedTopicsFragment();
        // Assigns the host of this instance only.
        profileStartedTopicsFragment.host = host;
        return profileStartedTopicsFragment;
    }

    /**
     * The footer is shown only for follow-up pages. Which request is sent depends on
     * advancedSearch, which onActivityCreated sets before the first call.
     */
    private void loadTopics(boolean refresh) {
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        loading = true;
        if (advancedSearch) {
            TopicSearcher searcher = new TopicSearcher(activity, forumStatus);
            searcher.searchTopics("", false, false, userId, userName, "", "", page, refresh, true,
                    new StartedTopicsSearchCallback(this, refresh));
        } else {
            UserInfoRequester requester = new UserInfoRequester(activity, forumStatus);
            requester.getUserTopics(userName, userId, new StartedTopicsUserTopicsCallback(this));
        }
    }

    public final void refresh() {
        hasMore = true;
        page = 1;
        loadTopics(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // listView is created in onCreateView, which runs before this method, so the listeners can
        // be attached here.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // ---add a footerView---
        footerView = new TapaTalkLoading(activity);
        if (getParentFragment() instanceof ProfileFragment2) {
            // A parent ProfileFragment2 takes the place of any host given to newInstance.
            host = (ProfileFragment2) getParentFragment();
        }
        if (host != null) {
            forumStatus = host.getForumStatus();
        }
        if (host != null) {
            if (host.getUserId() != null) {
                userId = host.getUserId();
            }
            userName = host.getUserName();
        } else {
            userId = forumStatus.tapatalkForum.getUserId();
            userName = forumStatus.tapatalkForum.getUserName();
        }
        adapter = new ForumTopicListAdapter(host, forumStatus, forumStatus.getUrl(), userName, userId, loadingView, this);
        adapter.getItems().addAll(items);
        // Adding and then removing the footer before setAdapter makes the list wrap its adapter,
        // so loadTopics can add the footer later; older Android versions allow addFooterView after
        // setAdapter only for an adapter wrapped this way.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        listView.setAdapter(adapter);
        // Without a forum status, the single user-topics request is used instead of the paged
        // search.
        advancedSearch = forumStatus != null ? forumStatus.isAdvancedSearch() : false;
        loadTopics(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.startpost_layout, null);
        listView = (ListView) rootView.findViewById(R.id.startpost_listView);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        loadingView = rootView.findViewById(R.id.progress);
        return rootView;
    }

    /**
     * Only Topic rows react, so placeholder rows are ignored. A position past the last item, such
     * as the footer row, throws inside get and is caught and logged below.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            if (adapter != null) {
                adapter.selectedPosition = position;
                if (adapter.getItems().get(position) instanceof Topic) {
                    // The topic is marked as having no new posts and the list is redrawn before
                    // its thread opens, so the row updates at once.
                    if (forumStatus != null) {
                        ((Topic) adapter.getItems().get(position)).setNewPost(false);
                        adapter.notifyDataSetChanged();
                        new OpenThreadBuilder(activity, forumStatus.getId(), 1).setTopic((Topic) adapter.getItems().get(position))
                                .setTapatalkForum(forumStatus.tapatalkForum).start();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /**
         * change the status of swipe refresh view
         */
        View topChild = view.getChildAt(0);
        // Same scroll-offset estimate as the replies list; swipe-to-refresh is allowed only at
        // offset 0 while nothing is loading.
        int topOffset = topChild == null ? 0 : -topChild.getTop() + view.getFirstVisiblePosition() * topChild.getHeight();
        if (topOffset == 0 && !loading) {
            host.getRefreshLayout().setEnabled(true);
        } else {
            host.getRefreshLayout().setEnabled(false);
        }

        // loading stays true until the callback runs, so reaching the end of the list starts one
        // load per page, not one per scroll event.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount && hasMore && !loading) {
            page = page + 1;
            loadTopics(false);
        }
    }
}
