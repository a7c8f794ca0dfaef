/*
 * Shows a list of users (followers or followees of an account or forum profile, or the likers of a
 * post, blog or chat message) in a RecyclerView; the kind of list comes from a FollowListType read
 * from the saved state or the launching intent. onActivityCreated reads the arguments and wires
 * the adapter and its click and follow callbacks. It then shows locally stored users from a
 * background read and calls loadData, which fetches pages through FollowListManager, or all groups
 * at once through GroupFolloweeLoader, and appends them in its callback. The fields page, loading
 * and noMoreData are shared by the scroll listener, loadData and its callbacks. The counters
 * itemCount, followingCount and followerCount are changed by follow clicks, profile results and
 * block events, feed the title, go back to the caller through createResultIntent and are partly
 * written to UserInfo2 in onPause.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.GroupFolloweeLoader;
import com.syledor.tapatalkpro.action.GroupFolloweesCallback;
import com.syledor.tapatalkpro.action.social.FollowCache;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.FollowUser;
import com.syledor.tapatalkpro.bean.ListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.FollowUserDao;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PermissionRequest;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static com.syledor.tapatalkpro.directory.follow.FollowListType.AUID_PROFILE_FOLLOWERS;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.AUID_PROFILE_FOLLOWING;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.BLOG_LIKER_LIST;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.CHAT_TEXT_LIKER_LIST;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.FORUM_PROFILE_FOLLOWERS;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.FORUM_PROFILE_FOLLOWING;
import static com.syledor.tapatalkpro.directory.follow.FollowListType.LIKES_LIST;

public final class FollowListFragment extends BaseLifecycleFragment {

    BaseActivity activity;
    private View rootView;
    RecyclerView recyclerView;
    FollowListAdapter adapter;
    FollowListManager loader;
    View loadingView;
    View bottomLoadingView;
    View noDataView;
    /**
     * True when no auid was passed (the session user id is then used) or when the passed auid
     * equals the session user id; loadData and onPause touch the stored follow count only when it
     * is set.
     */
    boolean isOwnProfile;
    /**
     * When true, loadData uses GroupFolloweeLoader, no scroll paging is added, the title shows no
     * count, and avatar clicks decide the target by fid instead of isTapaUser.
     */
    boolean showAsGroup = false;
    /**
     * Set at the start of loadData and cleared in its callbacks; the scroll listener asks for no
     * new page while it is set.
     */
    boolean loading = false;
    /**
     * Set only by loadData, on the own AUID following list, when a page brings fewer than 30
     * users; after that, scrolling no longer requests pages.
     */
    boolean noMoreData = false;
    private boolean hideFollow = false;
    /**
     * Set when the stored-users pass filled the list; the next fetch result then clears those rows
     * before adding its own, so the two sets are not shown together.
     */
    boolean hasLoaded = false;
    UserInfo2 userPrefs;
    LinearLayoutManager layoutManager;

    FollowListType listType;
    int forumId;
    private TapatalkForum forum;
    private ForumStatus forumStatus;
    int selfUserId;
    /**
     * Count shown in the title; it starts from the argument, changes with follows, profile results
     * and blocks, and is replaced by the stored follow count on the own AUID following list.
     */
    int itemCount;
    int profileAuid;
    private int profileUid;
    /**
     * One-based page number; the scroll listener raises it before each loadData, and an empty
     * result on page 1 shows the no-data view.
     */
    int page = 1;
    private String selfUsername;
    /**
     * Net changes made on this screen, returned to the caller by createResultIntent rather than
     * read back from storage.
     */
    int followingCount = 0;
    int followerCount = 0;
    /**
     * Portion of followerCount already added to the stored follow count, so that each pause in
     * onPause adds only the difference since the last write.
     */
    private int storedFollowerCount = 0;
    private String blogId;
    private String likerAuids;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        Intent intent = null;
        // Saved state is preferred over the activity intent; wrapping it in an Intent lets both
        // sources go through the same parsing below, with keys matching onSaveInstanceState.
        if (savedInstanceState != null) {
            intent = new Intent();
            intent.putExtras(savedInstanceState);
        } else if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            intent = activity.getIntent();
        }

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                listType = (FollowListType) bundle.getSerializable("follow_list_type");
                itemCount = bundle.getInt("follow_list_item_count", 0);
                profileAuid = bundle.getInt("follow_list_auid", 0);
                blogId = bundle.getString("tag_string_blogid");
                profileUid = bundle.getInt("follow_list_uid", 0);
                forum = (TapatalkForum) bundle.getSerializable("tapatalkforum");
                forumId = bundle.getInt("tapatalk_forum_id", 0);
                // Looked up by forumId; the code below checks it for null before use.
                forumStatus = ConversationManager.getInstance().getForumStatus(forumId);
                hideFollow = bundle.getBoolean("tag_boolean_hide_follow", false);
                selfUserId = bundle.getInt("self_forum_user_id", 0);
                selfUsername = bundle.getString("self_forum_username", "");
                showAsGroup = bundle.getBoolean("is_show_as_group", false);

                // A bundle value of another type leaves userMap unchanged instead of failing the
                // screen.
                try {
                    userMap = (ArrayList<HashMap>) bundle.getSerializable("follow_list_user_map");
                } catch (ClassCastException e) {
                }
                likerAuids = bundle.getString("tag_liker_auids", "");
            }

            // A missing type falls back to the account followers list, the same default
            // updateTitle applies.
            if (listType == null) {
                listType = AUID_PROFILE_FOLLOWERS;
            }

            // The forum status user id is used only when no id was passed; a forum argument then
            // overrides both sources.
            if (forumStatus != null && selfUserId == 0) selfUserId = StringUtils.toInt(forumStatus.getUserId());
            if (forum != null) selfUserId = forum.getUserIdInt();


            // No auid means the signed-in account's own profile.
            if (profileAuid == 0) {
                profileAuid = UserSession.getInstance().getUserId();
                isOwnProfile = true;
            } else isOwnProfile = profileAuid == UserSession.getInstance().getUserId();
        }

        loader = new FollowListManager(activity);
        userPrefs = UserInfo2.getInstance(activity);
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.follow_list_lv);
        loadingView = rootView.findViewById(R.id.follow_list_screen_loading);
        bottomLoadingView = rootView.findViewById(R.id.follow_list_bottom_loading);
        noDataView = rootView.findViewById(R.id.follow_list_no_data);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FollowListAdapter(activity);
        // hideFollow is passed to the adapter's setShowAll, and it is also written back in
        // onSaveInstanceState.
        adapter.setShowAll(hideFollow);
        recyclerView.setAdapter(adapter);

        noDataView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.followlist_root);

        // Paging on scroll is set up for every list but blog likers and grouped lists; chat liker
        // lists get the listener, but it never requests a page for them.
        if (listType != BLOG_LIKER_LIST && !showAsGroup) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The first visible position plus the number of attached rows gives the
                    // position just past the last visible row. For example, first 20, 10 rows
                    // attached and 30 items gives 30 >= 30, so the next page loads. The zero check
                    // skips an empty list.
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int totalItem = layoutManager.getChildCount();
                    lastVisibleItem += totalItem;
                    int itemCount = layoutManager.getItemCount();
                    boolean loadMore = lastVisibleItem != 0 && lastVisibleItem >= itemCount;
                    if (loadMore && !loading && !noMoreData) {
                        if (listType != CHAT_TEXT_LIKER_LIST) {
                            // The page is raised before loadData so the request asks for the next
                            // page; the bottom spinner stays until the callback hides it.
                            page++;
                            bottomLoadingView.setVisibility(View.VISIBLE);
                            loadData();
                        }
                    }
                }
            });
        }

        // The adapter mode is set from the signed-in user's forum id before any rows are added.
        adapter.setMode(selfUserId);
        adapter.setFollowListType(listType);
        adapter.setListener(new UserActionListener() {
            @Override
            public void onAvatarClick(final UserBean userBean) {
                // Rows with neither a forum uid nor an auid are not clickable.
                if (userBean.getFuid() == 0 && userBean.getAuid() == 0) return;
                // Liker lists and forum profile lists open the forum profile
                if (listType == LIKES_LIST || listType == FORUM_PROFILE_FOLLOWERS || listType == FORUM_PROFILE_FOLLOWING) {
                    if (listType == LIKES_LIST) {
                        String item = listType == LIKES_LIST ? "Like" : "Thank" ;
                        // The tracker event is sent only for the likes list, before the forum
                        // profile is opened.
                        TapatalkTracker.getInstance().trackValueEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType", item);
                    }
                    // Opens the forum profile for the user's fid with the forum username, fuid as
                    // text and avatar url; request code 2 routes its result to the second branch
                    // of onActivityResult.
                    OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, userBean.getFid());
                    builder.setUsername(userBean.getForumUsername())
                            .setUidText(String.valueOf(userBean.getFuid()))
                            .setTitle(userBean.getForumAvatarUrl())
                            .setFlag(true)
                            .setRequestCode(2);
                    builder.start();
                } else if (showAsGroup ? userBean.getFid() == 0 : userBean.isTapaUser()) {//For TTUser
                    PublicProfilesActivity.start(activity, String.valueOf(userBean.getAuid()), "data_from_follow_list", 1);
                } else {
                    OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, userBean.getFid());
                    builder.setUsername(userBean.getForumUsername())
                            .setUidText(String.valueOf(userBean.getFuid()))
                            .setTitle(userBean.getForumAvatarUrl())
                            .setFlag(true)
                            .setRequestCode(2);
                    builder.start();
                }
            }

            @Override
            public void onItemClick(UserBean userBean, View view, int pos) {
                // A row tap behaves exactly like an avatar tap.
                onAvatarClick(userBean);
            }

            @Override
            public void onFollowClick(final UserBean userBean, boolean addFollow) {
                // With addFollow true, ForumFollower.followUser gets fid, fuid and auid as
                // strings, an account user is also cached by auid and name in FollowCache, and the
                // auid leaves the adapter's selected ids.
                if (addFollow) {
                    if (userBean != null) {
                        new ForumFollower(activity, forumStatus).followUser(
                                String.valueOf(userBean.getFid()),
                                String.valueOf(userBean.getFuid()),
                                String.valueOf(userBean.getAuid()),
                                null);
                        if (userBean.isTapaUser()) {
                            FollowCache.cacheUserByAuid(activity, userBean.getAuid(), userBean.getTTUserNameOrUserName());
                        }
                        adapter.removeSelectedId(userBean.getAuid());
                        // On the account following list, rows whose auid matches are taken out of
                        // the adapter items and the whole list is redrawn.
                        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
                            for (int i = 0; i < adapter.getItems().size(); i++) {
                                if (adapter.getItems().get(i).getData() instanceof UserBean) {
                                    UserBean user = (UserBean) adapter.getItems().get(i).getData();
                                    if (user.getAuid() == userBean.getAuid()) {
                                        adapter.getItems().remove(i);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The counters change even when userBean is null. On following lists
                    // followingCount rises and itemCount falls, clamped at 0, so 1 becomes 0 and
                    // the title loses its count. On follower lists followerCount falls.
                    if (listType == FORUM_PROFILE_FOLLOWING || listType == AUID_PROFILE_FOLLOWING) {
                        followingCount++;
                        itemCount--;
                        if (itemCount < 0) itemCount = 0;
                        updateTitle();
                    } else if (listType == AUID_PROFILE_FOLLOWERS || listType == FORUM_PROFILE_FOLLOWERS) {
                        followerCount--;
                    }
                } else {
                    // With addFollow false, UserFollower.followForumUser gets the ids, the row's
                    // username and the session username, and the auid is added to the adapter's
                    // selected ids.
                    if (userBean != null) {
                        new UserFollower(activity, forumStatus).followForumUser(
                                String.valueOf(userBean.getFid()),
                                String.valueOf(userBean.getFuid()),
                                String.valueOf(userBean.getAuid()),
                                userBean.getTapaUsername(), 0, UserSession.getInstance().getTapatalkUsername(), false, null);
                        adapter.addSelectedId(userBean.getAuid());
                    }
                    if (listType == FORUM_PROFILE_FOLLOWING || listType == AUID_PROFILE_FOLLOWING) {
                        // followingCount is kept at zero or above here, while itemCount rises by
                        // one on every such click.
                        if(followingCount <= 0){
                            followingCount = 0;
                        } else {
                            followingCount--;
                        }
                        itemCount++;
                        updateTitle();
                    } else if (listType == AUID_PROFILE_FOLLOWERS || listType == FORUM_PROFILE_FOLLOWERS) {
                        followerCount++;
                    }
                }
            }
        });

        // Paging state and rows are reset before the first load; the account following flag is
        // passed on to resetUsers as it is for later pages.
        noMoreData = false;
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
            adapter.resetUsers(null, true);
        } else {
            adapter.resetUsers(null, false);
        }
        // The list stays hidden behind the full-screen spinner until either the stored users or
        // the first page arrive.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        page = 1;
        if (loader == null) loader = new FollowListManager(activity);
        // The user maps from the arguments are handed to the loader together with forumStatus
        // before any request is made.
        loader.setUsersFromMaps(userMap, forumStatus);
        loadingView.setVisibility(View.VISIBLE);
        // On an io thread, users stored locally are read for the four profile list types; every
        // other type emits an empty list. The result comes back on the main thread and is bound to
        // the activity lifecycle.
        Observable.create(new Action1<Emitter<ArrayList<UserBean>>>() {
            @Override
            public void call(Emitter<ArrayList<UserBean>> emitter) {
                ArrayList<UserBean> list = new ArrayList<>();
                List<UserBean> uids;
                if (listType == FORUM_PROFILE_FOLLOWING) {
                    uids = FollowUserStore.getFollowList(forumId, selfUserId);
                    list.addAll(uids);
                } else if (listType == FORUM_PROFILE_FOLLOWERS) {
                    // Forum followers are read from the FollowUserDao rows with type 4, relation 2
                    // and matching fid and myFuid.
                    FollowUserDao dao = DaoManager.getFollowUserDao();
                    List followers = new ArrayList<>();
                    List<FollowUser> queried = dao.queryBuilder()
                            .where(FollowUserDao.Properties.type.eq(4), FollowUserDao.Properties.relation.eq(2),
                                    FollowUserDao.Properties.fid.eq(forumId), FollowUserDao.Properties.myFuid.eq(selfUserId))
                            .build().list();
                    if (queried != null) {
                        followers.addAll(queried);
                    }
                    list.addAll(followers);
                } else if (listType == AUID_PROFILE_FOLLOWING) {
                    uids = DaoManager.getFollowUserDao().getFollowUsersExcluding(null);
                    list.addAll(uids);
                } else if (listType == AUID_PROFILE_FOLLOWERS) {
                    uids = FollowUserStore.getCachedFollowers();
                    list.addAll(uids);
                }
                emitter.onNext(list);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<ArrayList<UserBean>>bindToLifecycle())
                .subscribe(new Action1<ArrayList<UserBean>>() {
                    @Override
                    public void call(ArrayList<UserBean> userBeen) {
                        // Only a non-empty result is shown; hasLoaded then makes the fetch
                        // callback replace these rows.
                        if (!StringUtils.isEmpty(userBeen)) {
                            adapter.addUsers(userBeen, false);
                            adapter.notifyDataSetChanged();
                            recyclerView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            hasLoaded = true;
                        }
                    }
                });
        // The fetch starts without waiting for the stored users; hasLoaded decides whether its
        // first result replaces them.
        loadData();

        // The first title uses the count passed in the arguments.
        updateTitle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1: a block or an unfollow lowers itemCount and refreshes the title. A block
        // is applied with isFollow false, and a missing follow extra counts as still followed.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isBlock = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                String uid = data.getStringExtra("tag_block_uid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isBlock) {
                    itemCount--;
                    updateFollowState(auid, uid, false, isBlock);
                    updateTitle();
                } else {
                    if (!isFollow) {
                        itemCount--;
                        updateTitle();
                    }
                    updateFollowState(auid, uid, isFollow, isBlock);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isBlock = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String uid = data.getStringExtra("tag_block_uid");
                if (isBlock) {
                    itemCount--;
                    updateFollowState(auid, uid, false, isBlock);
                } else {
                    updateFollowState(auid, uid, isFollow, isBlock);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // The side padding is read again from resources because the dimension may differ in
            // the new configuration.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because onActivityCreated looks up every child view in it, so this
        // must run first.
        rootView = inflater.inflate(R.layout.layout_follow_list, container, false);
        return rootView;
    }

    // Applies a follow/block result from a profile screen to the matching users in the list
    private void updateFollowState(String auid, String uid, boolean isFollow, boolean removeUser) {
        if (adapter == null) return;
        // True only when the list belongs to the signed-in user: account lists compare profileAuid
        // with the session id, forum lists compare profileUid with selfUserId, and all other types
        // give false.
        boolean removeOrUpdateTapaUser = (listType == AUID_PROFILE_FOLLOWING || listType == AUID_PROFILE_FOLLOWERS)
                ? profileAuid == UserSession.getInstance().getUserId()
                : (listType == FORUM_PROFILE_FOLLOWERS || listType == FORUM_PROFILE_FOLLOWING) && profileUid == selfUserId;
        // The size is taken once for the else branch, which never removes rows, so it stays valid
        // there.
        int listSize = adapter.getItems().size();

        ArrayList<ListItem> userBeans = adapter.getItems();
        // On the user's own following lists, a blocked or unfollowed user is removed, otherwise
        // the follow flag is set. The first pass matches by auid and the second by fuid, each
        // stopping at its first match. For example, auid "12" and uid "34" first remove the row
        // with auid 12, then look for fuid 34 among the remaining rows.
        if (removeOrUpdateTapaUser && (listType == AUID_PROFILE_FOLLOWING || listType == FORUM_PROFILE_FOLLOWING)) {
            for (int i = 0; i < userBeans.size(); i++) {
                ListItem item = userBeans.get(i);
                if (item != null && item.getData() instanceof UserBean) {
                    UserBean user = (UserBean) item.getData();
                    // Rows with auid 0 never match, so users without an account id are left alone.
                    if (user.getAuid() != 0 && user.getAuid() == StringUtils.toInt(auid)) {
                        if (removeUser || !isFollow) {
                            adapter.getItems().remove(i);
                        } else {
                            user.setIsFollowing(isFollow);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            for (int i = 0; i < userBeans.size(); i++) {
                ListItem item = userBeans.get(i);
                if (item != null && item.getData() instanceof UserBean) {
                    UserBean user = (UserBean) item.getData();
                    if (user.getFuid() != 0 && user.getFuid() == StringUtils.toInt(uid)) {
                        if (removeUser || !isFollow) {
                            adapter.getItems().remove(i);
                        } else {
                            user.setIsFollowing(isFollow);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else {
            // On other lists rows are never removed; only the follow flag changes on the first
            // auid match and on the first fuid match.
            for (int i = 0; i < listSize; i++) {
                ListItem item = userBeans.get(i);
                if (item.getData() instanceof UserBean) {
                    UserBean user = (UserBean) item.getData();
                    if (user.getAuid() != 0 && user.getAuid() == StringUtils.toInt(auid)) {
                        user.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            for (int i = 0; i < listSize; i++) {
                ListItem item = userBeans.get(i);
                if (item.getData() instanceof UserBean) {
                    UserBean user = (UserBean) item.getData();
                    if (user.getFuid() != 0 && user.getFuid() == StringUtils.toInt(uid)) {
                        user.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(EventMessage message) {
        // Null messages are ignored before the action is read.
        if (message == null) return;
        if ("com.tapatalk.fiatforumcom|update_follow_user".equals(message.getAction())) {
            if (adapter != null) {
                // A follow update elsewhere only rebinds rows, so the adapter can redraw follow
                // buttons from current state.
                adapter.notifyDataSetChanged();
            }
        } else if ("com.tapatalk.fiatforumcom|block_tapatalk_user".equals(message.getAction())) {
            if (adapter == null) return;
            // Block events change only the account follower and following lists.
            if (!(listType == AUID_PROFILE_FOLLOWERS || listType == AUID_PROFILE_FOLLOWING)) return;
            // The blocked user's id comes from the event params and is matched against row auids;
            // the first match is removed with notifyItemRemoved so only that row animates, and
            // followingCount and itemCount each drop by one.
            int ttid = (int) message.getParams().get("ttid");
            int block_item = -1;
            for (int i = 0; i < adapter.getItems().size(); i++) {
                ListItem item = adapter.getItems().get(i);
                if (!(item.getData() instanceof UserBean)) continue;
                UserBean user = (UserBean) item.getData();
                if (user.getAuid() == ttid) {
                    block_item = i;
                    break;
                }
            }
            if (block_item != -1) {
                if (listType == AUID_PROFILE_FOLLOWERS || listType == AUID_PROFILE_FOLLOWING) {
                    followingCount--;
                }
                itemCount--;
                adapter.getItems().remove(block_item);
                adapter.notifyItemRemoved(block_item);
            }
        }
    }

    /**
     * List of user maps read from the arguments and passed to the loader in onActivityCreated.
     */
    private ArrayList<HashMap> userMap;

    void loadData() {
        // Set before the request so scroll events during the load start no second one.
        loading = true;
        if (showAsGroup) {
            // Group mode loads every group of followees for profileAuid in one call; page stays 1
            // because no scroll listener was added.
            new GroupFolloweeLoader(activity).loadGroupFollowees(profileAuid, new GroupFolloweesCallback() {
                @Override
                public void onGroupFolloweesLoaded(
                        @NonNull SparseArray<String> groups,
                        @NonNull SparseArray<ArrayList<UserBean>> usersMap,
                        @NonNull ArrayList<Integer> userAuids) {
                    // Empty when either sparse array has no entries; the no-data view is used only
                    // on the first page.
                    boolean isEmpty = groups.size() == 0 || usersMap.size() == 0;
                    bottomLoadingView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    if (isEmpty && page == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    // The returned auids become the adapter's selected ids before the sections are
                    // added.
                    adapter.setSelectedIds(userAuids);
                    adapter.addSections(groups, usersMap);
                }
            });
        } else {
            // Asks for 30 users per page; the same size is checked at the end of the callback to
            // detect the last page.
            loader.loadFollowList(listType, profileAuid, forumId, profileUid, page, 30, blogId, likerAuids, new FollowListCallback() {
                @Override
                public void onLoaded(ArrayList<UserBean> users) {
                    // The first result after the stored users were shown replaces them; clearing
                    // hasLoaded makes later pages append.
                    if (hasLoaded) {
                        adapter.clearItems();
                        hasLoaded = false;
                    }

                    boolean isEmpty = StringUtils.isEmpty(users);
                    bottomLoadingView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                    // An empty later page only hides the bottom spinner and keeps the rows already
                    // shown.
                    if (isEmpty && page == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    boolean isAuidFollowing = FollowListType.AUID_PROFILE_FOLLOWING.equals(listType);
                    adapter.addUsers(users, isAuidFollowing);
                    // Every other type returns here, so noMoreData is set only for the own account
                    // following list; other lists keep requesting pages while scrolled to the end.
                    if (listType != FollowListType.AUID_PROFILE_FOLLOWING) return;
                    if (!isOwnProfile) return;

                    // The title count becomes the stored follow count, without refreshing the
                    // title here.
                    itemCount = userPrefs.getFollowCount();
                    // A short page marks the end: for example 30, 30 and then 12 users sets
                    // noMoreData on the third page.
                    if (StringUtils.isEmpty(users) || users.size() < 30) {
                        noMoreData = true;
                    }
                }
            });
        }
    }

    public Intent createResultIntent() {
        // Carries the net following and follower changes back to the caller, read under these two
        // keys.
        Intent result = new Intent();
        result.putExtra("tag_follow_count", followingCount);
        result.putExtra("tag_follower_count", followerCount);
        return result;
    }

    final void updateTitle() {
        // The same default as onActivityCreated, in case the type is still unset.
        if (listType == null) listType = FollowListType.AUID_PROFILE_FOLLOWERS;
        String title = "";
        switch (listType) {
            case AUID_PROFILE_FOLLOWERS:
            case FORUM_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case AUID_PROFILE_FOLLOWING:
            case FORUM_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
            case LIKES_LIST:
            case BLOG_LIKER_LIST:
            case CHAT_TEXT_LIKER_LIST:
                title = getString(R.string.like_list_title);
                break;
        }
        // The count is appended only when positive and not in group mode, so itemCount 5 gives the
        // title plus " (5)".
        if (!showAsGroup && itemCount > 0) title = title + " (" + itemCount + ")";
        activity.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home sends the counters back with RESULT_OK before finishing, so the caller can adjust
        // its own counts.
        if (android.R.id.home == item.getItemId()) {
            activity.setResult(Activity.RESULT_OK, createResultIntent());
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The title count of the user's own following list becomes the stored follow count, saved
        // only when it differs. On the followers list the net change not yet stored is added to the
        // stored follow count.
        if (listType == AUID_PROFILE_FOLLOWING) {
            // Saving only on a change avoids writing storage on every pause.
            if (isOwnProfile && itemCount != userPrefs.getFollowCount()) {
                userPrefs.setFollowCount(itemCount);
                AppUtil.save();
            }
        } else if (listType == AUID_PROFILE_FOLLOWERS) {
            if (followerCount != storedFollowerCount) {
                // For example, a stored count of 40, followerCount -2 and storedFollowerCount 0
                // store 38 and remember -2, so a later pause with no new change adds nothing.
                userPrefs.setFollowCount(userPrefs.getFollowCount() + followerCount - storedFollowerCount);
                storedFollowerCount = followerCount;
                AppUtil.save();
            }
        }
    }

    /**
     * The user map is not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys onActivityCreated reads, so a recreated fragment rebuilds its state
        // through the saved-state branch.
        outState.putSerializable("follow_list_type", listType);
        outState.putInt("follow_list_auid", profileAuid);
        outState.putInt("follow_list_item_count", itemCount);
        outState.putInt("tapatalk_forum_id", forumId);
        outState.putString("tag_string_blogid", blogId);
        outState.putInt("follow_list_uid", profileUid);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putInt("self_forum_user_id", selfUserId);
        outState.putString("self_forum_username", selfUsername);
        outState.putString("tag_liker_auids", likerAuids);
        outState.putBoolean("is_show_as_group", showAsGroup);
        outState.putSerializable("tapatalkforum", forum);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds rows on return so follow changes made on other screens appear.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5: if the first permission is denied, a PermissionRequest with code 4 is
        // started instead. Otherwise the email contacts screen opens only when both contacts and
        // accounts permissions are held.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                new PermissionRequest(activity, 4).request();
                return;
            }
            if (StringUtils.hasContactsPermission(activity, this) && StringUtils.hasAccountsPermission(activity, this)) {
                startActivity(new Intent(activity, EmailContactActivity.class));
            }
        }

    }
}
