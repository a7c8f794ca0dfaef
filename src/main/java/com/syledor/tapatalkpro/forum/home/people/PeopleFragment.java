/*
 * Shows a paged list of forum people: members, online users where the member list is not
 * supported, or inactive users awaiting approval. loadPeople picks a source by list type and forum
 * support and fetches 20 rows per page. It adds follow status through FollowStatusMapper and feeds
 * the page to ListSubscriber. LoadCompleteAction advances pageIndex, and the loading flag keeps at
 * most one request running. onActivityCreated must run before any load, since it sets forumStatus,
 * the loaders and the adapter.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;

import com.syledor.base.BaseForumActivity;
import com.syledor.base.LazyFragment;
import com.syledor.tapatalkpro.action.OnlineUsersLoader;
import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.action.subforum.MemberListManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.tapatalk.fiatforumcom.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PeopleFragment extends LazyFragment {

    /**
     * Taken from the hosting BaseForumActivity. When it is null the screen shows only the
     * no-permission state and loadData does nothing.
     */
    ForumStatus forumStatus;
    MemberListManager userActionLoader;
    private OnlineUsersLoader memberLoader;
    /**
     * A value of 1 makes the adapter and UserClickListener treat rows as inactive users awaiting
     * approval.
     */
    int listType;
    boolean hasHeadSpace;
    /**
     * Zero-based page number. LoadCompleteAction increments it after each delivered page, and the
     * update_member_list event resets it to 0.
     */
    int pageIndex;
    boolean loading;
    PeopleAdapter userAdapter;

    public static PeopleFragment newInstance(int type, boolean hasHeadSpace) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("has_head_space", hasHeadSpace);
        PeopleFragment peopleFragment = new PeopleFragment();
        peopleFragment.setArguments(args);
        return peopleFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        listType = bundle.getInt("type", 0);
        hasHeadSpace = bundle.getBoolean("has_head_space", false);
        // Only a BaseForumActivity host supplies a ForumStatus; any other host leaves it null.
        if (activity instanceof BaseForumActivity) {
            forumStatus = ((BaseForumActivity) activity).getForumStatus();
        }

        if (forumStatus == null) {
            hideLoading();
            showNoPermission();
            return;
        }

        pageIndex = 0;

        memberLoader = new OnlineUsersLoader(activity, forumStatus);
        userActionLoader = new MemberListManager(activity, forumStatus);
        userAdapter = new PeopleAdapter(activity, forumStatus.getCurrentUserName(),
                                              forumStatus.getId(), forumStatus.getUserId());
        recyclerView.setLayoutManager(new CustomizeLinearLayoutManager(activity));
        recyclerView.setAdapter(userAdapter);
        recyclerView.setLoadingListener(new LoadMoreListener(this));
        recyclerView.addItemDecoration(new TopSpaceDecoration(this));
        setRefreshEnabled(false);
        // Any type other than 1 is shown by the adapter as type 0.
        userAdapter.setListType(listType == 1 ? 1 : 0);
        userAdapter.setClickListener(new UserClickListener(this));
        showEmptyView();
    }

    void showNoPermission() {
        showEmptyStateRes(R.string.no_permission_search, R.drawable.empty_icon_people);
    }

    /**
     * The loading flag is set here; LoadCompleteAction, or the end of the request, clears it.
     */
    void loadPeople() {
        if (loading) {
            return;
        }
        loading = true;

        // Pages hold 20 rows with an inclusive end, so pageIndex 2 gives rows 40 to 59.
        int start = pageIndex * 20;
        int end = start + 20 - 1;

        Observable<OnlineUsersResult> observable;

        // Type 0 lists members, any other type lists inactive users
        if (listType == 0) {
            if (!forumStatus.isSupportGetMemberList()) {
                // Forums without member list support fall back to the online users loader for type
                // 0, which takes a page number (from 1) and a page size.
                observable = memberLoader.observeOnlineUsers(pageIndex + 1, 20);
            } else {
                observable = userActionLoader.getMemberList(start, end)
                                             .map(new MemberListMapper(this));
            }
        } else {
            if (!forumStatus.isSupportGetInactiveUsers()) {
                // Completes without an item, so LoadCompleteAction is skipped and only
                // ListSubscriber.onCompleted clears the loading flag.
                observable = Observable.empty();
            } else {
                // The switch to the main thread comes before the filter because InactiveUserFilter
                // may show a login dialog. A dropped result leaves pageIndex unchanged, so
                // RefreshCallback reloads the same page.
                observable = userActionLoader.getInactiveUsers(start, end)
                                             .observeOn(AndroidSchedulers.mainThread())
                                             .filter(new InactiveUserFilter(this))
                                             .map(new InactiveUserListMapper(this));
            }
        }

        observable.flatMap(new FollowStatusMapper(this))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doOnNext(new LoadCompleteAction(this))
                  .compose(activity.<OnlineUsersResult>bindToLifecycle())
                  .subscribe(new ListSubscriber(this));
    }

    @Override
    public void loadData() {
        if (forumStatus == null) {
            return;
        }
        loadPeople();
    }

    @Override
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage == null) return;
        // Follow changes redraw only the member list (type 0); inactive-user rows are not redrawn.
        if ("com.tapatalk.fiatforumcom|update_follow_user".equals(eventMessage.getEventName())) {
            if (userAdapter != null && listType == 0) {
                userAdapter.notifyDataSetChanged();
            }
        }
        if (userAdapter != null
                && "com.tapatalk.fiatforumcom|update_member_list".equals(eventMessage.getEventName())) {
            // Resets to the first page and reloads. If a load is still running, loadPeople returns
            // early and no reload happens.
            showLoading();
            userAdapter.showNoPermission();
            pageIndex = 0;
            loadPeople();
        }
    }
}
