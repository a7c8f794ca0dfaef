/*
 * Shows one user's public profile, identified by a uid string passed as fragment arguments, as a
 * header with avatar, name, post count, follow counts and actions above a list built by
 * ProfileListAdapter. The lifecycle sets the order: onCreate reads the arguments, onCreateView
 * inflates the views, and onActivityCreated sets up the action bar, the banner and the block state
 * from the local chat database before calling loadProfile. The load callback stores profileBean,
 * syncs the cached chat user and calls bindProfile. Follow, block and options-menu actions then
 * change profileBean, isBlocked and the views locally, and send their requests alongside.
 * onPrepareOptionsMenu builds its entries only once isLoading is false.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.UrlRequestAction;
import com.syledor.tapatalkpro.action.UserInfoRequester;
import com.syledor.tapatalkpro.action.directory.UserInfoLoader;
import com.syledor.tapatalkpro.action.social.FollowCache;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.TapaTalkToChatBean;
import com.syledor.tapatalkpro.chat.action.ChatRequestAction;
import com.syledor.tapatalkpro.directory.follow.FollowListActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageTools;
import com.syledor.tools.image.roundedimageview.RoundedImageView;
import com.syledor.tools.net.url.TapatalkUrl;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import de.greenrobot.dao.Property;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that hosts the profile list and acts as its click listener for the header views and
 * list rows. It also serves as the ProfileListHost handed to the adapter.
 */
@Deprecated
public final class PublicProfileFragment extends BaseLifecycleFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ProfileListHost {
    private View rootView;
    View headerView;
    ListView listView;
    private TtfTypeTextView postCountView;
    private TtfTypeTextView followerNumberView;
    private TtfTypeTextView followingNumberView;
    private TtfTypeTextView followerTextView;
    private TtfTypeTextView followingTextView;
    View followerArea;
    View followingArea;
    View progressView;
    ImageView statusView;
    RoundedImageView avatarView;
    TtfTypeTextView usernameView;
    View followArea;
    View bannerView;

    private ActionBar actionBar;
    BaseActivity activity;
    ImageView followButton;
    private TextView bannerTipText;
    ProfileListAdapter adapter;
    RelativeLayout messageArea;
    PublicProfilesBean profileBean;
    /**
     * Lower bound used by decreaseFollowerCount. It stays 0 in this class, so a decrement can only
     * be clamped when the count is already negative.
     */
    int followerFloor = 0;
    List<InterestTag> interestTags = new ArrayList<>();
    List<TapatalkForum> forums = new ArrayList<>();
    /**
     * Filled in onActivityCreated from forumStore.getAllForumIds and passed to every adapter that
     * bindProfile creates.
     */
    List<String> chatRoomIds = new ArrayList<>();
    String targetAvatar;
    String targetUid;
    String targetName;
    BUser currentUser;
    BUserConnection userConnection;
    /**
     * True when the local chat database holds a type-2 connection from the current user to the
     * target. It is flipped after each successful block or unblock request.
     */
    boolean isBlocked = false;
    boolean isBlockedByOther = false;
    /**
     * Starts true and is set false when the load callback runs, whether or not it returned a bean.
     * onPrepareOptionsMenu adds no entries while it is true.
     */
    boolean isLoading = true;
    boolean profileLoaded = false;
    private ForumManager forumStore = new ForumManager();

    /**
     * Chooses one of three header states. A blocked user shows the lowercased blocked label in
     * place of a count. A positive count is formatted for the locale, so 1234 becomes "1,234
     * posts" in an English locale. Zero or a negative count hides the view.
     */
    private void updatePostCount(int postCount, boolean isBlocked) {
        if (isBlocked) {
            postCountView.setVisibility(View.VISIBLE);
            postCountView.setText(activity.getString(R.string.blocked_list).toLowerCase());
        } else if (postCount > 0) {
            postCountView.setVisibility(View.VISIBLE);
            NumberFormat num = NumberFormat.getInstance();
            postCountView.setText(num.format(postCount) + " "
                    + activity.getString(R.string.posts));
        } else {
            postCountView.setVisibility(View.GONE);
        }
    }

    private void updateFollowButtons(boolean isBlocked, boolean isBlockedByOther) {
        // Either block flag hides both the follow button and the message area. Only when neither
        // is set do they become visible.
        followButton.setVisibility(isBlocked ? View.GONE : isBlockedByOther ? View.GONE : View.VISIBLE);
        messageArea.setVisibility(isBlocked ? View.GONE : isBlockedByOther ? View.GONE : View.VISIBLE);
    }

    /**
     * Starts an asynchronous public-profile request and shows the progress view until the callback
     * runs. Callers that reload must first remove the header view, because bindProfile adds it
     * again.
     */
    final void loadProfile() {
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        // targetUid must be a numeric string here. Integer.valueOf throws NumberFormatException
        // for null or for text such as "abc".
        final int uidInt = Integer.valueOf(targetUid);
        new UserInfoRequester(activity).loadPublicProfile(uidInt, new UserInfoRequester.UserInfoCallback() {
            @Override
            public void onComplete(PublicProfilesBean profilesBean) {
                // The callback can arrive after the fragment has been detached, so it stops before
                // touching any view.
                if (activity == null || !isAdded()) {
                    return;
                }
                isLoading = false;
                // A failed load only hides the progress view. The header stays unbound, but
                // isLoading is already false.
                if (profilesBean == null) {
                    progressView.setVisibility(View.GONE);
                    return;
                }
                profileBean = profilesBean;
                profileLoaded = true;
                // The cache sync runs before bindProfile so the chat user gets the new name and
                // avatar even if binding fails later.
                updateCachedUser();
                bindProfile();
                // Rebuilds the options menu now that isLoading is false, which lets block, report
                // and ban appear.
                activity.invalidateOptionsMenu();
            }
        });
    }

    /**
     * Renders follower and following counts from profileBean, so profileBean must be non-null. A
     * zero count is drawn in a disabled colour, and its area is disabled so it cannot open an
     * empty follow list. The light theme and the dark theme each use their own colour pair.
     */
    final void refreshFollowCounts() {
        if (activity == null || !isAdded()) {
            return;
        }
        if (ThemeSettings.isLightTheme(activity)) {
            if (profileBean.getFollowingCount() == 0) {
                followingNumberView.setTextColor(getResources().getColor(R.color.grey_cccc));
                followingTextView.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followingTextView.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followingNumberView.setTextColor(getResources().getColor(R.color.text_black));
            }
            if (profileBean.getFollowerCount() == 0) {
                followerNumberView.setTextColor(getResources().getColor(R.color.grey_cccc));
                followerTextView.setTextColor(getResources().getColor(R.color.grey_cccc));
            } else {
                followerTextView.setTextColor(getResources().getColor(R.color.text_gray_a8));
                followerNumberView.setTextColor(getResources().getColor(R.color.text_black));
            }
        } else {
            if (profileBean.getFollowingCount() == 0) {
                followingNumberView.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followingTextView.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followingNumberView.setTextColor(getResources().getColor(R.color.text_white));
                followingTextView.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
            if (profileBean.getFollowerCount() == 0) {
                followerNumberView.setTextColor(getResources().getColor(R.color.follow_disable_dark));
                followerTextView.setTextColor(getResources().getColor(R.color.follow_disable_dark));
            } else {
                followerNumberView.setTextColor(getResources().getColor(R.color.text_white));
                followerTextView.setTextColor(getResources().getColor(R.color.text_gray_a8));
            }
        }
        // Counts are shown raw, without locale grouping, unlike the post count.
        followerNumberView.setText("" + profileBean.getFollowerCount());
        followingNumberView.setText("" + profileBean.getFollowingCount());
        followerArea.setEnabled(profileBean.getFollowerCount() == 0 ? false : true);
        followingArea.setEnabled(profileBean.getFollowingCount() == 0 ? false : true);
    }

    // Keeps the locally cached chat user in sync with the loaded profile.
    private void updateCachedUser() {
        // Only an existing chat-user row is updated. If none is stored for targetUid, nothing is
        // created.
        BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, targetUid);
        if (profileBean != null && user != null) {
            user.setPictureThumbnail(profileBean.getAvatar());
            user.setName(profileBean.getUserName());
            DaoCore.updateEntity(user);
        }
    }

    /**
     * Fills the header and list from profileBean. Each call builds a new adapter and adds
     * headerView to the list, so a second call is safe only after the header has been removed.
     */
    private void bindProfile() {
        // An avatar passed in the arguments takes precedence over the loaded one. The themed
        // default drawable is the placeholder.
        ImageTools.loadImage(!StringUtils.isEmpty(targetAvatar) ? targetAvatar : profileBean.getAvatar(), avatarView,
                ThemeUtil.getThemedResource(activity, R.drawable.default_profile_avatar,
                        R.drawable.default_profile_avatar_dark));
        if (profileBean.isFollowing()) {
            followButton.setImageResource(R.drawable.profile_following);
        } else {
            followButton.setImageResource(R.drawable.profile_unfollow);
        }
        // Viewing your own profile hides follow and message. For anyone else both are shown first
        // and then narrowed by the block flags.
        if (String.valueOf(UserSession.getInstance().getAuid()).equals(targetUid)) {
            messageArea.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
        } else {
            messageArea.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            updateFollowButtons(isBlocked, isBlockedByOther);
        }
        // Name precedence: the argument name first, then the loaded username, then the display
        // name when the username is empty.
        if (!StringUtils.isEmpty(targetName)) {
            usernameView.setText(targetName);
        } else if (StringUtils.isEmpty(profileBean.getUserName())) {
            usernameView.setText(profileBean.getDisplayName());
        } else {
            usernameView.setText(profileBean.getUserName());
        }
        if (activity != null) {
            refreshFollowCounts();
        }
        // A non-empty vip value whose last character is not '0' shows the VIP badge. For example
        // "3" gets the badge, while "0", "10" or an empty value get the profile logo.
        if (!StringUtils.isEmpty(profileBean.getVip()) && !profileBean.getVip().endsWith("0")) {
            statusView.setImageResource(R.drawable.ic_vip);
            statusView.setVisibility(View.VISIBLE);
            VipBadgeHelper.bindVipBadge(activity, statusView);
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.profile_logo);
        }
        adapter = new ProfileListAdapter(activity, this, forums, chatRoomIds, profileBean);
        followArea.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);
        // Three outcomes. Profiles with public content and any of the four lists non-empty are
        // handed to the adapter. Public but empty profiles show the no-data view. Non-public
        // profiles hide the follow area and show the no-permission view.
        if (profileBean.isPublicProfilesEnable()) {
            if (profileBean.getPublicProfilesForumAccounts() != null && profileBean.getPublicProfilesForumAccounts().size() > 0
                    || profileBean.getTapatalkForums() != null && profileBean.getTapatalkForums().size() > 0
                    || profileBean.getInterestTags() != null && profileBean.getInterestTags().size() > 0
                    || profileBean.getChatRoomListBeen() != null && profileBean.getChatRoomListBeen().size() > 0) {
                progressView.setVisibility(View.GONE);
                adapter.setProfile(profileBean);
            } else {
                progressView.setVisibility(View.GONE);
                adapter.showEmptyView("view_object_no_data");
            }
        } else {
            progressView.setVisibility(View.GONE);
            followArea.setVisibility(View.GONE);
            adapter.showEmptyView("view_object_no_permission");
        }
        updatePostCount(profileBean.getPostCount(), isBlocked);
        listView.setAdapter(adapter);
        // This runs last so a theme with follow disabled overrides every follow visibility set
        // above.
        if (ThemeSettings.isFollowDisabled(activity)) {
            followButton.setVisibility(View.GONE);
            followerArea.setVisibility(View.GONE);
            followingArea.setVisibility(View.GONE);
            followArea.setVisibility(View.GONE);
        }
    }

    /**
     * On success with a loaded bean, this clears the following flag, which leaves the unfollow
     * icon showing. With false it changes nothing.
     */
    private void markUnfollowed(boolean success) {
        if (success && profileBean != null) {
            profileBean.setIsFollowing(false);
            if (profileBean.isFollowing()) {
                followButton.setImageResource(R.drawable.profile_following);
                return;
            }
            followButton.setImageResource(R.drawable.profile_unfollow);
        }
    }

    // Blocks the target user, or unblocks when already blocked ("-" prefix).
    private void toggleBlockUser() {
        // For example, unblocking uid "42" sends "-42", while blocking sends "42".
        String blockValue = isBlocked ? "-" + targetUid : targetUid;
        // The local chat database changes before the request goes out. Unblocking deletes the
        // stored connection. Blocking creates a type-2 connection and reads it back, so
        // userConnection holds the row a later unblock deletes.
        if (isBlocked && userConnection != null) {
            DaoCore.deleteEntity(userConnection);
        } else {
            BUser user = DaoCore.fetchEntityWithEntityID(BUser.class, targetUid);
            currentUser.connectUser(user, 2);
            userConnection = DaoCore.fetchEntityWithProperties(BUserConnection.class, new Property[]{
                    BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID,
                    BUserConnectionDao.Properties.Type
            }, currentUser.getId(), targetUid, Integer.valueOf(2));
        }
        String url = TapatalkUrl.getActionUrl(activity, "block", blockValue);
        UrlRequestAction.request(activity, url, new UrlRequestAction.Callback() {
            @Override
            public void onResult(boolean success) {
                // A failed request, or one that returns after detach, leaves isBlocked and the
                // views unchanged.
                if (!success || activity == null || !isAdded()) {
                    return;
                }
                isBlocked = !isBlocked;
                // The following flag is captured before markUnfollowed clears it. For example,
                // blocking a user you follow with 10 followers shows 9 and the unfollow icon.
                // Unblocking passes false to both calls, so only the views refresh.
                boolean wasFollowing = profileBean.isFollowing();
                markUnfollowed(isBlocked);
                decreaseFollowerCount(isBlocked && wasFollowing);
                updatePostCount(profileBean.getPostCount(), isBlocked);
                updateFollowButtons(isBlocked, isBlockedByOther);
                activity.invalidateOptionsMenu();
            }
        });
    }

    /**
     * Decrements the follower count when success is true, clamping at zero and at followerFloor -
     * 1. With 5 followers and a floor of 0, the test is 4 < -1, so the count becomes 4. Either way
     * the counts are redrawn.
     */
    private void decreaseFollowerCount(boolean success) {
        if (success) {
            if (profileBean.getFollowerCount() <= 0) {
                profileBean.setFollowerCount(0);
            } else {
                int followerCount = profileBean.getFollowerCount();
                if (followerCount - 1 < followerFloor - 1) {
                    followerCount = followerFloor - 1;
                } else {
                    followerCount--;
                }
                profileBean.setFollowerCount(followerCount);
            }
        }
        refreshFollowCounts();
    }

    /**
     * Sends the target's user URL through ChatRequestAction. The result callback ignores the
     * outcome, so the UI does not change.
     */
    private void reportUser() {
        new ChatRequestAction(activity).request(TapatalkUrl.getUserUrl(activity, targetUid, null),
                new ChatRequestAction.Callback() {
                    @Override
                    public void onResult(boolean success) {
                    }
                });
    }

    /**
     * refresh ui follow data
     */
    public void loadUserDirectory() {
        // Runs the user-info load and then redraws the counts from the current profileBean. The
        // bean itself is not changed here.
        UserInfoLoader loader = new UserInfoLoader(activity);
        loader.loadUserInfo(new UserInfoLoader.Callback() {
            @Override
            public void afterLoadUserInfo() {
                if (activity == null || !isAdded() || profileBean == null) {
                    return;
                }
                refreshFollowCounts();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later step depends on the host being a BaseActivity with a support action bar.
        activity = (BaseActivity) getActivity();
        actionBar = activity.getSupportActionBar();
        // These lists come from local storage. forums and chatRoomIds are passed to the adapter in
        // bindProfile.
        interestTags = InterestTagLoader.loadInterestTags(activity);
        forums = ForumManager.getAllAccounts(activity);
        chatRoomIds = forumStore.getAllForumIds(activity);

        if (activity != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.MoreAdapter_mstring_0));
        }
        // The banner shows only on your own profile with a real uid, and only until it has been
        // dismissed once. Dismissal is stored under "public_profiles_banner".
        if (!"0".equals(targetUid) && !StringUtils.isEmpty(targetUid)) {
            if (String.valueOf(UserSession.getInstance().getAuid()).equals(targetUid)
                    && PreferenceUtil.getPreferences(activity).getBoolean("public_profiles_banner", false) == false) {
                bannerView.setVisibility(View.VISIBLE);
                bannerTipText.setText(Html.fromHtml(getString(R.string.public_profiles_notic_setting) + " <a href='close'>"
                        + getString(R.string.close) + "</a>"));
                // Any touch release on the banner text dismisses it, not just on the close link.
                // The preference is committed synchronously so the banner stays hidden from then
                // on.
                bannerTipText.setMovementMethod(new LinkMovementMethod() {
                    @Override
                    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            bannerView.setVisibility(View.GONE);
                            PreferenceUtil.getPreferences(activity).edit()
                                    .putBoolean("public_profiles_banner", true).commit();
                            return true;
                        }
                        return super.onTouchEvent(widget, buffer, event);
                    }
                });
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }

        currentUser = ChatManager.getInstance().getCurrentUser();
        isBlocked = false;
        // Block state is read from the local database before loadProfile, so bindProfile and the
        // menu see the right value from the start.
        if (targetUid != null) {
            userConnection = DaoCore.fetchEntityWithProperties(BUserConnection.class, new Property[]{
                    BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID,
                    BUserConnectionDao.Properties.Type
            }, currentUser.getId(), targetUid, Integer.valueOf(2));
            isBlocked = userConnection != null ? true : false;
        }

        // Loading starts last, after isBlocked and currentUser have been set.
        loadProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Request code 100 applies only to your own profile. For example, with following
                // at 20, tag_follow_count 3 and tag_follower_count 1, following becomes 20 - 3 + 1
                // = 18.
                if (resultCode == Activity.RESULT_OK && targetUid.equals(String.valueOf(UserSession.getInstance().getAuid()))) {
                    int followCount = data.getIntExtra("tag_follow_count", 0);
                    int followerCount = data.getIntExtra("tag_follower_count", 0);
                    profileBean.setFollowingCount(profileBean.getFollowingCount()
                            - followCount
                            + followerCount);
                    refreshFollowCounts();
                }
                break;
            case 120:
                // Request code 120 comes from the forum-profile screen opened in onItemClick. The
                // follower count changes only when the returned state differs from the bean's, so
                // the same result twice is not counted twice. For example, unfollowed with 7
                // followers and isfollow true gives 8.
                if (resultCode == Activity.RESULT_OK && !targetUid.equals(String.valueOf(UserSession.getInstance().getAuid()))) {
                    boolean isFollow = data.getBooleanExtra("tag_user_isfollow", false);
                    if (isFollow) {
                        followButton.setImageResource(R.drawable.profile_following);
                        if (!profileBean.isFollowing())
                            profileBean.setFollowerCount(profileBean.getFollowerCount() + 1);
                        profileBean.setIsFollowing(true);
                    } else {
                        followButton.setImageResource(R.drawable.profile_unfollow);
                        if (profileBean.isFollowing())
                            profileBean.setFollowerCount(profileBean.getFollowerCount() - 1);
                        profileBean.setIsFollowing(false);
                    }
                    refreshFollowCounts();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_item_follower_area:
                // Both follow lists need a numeric targetUid and start with the count currently
                // shown.
                FollowListActivity.startFollowerList(activity, Integer.valueOf(targetUid), profileBean.getFollowerCount());
                break;
            case R.id.profile_item_following_area:
                FollowListActivity.startFollowingList(activity, Integer.valueOf(targetUid), profileBean.getFollowingCount());
                break;
            case R.id.profile_iv_follow:
                TapatalkTracker.getInstance().logEventAsync("Tapatalk Profile : Follow");
                // Follow and unfollow are optimistic. The bean, the icon and the count change at
                // once, and the request is sent without waiting for a result.
                if (profileBean.isFollowing()) {
                    profileBean.setIsFollowing(false);
                    followButton.setImageResource(R.drawable.profile_unfollow);
                    new ForumFollower(activity).followUser("", "", targetUid, null);
                    // Unfollowing clamps at zero, so 0 stays 0 and 5 becomes 4.
                    profileBean.setFollowerCount(profileBean.getFollowerCount() <= 0 ? 0 : profileBean.getFollowerCount() - 1);
                    FollowCache.cacheUserByAuid(activity, StringUtils.toInt(targetUid), profileBean.getDisplayName());
                } else {
                    profileBean.setIsFollowing(true);
                    followButton.setImageResource(R.drawable.profile_following);
                    new UserFollower(activity).followForumUser("", "", targetUid, profileBean.getUserName(), 0,
                            UserSession.getInstance().getUserName(), false, null);
                    profileBean.setFollowerCount(profileBean.getFollowerCount() + 1);
                }
                refreshFollowCounts();
                break;
            case R.id.profile_rl_message:
                if (activity != null && profileBean != null) {
                    // Chat needs both a loaded profile and a target uid. The username serves as
                    // both name arguments of the chat bean.
                    if (targetUid == null) {
                        return;
                    }
                    TapaTalkToChatBean tapaTalkToChatBean = new TapaTalkToChatBean(profileBean.isPublicProfilesEnable(), profileBean.getAvatar(),
                            profileBean.getUserName(), profileBean.getUserName(), targetUid, false);
                    ChatManager.getInstance().startChatWithUser(activity, tapaTalkToChatBean);

                    TapatalkTracker.getInstance().logEventAsync("Tapatalk Profile : Chat");
                }
                break;
            case R.id.profile_rv_avatar:
                // The full-screen viewer opens only when the loaded profile has an avatar URL.
                if (!StringUtils.isEmpty(profileBean.getAvatar())) {
                    Intent intent = new Intent(activity, ImageViewFullScreenActivity.class);
                    intent.putExtra("tag_string_avatar", profileBean.getAvatar());
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listView != null) {
            // Reapplies the horizontal list padding from the dimension resource, so a different
            // value for the new configuration takes effect.
            int margin = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            listView.setPadding(margin, 0, margin, 0);
        }
    }

    /** The signed-in user's own public profile. */
    public static PublicProfileFragment newInstance() {
        // Uses the session's auid as the target, with no avatar override.
        return newInstance(String.valueOf(UserSession.getInstance().getAuid()), UserSession.getInstance().getUsername(), null);
    }

    /**
     * Packs the target uid, name and avatar under the keys that onCreate reads back. Null name or
     * avatar makes bindProfile fall back to the loaded values.
     */
    public static PublicProfileFragment newInstance(String targetAuid, String targetName, String targetAvatar) {
        Bundle bundle = new Bundle();
        bundle.putString("intent_data_targetauid", targetAuid);
        bundle.putString("intent_data_targetname", targetName);
        bundle.putString("intent_data_targetavatar", targetAvatar);
        PublicProfileFragment fragment = new PublicProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate. A missing key leaves its field null, and a
        // null targetUid skips the block lookup and the banner.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("intent_data_targetauid")) {
                targetUid = mBundle.getString("intent_data_targetauid");
            }
            if (mBundle.containsKey("intent_data_targetname")) {
                targetName = mBundle.getString("intent_data_targetname");
            }
            if (mBundle.containsKey("intent_data_targetavatar")) {
                targetAvatar = mBundle.getString("intent_data_targetavatar");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated separately and attached to the list in bindProfile, once data has
        // arrived.
        rootView = inflater.inflate(R.layout.public_profiles_fragment, null);
        headerView = inflater.inflate(R.layout.public_profile_headview, null);
        listView = (ListView) rootView.findViewById(R.id.myview_listview);
        listView.setDivider(null);
        listView.setSelector(R.color.transparent);
        listView.setOnItemClickListener(this);

        statusView = (ImageView) headerView.findViewById(R.id.profile_user_status);
        avatarView = (RoundedImageView) headerView.findViewById(R.id.profile_rv_avatar);
        avatarView.setOnClickListener(this);
        usernameView = (TtfTypeTextView) headerView.findViewById(R.id.profile_tv_username);
        postCountView = (TtfTypeTextView) headerView.findViewById(R.id.profile_user_activity);
        followerNumberView = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_follower_number);
        followingNumberView = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_following_number);
        followArea = headerView.findViewById(R.id.follow_area);
        followingArea = headerView.findViewById(R.id.profile_item_following_area);
        followingArea.setOnClickListener(this);
        followerArea = headerView.findViewById(R.id.profile_item_follower_area);
        followerArea.setOnClickListener(this);
        followerTextView = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_follower_text);
        followingTextView = (TtfTypeTextView) headerView.findViewById(R.id.profile_item_following_text);

        progressView = rootView.findViewById(R.id.progress);
        // The progress view stays visible until the load callback or bindProfile hides it.
        progressView.setVisibility(View.VISIBLE);

        bannerView = rootView.findViewById(R.id.public_profiles_banner);
        bannerTipText = (TextView) rootView.findViewById(R.id.public_profiles_banner_tip_tv);

        followButton = (ImageView) headerView.findViewById(R.id.profile_iv_follow);
        followButton.setOnClickListener(this);
        messageArea = (RelativeLayout) headerView.findViewById(R.id.profile_rl_message);
        messageArea.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header is detached when the view is destroyed, so a later bindProfile can add it
        // again.
        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }
    }

    @Override
    public void onEvent(EventMessage event) {
        // A successful profile save triggers the same reload as onResume. The lists are cleared
        // and the header removed before loadProfile adds it back.
        if ("eventname_save_profile_success".equals(event.getEventName())) {
            if (adapter != null)
                adapter.needRefresh = false;
            interestTags.clear();
            forums.clear();
            if (listView.getHeaderViewsCount() > 0)
                listView.removeHeaderView(headerView);
            if (adapter != null)
                adapter.notifyDataSetChanged();
            progressView.setVisibility(View.VISIBLE);
            loadProfile();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // View type 1 rows hold a TapatalkForum and type 2 rows hold a forum account. Other types
        // do nothing here.
        switch (adapterView.getAdapter().getItemViewType(position)) {
            case 1:
                ItemClickTag item = (ItemClickTag) adapterView.getAdapter().getItem(position);
                if (item.item instanceof TapatalkForum) {
                    TapatalkForum forum = (TapatalkForum) item.item;
                    TapatalkTracker.getInstance().trackSimpleEvent("Tapatalk Profile : Click Site");
                    // The stored forum with the same id is preferred, and the row's own forum is
                    // opened if none is found.
                    TapatalkForum data = ForumRepository.loadForum(forum.getId().intValue());
                    if (data != null) {
                        data.openTapatalkForum(activity);
                    } else {
                        forum.openTapatalkForum(activity);
                    }
                }
                break;
            case 2:
                ItemClickTag itemTag = (ItemClickTag) adapterView.getAdapter().getItem(position);
                if (itemTag.item instanceof PublicProfilesForumAccount) {
                    PublicProfilesForumAccount account = (PublicProfilesForumAccount) itemTag.item;
                    // Accounts with a null, "0" or blank uid are ignored. An account also needs a
                    // non-empty numeric fid to open its forum profile.
                    if (account != null && account.getUid() != null &&
                            !"0".equals(account.getUid()) && account.getUid().trim().length() > 0) {
                        TapatalkTracker.getInstance().trackSimpleEvent("Tapatalk Profile : Click Site");
                        if (!StringUtils.isEmpty(account.getFid())) {
                            OpenForumProfileBuilder mentionOpenForumProfileBuilder = new OpenForumProfileBuilder(activity, Integer.valueOf(account.getFid()));
                            mentionOpenForumProfileBuilder
                                    .setTitle(account.getAvatar())
                                    .setUsername(account.getUsername())
                                    .setUidText(account.getUid())
                                    .setSource(ProfilesActivity.SOURCE_PUBLIC_PROFILE)
                                    .setRequestCode(120);
                            mentionOpenForumProfileBuilder.start();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder;
        int itemId = item.getItemId();
        // Ids 100006 and 100007 are the block and unblock entries added in onPrepareOptionsMenu.
        // They share one confirmation dialog whose title follows isBlocked, and a yes calls
        // toggleBlockUser.
        if (itemId == 100006 || itemId == 100007) {
            if (profileBean == null)
                return false;
            builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    toggleBlockUser();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setTitle(isBlocked ? activity.getString(R.string.chat_unblock_user, new Object[]{profileBean.getUserName()})
                    : activity.getString(R.string.chat_block_user, new Object[]{profileBean.getUserName()}));
            builder.create().show();
        } else if (itemId == 100008) {
            if (profileBean == null)
                return false;
            builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    reportUser();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // profileBean is checked for null here and below, as for block.
            builder.setTitle(activity.getString(R.string.chat_Report_user, new Object[]{profileBean.getUserName()}));
            builder.create().show();
        } else if (itemId == 100009) {
            if (profileBean == null)
                return false;
            builder = new AlertDialog.Builder(activity);
            builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadUserDirectory();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setTitle(activity.getString(R.string.ban_user_from_tapatalk, new Object[]{profileBean.getDisplayName()}));
            builder.create().show();
        } else {
            // Other items go to the default handler. Handled ones return true below.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // removeGroup(0) clears entries from earlier passes, so repeated invalidateOptionsMenu
        // calls do not duplicate them.
        if (!isLoading) {
            menu.removeGroup(0);
            if (UserSession.getInstance().getRoleId() == 9) {
                menu.addSubMenu(0, 100009, 0, R.string.ban);
            }
            // Your own profile gets only the ban entry, never block or report.
            if (String.valueOf(UserSession.getInstance().getAuid()).equals(targetUid)) {
                return;
            }
            menu.addSubMenu(0, isBlocked ? 100007 : 100006, 0,
                    isBlocked ? R.string.unblock_list : R.string.block_list);
            menu.addSubMenu(0, 100008, 0, R.string.report_dialog_title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the adapter's needRefresh flag is set, the flag is cleared first so the reload runs
        // once, and the header is removed before loadProfile binds again.
        if (activity != null && adapter != null && adapter.needRefresh) {
            adapter.needRefresh = false;
            interestTags.clear();
            forums.clear();
            if (listView.getHeaderViewsCount() > 0)
                listView.removeHeaderView(headerView);
            adapter.notifyDataSetChanged();
            progressView.setVisibility(View.VISIBLE);
            loadProfile();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle mBundle = getArguments();
        // Only the target uid is copied into the saved state. The name and avatar stay in the
        // fragment arguments.
        if (outState != null && mBundle != null && mBundle.containsKey("intent_data_targetauid"))
            outState.putString("intent_data_targetauid", mBundle.getString("intent_data_targetauid"));
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
