/*
 * Shows one user's replies as a list that fills page by page. onActivityCreated reads the forum
 * and user from the host and starts the first load, and onScroll asks for the next page once the
 * last row is visible. loadTopics hands each result to RepliesSearchCallback or
 * RepliesUserTopicsCallback, which write straight into this fragment's package-private fields.
 * loadTopics sets loading and the callback clears it; the callbacks also decide when paging stops
 * through hasMore.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.TopicSearcher;
import com.syledor.tapatalkpro.action.UserInfoRequester;
import com.syledor.tapatalkpro.composer.ProfileTopicListAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's replies, loaded on demand as the list is scrolled to its end. The host
 * is held per instance and set by newInstance.
 */
public final class ProfileRepliesFragment extends BaseLifecycleFragment implements AbsListView.OnScrollListener {
    ProfileFragment2 host;
    private Activity activity;
    ForumStatus forumStatus;
    String userId;
    String userName;
    View footerView;
    public TapaTalkLoading loadingView;
    ListView listView;
    /**
     * Staging buffer for the rows of one result; the callbacks fill it, hand it to the adapter and
     * then clear it.
     */
    List<Object> items = new ArrayList<Object>();
    ProfileTopicListAdapter adapter;
    private boolean advancedSearch = true;
    /**
     * One-based number of the last requested page; onScroll raises it before each further load and
     * refresh sets it back to 1.
     */
    int page = 1;
    /**
     * True from the start of a request until its callback runs; onScroll checks it so no second
     * page is requested meanwhile.
     */
    boolean loading = false;
    /**
     * Set false by a callback when a page comes back short or empty, which stops onScroll from
     * asking for more.
     */
    boolean hasMore = true;
    boolean retryOnEmpty = false;
    /**
     * A page with fewer rows than this is taken as the last one; for example, 13 rows against 20
     * ends paging.
     */
    public int pageSize = 20;

    public static ProfileRepliesFragment newInstance(ProfileFragment2 host) {
        ProfileRepliesFragment profileRepliesFragment = new ProfileRepliesFragment();
        // Assigns the host of this instance only; other live instances keep their own.
        profileRepliesFragment.host = host;
        return profileRepliesFragment;
    }

    private void loadTopics(boolean refresh) {
        // For a follow-up page the loading footer goes at the end of the list; the search callback
        // removes it when the non-reset result arrives.
        if (!refresh && listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        loading = true;
        // The search path asks for the current page only; the other path gets all of the user's
        // replies in one request, so its callback ends paging at once.
        if (advancedSearch) {
            TopicSearcher searcher = new TopicSearcher(activity, forumStatus);
            searcher.searchTopics("", false, true, userId, userName, "", "", page, refresh, false,
                    new RepliesSearchCallback(this, refresh));
        } else {
            UserInfoRequester requester = new UserInfoRequester(activity, forumStatus);
            requester.getUserReplyPosts(userName, userId, new RepliesUserTopicsCallback(this));
        }
    }

    /**
     * Starts again from page 1 with reset set, so the search callback drops the old rows before
     * adding the new ones.
     */
    public final void refresh() {
        hasMore = true;
        page = 1;
        loadTopics(true);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // ---add a footerView---
        footerView = new TapaTalkLoading(activity);
        // A parent ProfileFragment2 takes the place of any host given to newInstance.
        if (getParentFragment() instanceof ProfileFragment2) {
            host = (ProfileFragment2) getParentFragment();
        }
        if (host != null) {
            forumStatus = host.getForumStatus();
        }
        if (host != null) {

            // A null user id from the host leaves userId as it was.
            if (host.getUserId() != null) {
                userId = host.getUserId();
            }
            forumStatus = host.getForumStatus();
            userName = host.getUserName();
        }
        // forumStatus is set only from the host above, so a host must be present by this point.
        advancedSearch = forumStatus.isAdvancedSearch();
        loadTopics(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replies_layout, null);
        listView = (ListView) rootView.findViewById(R.id.replies_list);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(this);
        loadingView = (TapaTalkLoading) rootView.findViewById(R.id.progress);
        return rootView;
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
        // Estimates how far the list has scrolled: first row at position 0 with top 0 gives 0;
        // position 2, rows 100 px tall and top -30 gives 30 + 200 = 230.
        int topOffset = topChild == null ? 0 : -topChild.getTop() + view.getFirstVisiblePosition() * topChild.getHeight();
        if (topOffset == 0 && !loading) {
            host.getRefreshLayout().setEnabled(true);
        } else {
            host.getRefreshLayout().setEnabled(false);
        }

        // Loads the next page once the last row, footer included, is visible: first 12 plus 8
        // visible equals a total of 20. An empty list never triggers this.
        if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount && hasMore && !loading) {
            page = page + 1;
            loadTopics(false);
        }
    }

}
