/*
 * Runs a user search for the current forum and shows the matches in a list with follow and block
 * state filled in. onActivityCreated takes the forum state from the hosting activity, builds the
 * two search tasks, the adapter and the click handlers, then sets the initialized flag. Only after
 * that does onKeywordSubmit act on keywords. Each search runs in two steps: a user search, then a
 * follow-status lookup that fills in the returned users before the list is filled on the main
 * thread. An update_follow_user event redraws the current rows.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;

import com.syledor.base.BaseForumActivity;
import com.syledor.base.RecyclerFragment;
import com.syledor.tapatalkpro.action.OnlineUsersResult;
import com.syledor.tapatalkpro.action.forumpm.PmSearchTask;
import com.syledor.tapatalkpro.action.social.FollowCallbackAdapter;
import com.syledor.tapatalkpro.action.social.FollowStatusLoader;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.action.subforum.MemberListManager;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.directory.feed.FeedStatus;
import com.syledor.tapatalkpro.directory.feed.FeedStatusDialogs;
import com.syledor.tapatalkpro.forum.home.people.PeopleAdapter;
import com.syledor.tapatalkpro.forum.home.people.PeopleItemListener;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.net.net.ForumIdParser;
import com.tapatalk.fiatforumcom.R;

import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class UserSearchFragment extends RecyclerFragment implements SearchKeywordListener {

    public static UserSearchFragment newInstance() {
        return new UserSearchFragment();
    }

    /**
     * Set only at the end of onActivityCreated, and only once forumStatus was found, so it also
     * shows that the adapter and both search tasks exist.
     */
    private boolean initialized;
    ForumStatus forumStatus;
    PeopleAdapter peopleAdapter;
    private MemberListManager followAction;
    private PmSearchTask forumPmAction;
    private void showSearchHint() {
        showEmptyStateText(activity.getString(R.string.search_a_user), R.drawable.empty_icon_people);
    }

    @Override
    public void onKeywordSubmit(String keyword) {
        // A keyword that arrives before setup, or when no forum state was found, is dropped
        // because the adapter and tasks are still null.
        if (!initialized) return;
        // An empty keyword clears old results and returns to the hint instead of searching.
        if (StringUtils.isEmpty(keyword)) {
            peopleAdapter.clear();
            showSearchHint();
            return;
        }
        // Requests only page 1 with 50 users. Forums that support member listing use the member
        // search, others the PM user search; note the two calls take keyword and paging arguments
        // in a different order.
        Observable<OnlineUsersResult> observable = forumStatus.isSupportGetMemberList() ? followAction.searchMembers(1, 50, keyword) : forumPmAction.searchUsers(keyword, 1, 50);
        observable.flatMap(new Func1<OnlineUsersResult, Observable<OnlineUsersResult>>() {
            @Override
            public Observable<OnlineUsersResult> call(OnlineUsersResult result) {
                // A failed result skips the follow lookup and passes through unchanged, so onNext
                // can show its error.
                if (!result.success)
                    return Observable.just(result);

                final List<UserBean> users = result.users;
                // Comma-separated "forumId-fuid" pairs for the follow status lookup
                StringBuilder b = new StringBuilder();
                // For forum id 12 and users with fuid 5 and 9, this builds "12-5,12-9,".
                for (int i = 0; i < users.size(); i++) {
                    b.append(forumStatus.getForumId())
                            .append("-")
                            .append(users.get(i).getFuid())
                            .append(",");
                }
                // Drops the trailing comma, giving "12-5,12-9". With no users nothing is appended,
                // the delete is skipped and the string stays empty.
                if (b.length() > 0)
                    b.deleteCharAt(b.length() - 1);
                final StringBuilder builder = b;
                // Wraps the callback-based loader in an Observable that emits one item and then
                // completes; BUFFER holds the item if downstream is not ready yet.
                return Observable.create(new Action1<Emitter<OnlineUsersResult>>() {
                    @Override
                    public void call(final Emitter<OnlineUsersResult> emitter) {
                        new FollowStatusLoader(activity).fetchFollowStatus(builder.toString(), false, new FollowCallbackAdapter() {
                            @Override
                            public void onFollowStatus(boolean success, String errorMsg, List<ProfilesCheckFollowBean> list) {
                                // Each user is checked against every status entry, matched by
                                // numeric uid against fuid. Users without a match, or all users
                                // when the list is empty or null, keep their current values. The
                                // success flag and errorMsg are not checked, so the search result
                                // is emitted either way.
                                if (!StringUtils.isEmptyList(list)) {
                                    for (UserBean b : users) {
                                        for (ProfilesCheckFollowBean bean : list) {
                                            if (StringUtils.toInt(bean.getUid()) == b.getFuid()) {
                                                b.setBlocked(bean.isBlocked());
                                                b.setBlocking(bean.isBlocking());
                                                b.setAuid(ForumIdParser.parseId(bean.getTarget_au_id()));
                                                b.setIsFollowing(bean.isIs_following());
                                                b.setVipStatus(StringUtils.toInt(bean.getVipStatus()));

                                            }
                                        }

                                    }
                                }
                                result.users = users;

                                // Completing here is what lets the subscriber's onCompleted hide
                                // the loading indicator.
                                emitter.onNext(result);
                                emitter.onCompleted();
                            }
                        });

                    }
                }, Emitter.BackpressureMode.BUFFER);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // Runs on the thread that calls subscribe, before the search starts, so old
                    // rows are cleared and the spinner shows while both requests run.
                    @Override
                    public void call() {
                        peopleAdapter.clear();
                        showLoading();
                        hideEmptyView();
                    }
                })
                .compose(activity.<OnlineUsersResult>bindToLifecycle())
                .subscribe(new Subscriber<OnlineUsersResult>() {
                    @Override
                    public void onCompleted() {
                        hideLoading();
                        // Reached after any finished search, including a successful one that
                        // returned no users, which then shows the no-permission message.
                        if (!peopleAdapter.hasData())
                            showEmptyStateText(activity.getString(R.string.no_permission_search), R.drawable.empty_search);
                        else
                            hideEmptyView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Errors from either request are handled like an empty result: the loading
                        // indicator hides and a message shows only if no rows exist.
                        if (!peopleAdapter.hasData())
                            showEmptyStateText(activity.getString(R.string.no_permission_search), R.drawable.empty_search);
                        else
                            hideEmptyView();
                    }

                    @Override
                    public void onNext(OnlineUsersResult onlineUsersResult) {
                        // On failure, the server's errorMessage is shown and its resultReason is
                        // passed to FeedStatusDialogs under the "forum_msg_to_user" key.
                        if (onlineUsersResult.success) {
                            peopleAdapter.addUsers(onlineUsersResult.users);
                        } else {
                            showEmptyStateText(onlineUsersResult.errorMessage, R.drawable.empty_search);
                            FeedStatus dialogs = new FeedStatus("forum_msg_to_user", onlineUsersResult.resultReason, onlineUsersResult.errorMessage);
                            FeedStatusDialogs.handleStatus(dialogs, activity, forumStatus);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // forumStatus comes only from a BaseForumActivity; otherwise it stays null and the setup
        // below is skipped, leaving initialized false.
        if (activity instanceof BaseForumActivity)
            forumStatus = ((BaseForumActivity) activity).getForumStatus();
        if (forumStatus == null) return;
        forumPmAction = new PmSearchTask(forumStatus, activity);
        followAction = new MemberListManager(activity, forumStatus);
        peopleAdapter = new PeopleAdapter(activity, forumStatus.getCurrentUserName(), forumStatus.getId(), forumStatus.getUserId());
        peopleAdapter.setDisplayType(2);
        recyclerView.setLayoutManager(new CustomizeLinearLayoutManager(activity));
        // Paging is off because each search fetches a single page.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setAdapter(peopleAdapter);
        peopleAdapter.setItemListener(new PeopleItemListener() {

            @Override
            public void onUserClick(UserBean bean) {
                // Opens the profile by the user's forum uid and name.
                new OpenForumProfileBuilder(activity, forumStatus.getId())
                        .setUidText(String.valueOf(bean.getFuid()))
                        .setUsername(bean.getForumUsername())
                        .setFlag(false)
                        .start();

            }

            @Override
            public void onFollowClick(UserBean bean, boolean follow) {
                // The flag picks the helper: true uses UserFollower.followForumUser, false uses
                // ForumFollower.followUser. Both get the forum id, fuid and auid as strings, and
                // auid comes from the follow-status lookup.
                if (follow) {
                    UserFollower follower = new UserFollower(activity, forumStatus);
                    follower.followForumUser(forumStatus.getForumId(), String.valueOf(bean.getFuid()), String.valueOf(bean.getAuid()),
                            bean.getForumUsername(), 0, "", false, null);
                } else {
                    ForumFollower f = new ForumFollower(activity, forumStatus);
                    f.followUser(forumStatus.getForumId(), String.valueOf(bean.getFuid()), String.valueOf(bean.getAuid()), null);
                }
            }
        });
        // Pull-to-refresh is off and the hint shows until the first keyword is submitted.
        setRefreshEnabled(false);
        hideLoading();
        showSearchHint();
        initialized = true;
    }

    @Override
    public void onEvent(EventMessage message) {
        if (message == null)
            return;
        if ("com.tapatalk.fiatforumcom|update_follow_user".equals(message.getEventName())) {
            // The adapter is null when setup ended early for lack of forum state.
            if (peopleAdapter != null)
                peopleAdapter.notifyDataSetChanged();
        }
    }
}
