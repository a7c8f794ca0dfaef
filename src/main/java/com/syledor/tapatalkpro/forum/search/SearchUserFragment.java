/*
 * User search tab. A keyword is sent as a one-page, 50-result user search, UserSearchFunc chains a
 * follow-status lookup for the users found, and UserSearchSubscriber puts them into a
 * UserSearchAdapter on the main thread. onActivityCreated must run before search, since it sets
 * the activity, forum status and adapter that search uses.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;

import com.syledor.base.BaseForumActivity;
import com.syledor.tapatalkpro.action.forumpm.PmSearchTask;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class SearchUserFragment extends AbstractSearchFragment {
    BaseForumActivity activity;
    UserSearchAdapter adapter;
    ForumStatus forumStatus;

    static SearchUserFragment newInstance() {
        return new SearchUserFragment();
    }

    @Override
    final void onPageStart(int page) {

    }

    @Override
    protected final void search(String keyword, boolean isAdvanceSearch) {
        this.keyword = keyword;
        // A null keyword or a repeat of the last one makes no request, so submitting the same text
        // twice keeps the current list.
        if (this.keyword == null || this.keyword.equals(lastKeyword)) return;
        final String currentKeyword = this.keyword;
        final String forumId = forumStatus.getForumId();
        hideEmptyView();
        adapter.clearUsers();
        recyclerView.setFootViewVisible(true);
        // The work runs on the io scheduler and results arrive on the main thread; the lifecycle
        // binding ends the subscription when the fragment's lifecycle ends.
        new PmSearchTask(forumStatus, activity)
                .searchUsers(currentKeyword, 1, 50)
                .flatMap(new UserSearchFunc(this, forumId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new UserSearchSubscriber(this));
        // lastKeyword is set as soon as the request is subscribed, not when results arrive, so a
        // repeat submit while loading is also skipped.
        lastKeyword = this.keyword;
    }

    @Override
    final void onDataLoaded(ArrayList list) {

    }

    @Override
    final void refreshAdapter() {
        adapter.clearUsers();
    }

    @Override
    final void resetAdapter() {

    }

    @Override
    public final void onLoadMore() {

    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseForumActivity) getActivity();
        forumStatus = activity.getForumStatus();
        setRefreshEnabled(false);
        adapter = new UserSearchAdapter(activity, new UserActionHandler(this));
        CustomizeLinearLayoutManager customizeLinearLayoutManager =
                new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(customizeLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new UserListItemDecoration(this));
    }

    @Override
    public final void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }

        // On the follow-update event the whole list is redrawn so the rows show the current follow
        // state.
        if ("com.tapatalk.fiatforumcom|update_follow_user".equals(message.getEventName())) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
