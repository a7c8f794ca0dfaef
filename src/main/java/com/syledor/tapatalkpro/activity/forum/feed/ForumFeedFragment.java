/*
 * Builds and runs a forum's home feed tab: a RecyclerView of cards followed by paged topics,
 * rebuilt on refresh, with card clicks routed to screens and forum actions. refreshFeed rebuilds
 * the adapter's item list in display order, using string keys or placeholder AsyncResult objects,
 * and queues a FeedPage loader in pendingLoaders for each card that needs data. loadNextBatch
 * starts those loaders in slices of three, and applyCard writes each result into the adapter or
 * removes a card that came back empty. Before a change the scroll anchor (scrollPosition,
 * scrollOffset, anchorViewType) is recorded, and afterwards it is reapplied so the visible content
 * does not jump. The flags isRefreshing, isLoadingPage, isEndReached and isRequesting stop
 * loadMoreIfNeeded from paging while other loading is under way, and event-bus messages patch
 * single cards without a full refresh.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.ActivityLazyFragment;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.HomeFeedFetcher;
import com.syledor.tapatalkpro.action.OnlineUsersLoader;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.social.UserFollower;
import com.syledor.tapatalkpro.action.forum.ActiveUserFetcher;
import com.syledor.tapatalkpro.action.forum.ActiveUsersResult;
import com.syledor.tapatalkpro.action.forum.HomeFeedLoader;
import com.syledor.tapatalkpro.action.forum.SubscribedTopicsLoader;
import com.syledor.tapatalkpro.action.forum.TopicListLoader;
import com.syledor.tapatalkpro.action.forum.TopicListResult;
import com.syledor.tapatalkpro.action.forumpm.InboxLoader;
import com.syledor.tapatalkpro.action.subforum.MemberListManager;
import com.syledor.tapatalkpro.action.subforum.SubforumLoader;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.vip.VipBadgeHelper;
import com.syledor.tapatalkpro.ads.AdCardItem;
import com.syledor.tapatalkpro.ads.AdLoader2;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.FeedCardData;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionListener2;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.CardSecondaryListener;
import com.syledor.tapatalkpro.directory.feed.FeedCardActions;
import com.syledor.tapatalkpro.directory.feed.FeedItem;
import com.syledor.tapatalkpro.directory.feed.FeedStatusDialogs;
import com.syledor.tapatalkpro.directory.feed.SimpleCardActionListener;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedItemVM;
import com.syledor.tapatalkpro.directory.follow.FollowUserStore;
import com.syledor.tapatalkpro.forum.moderation.TopicModerator;
import com.syledor.tapatalkpro.forum.createforum.ForumEditor;
import com.syledor.tapatalkpro.forum.createforum.ImageType;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.forum.thread.OpenThreadBuilder;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsPrefs;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.ListDialogBuilder;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.syledor.tapatalkpro.util.ForumDataUtils;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tapatalkpro.util.userstatus.UserStatusHelper;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkpro.view.TipBuilder;
import com.syledor.tools.net.net.ForumIdParser;
import com.syledor.tools.net.net.NetworkConfig;
import com.syledor.tools.tracking.TapatalkTracker;
import com.syledor.tools.tracking.TrackingHelper;
import com.tapatalk.fiatforumcom.R;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Forum home feed tab
 */
public final class ForumFeedFragment extends ActivityLazyFragment implements
        CardActionListener2, CardSecondaryListener, SimpleCardActionListener {

    /**
     * Acts only once onActivityCreated has created the adapter and read forumStatus; before that
     * it sends just the tracking event. With a network it starts a forced full refresh. Without
     * one it only ends the refresh spinner, so any cards already shown stay in place.
     */
    @Override
    public final void loadData() {
        if (null != adapter && null != forumStatus) {
            boolean isNetworkConnected = NetworkConfig.isNetworkAvailable(TapatalkApp.getInstance());
            if (isNetworkConnected) {
                isForceRefresh = true;
                refreshFeed(true);
            } else {
                stopRefreshing();
            }
        }
        TapatalkTracker.getInstance().trackEventWithValue("Forum Home: Tab View", "Tab", "Trending");
    }

    /**
     * Handles clicks on nested items inside trending and currently-online cards. The same action
     * can arrive as a FeedItemVM view model or as the raw Topic or BlogListItem, so each case
     * unwraps both forms. A null itemAction is ignored before the switch, and an action name not
     * listed here does nothing.
     */
    @Override
    public final void onCardAction(CardActionName cardActionName, Object itemAction) {
        if (itemAction == null) return;

        Topic topic;
        BlogListItem blog;
        switch (cardActionName) {
            case TrendingCard_NestedItem_Topic_ClickAction:
                topic = null;
                if (itemAction instanceof  FeedItemVM) {
                    topic = ((FeedItemVM) itemAction).topic;
                } else if (itemAction instanceof Topic) {
                    topic = (Topic) itemAction;
                }
                // When this tab has a forumStatus, the thread opens inside the current forum
                // session. Without one it falls back to openTopicInForum, which receives only the
                // topic and the same source labels.
                if (topic != null) {
                    if (this.forumStatus != null){
                        ForumActions.openThread(this.hostActivity, topic, this.forumStatus, "account", "feed");
                    } else {
                        ForumActions.openTopicInForum(this.hostActivity, topic, "account", "feed", 1);
                    }
                }
                break;
            case TrendingCard_NestedItem_Blog_ClickAction:
                blog = null;
                if (itemAction instanceof BlogListItem) {
                    blog = (BlogListItem) itemAction;
                } else if (itemAction instanceof FeedItemVM) {
                    blog = ((FeedItemVM) itemAction).blogItem;
                }
                if (blog != null) {
                    // A blog item may not carry its forum. In that case the forum is looked up by
                    // id through ForumManager, and if neither source gives a forum the click is
                    // dropped.
                    TapatalkForum tf = blog.getTapatalkForum() == null ?
                            new ForumManager().getForumById(this.hostActivity, blog.getTapatalkForumId()) : blog.getTapatalkForum();
                    if (tf != null) {
                        blog.openBlog(this.hostActivity, tf, true);
                    }
                }
                break;
            case Forum_Feed_OnlineUser_ItemClickAction:
                if (itemAction instanceof UserBean) {
                    TapatalkTracker.getInstance().trackTrendingClick("User", "Cell");
                    UserBean userBean = (UserBean) itemAction;
                    // Opens the tapped user's profile in this forum, using the forum uid as text
                    // and the forum username; the builder's flag is set to false.
                    new OpenForumProfileBuilder(hostActivity, forumStatus.getId())
                            .setUidText(String.valueOf(userBean.getFuid()))
                            .setUsername(userBean.getForumUsername())
                            .setFlag(false).start();
                }
                break;
            case Forum_Feed_OnlineUser_FollowClickAction:
                if (itemAction instanceof UserBean) {
                    TapatalkTracker.getInstance().trackTrendingClick("User", "Button");
                    UserBean userBean = (UserBean) itemAction;
                    // The follow state comes from FollowUserStore, keyed by this forum's id, the
                    // current user's id parsed to an int, and the target's forum uid. When not yet
                    // following, UserFollower.followForumUser is called with both user ids and
                    // both usernames. When already following, ForumFollower.followUser is called
                    // with the target's ids only.
                    int userId = ForumIdParser.toInteger(forumStatus.getUserId());
                    boolean isFollowing = FollowUserStore.isFollowing(forumStatus.getId(), userId, userBean.getFuid());
                    if (!isFollowing) {
                        new UserFollower(hostActivity, forumStatus).followForumUser(forumStatus.getForumId(), String.valueOf(userBean.getFuid()),
                                String.valueOf(userBean.getAuid()), userBean.getForumUsername(), ForumIdParser.toInteger(forumStatus.getUserId()),
                                forumStatus.getCurrentUserName(), false, null);
                    } else {
                        new ForumFollower(hostActivity, forumStatus).followUser(forumStatus.getForumId(), String.valueOf(userBean.getFuid()),
                                String.valueOf(userBean.getAuid()), null);
                    }
                }
                break;
        }
    }

    /**
     * Main dispatcher for card buttons, headers and cell taps. position is the adapter position of
     * the card that raised the action. The "more" actions pass it to
     * FeedCardActions.handleMoreAction together with this forum's id and the adapter. Most
     * branches read forumStatus directly, so this handler expects onActivityCreated to have set
     * it.
     */
    @Override
    public final void onCardAction(CardActionName cardActionName, Object itemAction, int position) {
        switch (cardActionName) {
            case Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction:
                this.hostActivity.openSubscribedTopics();
                break;
            case ForumFeedNextStep_NewTopic:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "StartFirstTopic");
                CreateTopicActivity.start(hostActivity, forumStatus);
                break;
            case ForumFeedNextStep_ShareContacts:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "Share");
                ShareHelper.shareForum(hostActivity, forumStatus);
                break;
            // The picker opens first and the flag is set right after. The chosen image only comes
            // back later through onActivityResult, so uploadImage reads the flag already set: a
            // cover gives false, which becomes upload type 1.
            case ForumFeedNextStep_AddCover:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "Color");
                showImagePicker();
                isAddingLogo = false;
                break;
            // Logo requests set isAddingLogo to true, so the later upload uses image type 0.
            case ForumFeedNextStep_AddLogo:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "Logo");
                showImagePicker();
                isAddingLogo = true;
                break;
            case ForumFeedNextStep_AddDescp:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "Description");
                showAddDesc();
                break;
            case ForumFeedNextStep_AddWelcome:
                TapatalkTracker.getInstance().trackTrendingClick("GroupSettings", "WelcomeMessage");
                showAddWelcomeMessage();
                break;

            case DiscussionCard_ReplyArea_ClickAction:
                // itemAction must be a Topic here, because the cast is unchecked; the reply screen
                // opens with its last argument set to false.
                FeedCardActions.openReply(this.hostActivity, (Topic) itemAction, false);
                break;

            case ForumFeedMostRecentCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Timeline", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;

            case ForumFeedRecommendSubforumCard_SeeMoreAction:
                this.hostActivity.openTab(7003);
                break;

            case DiscussionCard_MoreAction:
                // A lite-mode forum gets the lite menu only when the item is a Topic. Any other
                // item, or any non-lite forum, uses the general menu, which receives the item and
                // the adapter.
                if (forumStatus.isLiteMode() && itemAction instanceof Topic){
                    FeedCardActions.showLiteMoreMenu(hostActivity, (Topic) itemAction,forumStatus,adapter);
                } else {
                    FeedCardActions.showMoreMenu(hostActivity, itemAction, adapter);
                }
                break;

            case TrendingCard_HomeFeed_NewArticles:
                TapatalkTracker.getInstance().trackTrendingClick("Blog", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case DiscussionCard_ItemClickAction:
                // In lite mode the topic is tied to the forum's single lite subforum, when
                // ForumDataUtils finds it, and then opened directly. A non-Topic item is ignored.
                // Other forums go through FeedCardActions.openItem with the current pageNumber.
                if (forumStatus.isLiteMode()){
                    SlidingMenuActivity activity = hostActivity;
                    final ForumStatus status = forumStatus;
                    final Subforum subforum = ForumDataUtils.getSubforum(hostActivity,forumStatus.getId(),forumStatus.getLiteSubforumId());
                    if (itemAction instanceof Topic){
                        Topic topic = (Topic) itemAction;
                        if (subforum != null){
                            topic.setSubforum(subforum);
                        }
                        ForumActions.openThread(activity, topic, status, "account", "feed");
                    }
                } else {
                    FeedCardActions.openItem(hostActivity, itemAction, position, pageNumber, false);
                }
                break;
            case FeedFollowForumCard_ItemClickAction:
                FeedCardActions.openItem(hostActivity, itemAction, position, pageNumber, false);
                break;
            case DiscussionCard_UserHeaderIconClickAction:
            {
                if (itemAction instanceof Topic) {
                    final Topic topic = (Topic) itemAction;
                    String id;
                    String iconUrl;
                    // Chooses whose profile the header avatar opens. For like_post and thank_post
                    // entries it is the user carried in the follow fields. Otherwise it is the
                    // first reply's author if there are replies, or else the topic author.
                    // Example: a topic with two replies opens the profile of reply 0's user.
                    if ("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())) {
                        id = topic.getFollowUserId();
                        iconUrl = topic.getFollowUserAvatar();
                    } else {
                        if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                            id = topic.getReplyList().get(0).getUserId();
                            iconUrl = topic.getReplyList().get(0).getUserIconUrl();
                        } else {
                            id = topic.getAuthorId();
                            iconUrl = topic.getIconUrl();
                        }
                    }
                    // Ids that UserStatusHelper treats as guest ids for this forum open no
                    // profile; the break leaves the switch.
                    if (UserStatusHelper.isTtgGuestId(forumStatus.tapatalkForum, id))
                        break;
                    FeedCardActions.openProfile(hostActivity, topic.getDisplayUsername(), id, iconUrl, forumStatus.tapatalkForum);
                }
            }
            break;
            // A long press on an announcement or pinned topic shows a one-item "hide" dialog. Its
            // listener receives the fragment, the topic and the card position so it can remove
            // that row. itemAction is cast without a check.
            case DiscussionCard_AnnOrTop_LongClickAction: {

                final Topic topic = (Topic) itemAction;
                AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                builder.setItems(new String[]{hostActivity.getString(R.string.hide)}, new HideAnnouncementTopicClickListener(this, topic, position));
                builder.show();
                break;
            }
            case FeedLikePhotoCard_ItemClickAction:
                FeedCardActions.openItem(hostActivity, itemAction, position, pageNumber, false);
                break;
            case FeedLikePhotoCard_OpenPublicProfileAction:
                FeedCardActions.openPublicProfile(hostActivity, itemAction);
                break;
            case FeedLikePhotoCard_MoreAction:
                FeedCardActions.showMoreMenu(hostActivity, itemAction, adapter);
                break;
            case GalleryCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Gallery", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case TrendingCard_HomeFeed_TrendingToday:
                TapatalkTracker.getInstance().trackTrendingClick("Trending", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedCoverCard_OpenProfileAction:
                FeedCardActions.openProfile(hostActivity, forumStatus.tapatalkForum.getDisplayNameOrUsername(),
                        forumStatus.getUserId(), forumStatus.tapatalkForum.getUserIconUrl(), forumStatus.tapatalkForum);
                break;
            case ForumFeedCoverCard_JoinAction:
                hostActivity.openLogin(false);
                break;
            case ForumFeedCoverCard_LoginAction:
                hostActivity.openLogin(true);
                break;
            // Follows this forum locally by id, then asks the app to reload its followed-forums
            // list.
            case ForumFeedCoverCard_FollowAction:
                StringUtils.followForum(forumStatus.getId());
                AppUtil.refreshFollowedForums();
                break;
            case ForumFeedSubscribeForumsCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedForumUpdateCard_MoreAction:
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedCoverCard_RegisterAction:
                hostActivity.openRegister();
                break;
            case ForumFeedCoverCard_editGroup:
                ManageGroupActivity.start(hostActivity, forumStatus.getId());
                break;
            // The tracking event is sent before the null check, so it is recorded even when the
            // gallery screen cannot open.
            case ForumFeedGalleryCard_SeeMoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Gallery", "All");
                if (null == forumStatus || null == forumStatus.tapatalkForum) break;

                FeedGalleryActivity.start(hostActivity, forumStatus.tapatalkForum);
                break;

            case FeedGalleryCard_ItemClickAction:
                // Cells that are not FeedGalleryVM are ignored. For a gallery cell, a bare Topic
                // holding only the forum id, topic id and post id is built so OpenThreadBuilder
                // can open the thread at the post shown in the cell.
                if (itemAction instanceof FeedGalleryVM == false) break;

                TapatalkTracker.getInstance().trackTrendingClick("Gallery", "Cell");
                FeedGalleryVM data = (FeedGalleryVM) itemAction;

                Topic topicx = new Topic();
                topicx.setTapatalkForumId(forumStatus.tapatalkForum.getId().toString());
                topicx.setId(data.getTopicId());
                topicx.setPostId(data.getPostId());
                new OpenThreadBuilder(hostActivity, forumStatus.tapatalkForum.getId().intValue(), 4)
                        .setForum(forumStatus.tapatalkForum).setTopic(topicx).start();
                break;

            case ForumInboxCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Inbox", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;

            case ForumNotificationCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Notification", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;

            case ForumCurrentlyOnlineCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("User", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;

            case ForumFeedRecommendSubforumCard_MoreAction:
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedSubscribedDiscussionsCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("SubscribeTopic", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedUnreadDiscussionsCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Unread", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedForumsCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("SubscribeSubforum", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedWelcomeMessageCard_MoreAction:
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            case ForumFeedChatRoomCard_MoreAction:
                TapatalkTracker.getInstance().trackTrendingClick("Chat", "More");
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);
                break;
            // Only acts when forumStatus exists. It stores the press time, opens the forum's group
            // chat thread found by an id built from the forum id, and then clears the unread
            // indicators.
            case ForumFeedChatRoomCard_ViewRoomAction:
                if (null != forumStatus) {
                    // Records per forum when the chat room button was pressed, under the key
                    // refreshFeed reads to hide the card for 30 days.
                    PreferenceUtil.getPrefs(this.hostActivity).edit().putLong("show_forum_feed_chatroom_card" + this.forumStatus.getForumId(), System.currentTimeMillis()).apply();
                    ChatManager.getInstance();
                    String groupId = ChatManager.buildGroupChatId(forumStatus.getId());
                    BThread thread = DaoCore.a(BThread.class, groupId);
                    ChatRoomChatActivity.startWithForum(this.hostActivity, thread, this.hostActivity.forum);

                    // update tab public group chat dot & adapter infomation
                    hostActivity.updateChatDot(0);
                    adapter.setChatRoomCount(0);
                }
                break;
            case ForumFeedPersonalizeTapatalkCard_PersonalizeAction:
                AdvanceSettingActivity.start(this.hostActivity,this.forumStatus.tapatalkForum);
                break;

            // Forwards the personalize card's "more" action to the shared handler, like the other
            // cards above.
            case ForumFeedPersonalizeTapatalkCard_MoreAction: {
                FeedCardActions.handleMoreAction(hostActivity, cardActionName, position, forumStatus.getForumId(), adapter);

            }
            break;
        }
    }

    /**
     * Switches on the enum's ordinal rather than its constants, so each number is tied to
     * CardActionName's declaration order. Inserting or reordering constants in that enum changes
     * which branch runs. Ordinals 56 and 58 open SeeMorePopularActivity in mode 1, and 55 and 57
     * open it in mode 0, each with this forum's CMS url. Any other ordinal does nothing.
     */
    @Override
    public final void onSecondaryCardAction(CardActionName cardActionName, Object itemAction, int adapterPosition) {
        switch (cardActionName.ordinal()) {
            case 76:
                this.hostActivity.openSubscribedTopics();
                break;
            case 85:
                this.hostActivity.openNearbyUsers();
                break;
            case 94:
                TapatalkTracker.getInstance().trackTrendingClick("User", "All");
                MembersContainerActivity.start(this.hostActivity, this.forumStatus.getId());
                break;
            case 75:
                this.hostActivity.openFriends();
                break;
            case 77:
                this.hostActivity.openFollowing();
                break;
            case 84:
                FeedCardActions.handleMoreAction(this.hostActivity, cardActionName, adapterPosition, this.forumStatus.getForumId(), adapter);
                break;
            case 56:
            case 58:
                SeeMorePopularActivity.start(this.hostActivity, this.forumStatus.tapatalkForum, 1, this.forumStatus.getCmsUrl(this.hostActivity));
                break;
            case 55:
            case 57:
                SeeMorePopularActivity.start(this.hostActivity, this.forumStatus.tapatalkForum, 0, this.forumStatus.getCmsUrl(this.hostActivity));
                break;

            default:
                break;
        }
    }

    /**
     * After the base class scrolls, the list is smoothly animated back to position 0; a null
     * recyclerView, before onCreateView, is skipped.
     */
    @Override
    public final void scrollToTop() {
        super.scrollToTop();
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Clearing isRefreshing here matters. loadMoreIfNeeded will not page while it is true, the
     * refresh menu item ignores taps while it is true, and refreshFeed returns early while it and
     * isDataLoaded are both true.
     */
    @Override
    public final void stopRefreshing() {
        super.stopRefreshing();
       isRefreshing = false;
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The adapter's items mix string keys and card objects, so the chat room card is found by its
     * key. Any exception, for example a null adapter before onActivityCreated, is swallowed and
     * the list is left as it was.
     */
    public final void removeChatRoomCard() {
        try {
            int index = adapter.getItems().indexOf("item_chat_room");
            if (index != -1) {
                adapter.getItems().remove(index);
                adapter.notifyItemRemoved(index);
            }
        } catch (Exception ignore) {
            //do nothing
        }
    }

    /**
     * Order matters. hostActivity and forumStatus must be read before ForumEditor and the adapter
     * are built from them, and the adapter must be attached before tryLazyLoad can start loading.
     * forumStatus is dereferenced further down, so it is expected to be non-null here.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (SlidingMenuActivity) getActivity();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
        swipeRefreshLayout.setOnRefreshListener(new FeedRefreshListener(this));
        forumStatus = hostActivity.getForumStatus();
        imageUploader = new ForumEditor(hostActivity, forumStatus);
        // A recreated fragment restores the forum id saved by onSaveInstanceState. If the key is
        // missing, the id set by newInstance is kept.
        if (savedInstanceState != null) {
            forumId = savedInstanceState.getInt("FID", forumId);
        }

        boolean needsLogin = needsLogin();
        // Pull-to-refresh stays off for forums that need a login the user does not have;
        // refreshFeed applies the same rule again on each refresh.
        swipeRefreshLayout.setEnabled(!needsLogin);

        // This fragment is registered as all three listener kinds, so the adapter routes primary,
        // secondary and simple card actions back to the onCardAction and onSecondaryCardAction
        // methods here.
        adapter = new CardActionListener(hostActivity, forumStatus);
        adapter.setCardActionListener(this);
        adapter.setSecondaryListener(this);
        adapter.setSimpleListener(this);
        adapter.source = "forum_feed_tab";
        adapter.clearItems();
        layoutManager = new CustomizeLinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FeedLoadMoreScrollListener(this));

        // A full-width adapter drops the list's side padding. onConfigurationChanged later
        // recomputes it from the same check.
        if (adapter.isFullWidth()) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        ((ImageView) noDataView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_feed);

        loadAds();

        // If the adapter already holds items or reports being loaded, only the pull spinner shows.
        // Otherwise the full-screen loading view shows until refreshFeed hides it.
        if (adapter.isLoaded || adapter.getItems().size() > 0) {
            loadingView.setVisibility(View.GONE);
            showRefreshing();
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }

        forumStatus.tapatalkForum.getGa();
        StringUtils.prepareTracking();

        TrackingHelper.logForumAccess(forumStatus.tapatalkForum, "topics");
        swipeRefreshLayout.setCanChildScrollUp(new CardListScrollStateChecker(this));
        tryLazyLoad();
    }

    /**
     * Handles the two image sources offered by showImagePicker. Request 1 is a camera capture: a
     * cancelled capture uploads nothing, and otherwise the file at the cached camera path is
     * stored as a rotated copy. Request 2 carries an Image extra from the gallery picker. Any
     * other request code is left to the base class.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            if (1 == requestCode) {
                // A cancelled camera capture uploads nothing.
                if (resultCode != Activity.RESULT_OK) return;
                File image = new File(AccountCache.getCameraImagePath(hostActivity));
                Uri mImageUri = null;
                // If storing the rotated copy throws IOException, mImageUri stays null and
                // uploadImage shows the upload-failed toast instead of uploading.
                try {
                    mImageUri = Uri.parse(MediaFileUtils.insertRotatedImage(hostActivity, image));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                uploadImage(mImageUri);
            } else if (2 == requestCode) {
                // A picker that returns no Intent means nothing was chosen, so nothing is
                // uploaded.
                if (null == data) return;
                Image img = (Image) data.getSerializableExtra("image");
                Uri uri = Uri.fromFile(new File(img.getPath()));
                uploadImage(uri);
            }

    }

    /**
     * After a configuration change, the gallery card is rebound if it is present, and the side
     * padding is reset. A list that is not full width gets the activity_lone_horizontal_margin
     * dimension on both sides; a full-width list gets 0. Any exception is swallowed so a rotation
     * never crashes the tab.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (recyclerView == null || hostActivity == null)
                return;

            if (adapter != null) {
                int index = adapter.getItems().indexOf("item_forum_feed_gallery");
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                }
            }

            int padding;
            if (adapter == null || !adapter.isFullWidth()) {
                padding = (int) hostActivity.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            } else {
                padding = 0;
            }
            recyclerView.setPadding(padding, 0, padding, 0);

        } catch (Exception ignore) {
            //do nothing
        }
    }

    /**
     * Only inflates the layout and binds the views. The adapter, layout manager and listeners are
     * attached later in onActivityCreated, which needs the host activity.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.forum_feed_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.forum_feed_rv);
        noDataView = root.findViewById(R.id.forum_feed_no_data);
        loadingView = (TapaTalkLoading) root.findViewById(R.id.progress);
        feedUpdateView = root.findViewById(R.id.feed_update);
        updateTextView = (TextView)root.findViewById(R.id.update_view);
        return root;
    }

    /**
     * Empties the adapter's item list before the base class tears the fragment down.
     */
    @Override
    public final void onDestroy() {
        if (adapter != null) {
            adapter.clearItems();
        }
        super.onDestroy();
    }

    /**
     * Routes event-bus messages by name, and most branches update one card in place. Moderation
     * events go to TopicModerator, which works on the adapter's items and reports back through
     * FeedModerationCallback. A null message is ignored, and a name not listed here does nothing.
     */
    @Override
    public final void onEvent(EventMessage message) {
        if (message == null) {
            return;
        }
        if (TopicModerator.isModerationAction(message.getEventName())) {
            new TopicModerator().applyModeration(message, adapter.getItems(), new FeedModerationCallback(this));
        } else if ("com.tapatalk.fiatforumcom|forum_profile_follow_forum".equals(message.getEventName())) {
            String currentForumId = message.getString("forumid");
            if (null != this.forumStatus && this.forumStatus.getForumId().equals(currentForumId)) {
                if (!message.getBoolean("isfollow")) {
                    adapter.removeItem("item_customize_card");
                }
            }
            hostActivity.invalidateOptionsMenu();
            adapter.notifyDataSetChanged();
        } else if ("com.tapatalk.fiatforumcom|refresh_feedlist".equals(message.getEventName())) {
            refreshFeed(false);
        } else if ("com.tapatalk.fiatforumcom|update_subforum".equals(message.getEventName())) {
            if (null == adapter) return;
            adapter.notifyDataSetChanged();
        } else if ("com.tapatalk.fiatforumcom|update_follow_user".equals(message.getEventName())) {
            if (null == adapter) return;

            int index = adapter.getItems().indexOf("item_currently_online");
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        } else if ("event_name_update_forum".equals(message.getEventName())){
            String headerImgUrl = message.getString("param_forum_photo_url");
            forumStatus.tapatalkForum.setHeaderImgUrl(headerImgUrl);
            if (null != adapter){
                adapter.notifyItemChanged(0);
            }
        } else if ("com.tapatalk.fiatforumcom|get_category_subforum".equals(message.getEventName())) {
            // Fills the Forums card after subforums load. It acts only for this forum, only
            // outside lite mode, only when the card is present and still empty, and only when no
            // refresh is running, since a refresh already queues its own forums loader.
            if (!forumStatus.getForumId().equals(message.getParams().get("tapatalk_forumid")))
                return;
            if (forumStatus.isLiteMode())
                return;

            if (!adapter.getItems().contains("item_forum_forums")) return;

            if (StringUtils.isEmpty(adapter.getForums())) {
                if (isRefreshing) return;
                loadForumsList().compose(hostActivity.<AsyncResult>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ForumsCardSubscriber(this));
            }
        } else if ("update_welcome_message".equalsIgnoreCase(message.getEventName())) {
            boolean needsLogin = needsLogin();
            if (needsLogin) return;

            // The forumid param is compared with equals, so it must have the same boxed type as
            // getId's result; an Integer never equals a String of the same digits. A needed login
            // also skips the update.
            Object forumId = message.getParams().get("forumid");
            if (!forumId.equals(forumStatus.getId()))
                return;

            String message1 = (String) message.getParams().get("param_forum_welcome_message");
            applyWelcomeMessage(message1);
            removeNextStepCard();
        } else if ("com.tapatalk.fiatforumcom|update_message_list".equals(message.getEventName())) {
            // Reloads only the inbox card's messages. The subscription ends when the host activity
            // is destroyed.
            loadInboxFeed().compose(hostActivity.<AsyncResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new InboxCardSubscriber(this));
        } else if ("com.tapatalk.fiatforumcom|update_notificationdata".equals(message.getEventName()) || "com.tapatalk.fiatforumcom|remove_notificationdata".equals(message.getEventName())) {
            // Does nothing unless the notification card is shown. If the adapter's notification
            // list is now empty, an empty AsyncResult(13) goes through applyCard, which removes
            // the card.
            if (adapter.getItems().indexOf("item_notification") == -1) return;

            if (adapter.getNotifications().size() == 0) {
                applyCard(new AsyncResult(13));
                return;
            }

            // Clearing the cache forces loadCards to fetch fresh data for type 13 instead of
            // handing back the result stored from the last load.
            cachedItems.clear();
            loadCards(Collections.singletonList(13))
                    .flatMap(new SuccessfulCardFilterFunc(this))
                    .compose(hostActivity.<AsyncResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotificationCardSubscriber(this));
        } else if ("update_color".equals(message.getEventName()) ||
                "update_forum_name".equals(message.getEventName()) ||
                "update_forum_decp".equals(message.getEventName()) ||
                "update_forum_icon".equals(message.getEventName()) ||
                "update_forum_background".equals(message.getEventName())) {
            Object forumId = message.getParams().get("forumid");
            if (!forumId.equals(forumStatus.getId()))
                return;
            adapter.notifyDataSetChanged();
            removeNextStepCard();
        } else if ("share_to_contacts".equals(message.getEventName())) {
            Object forumId = message.getParams().get("forumid");
            if (!forumId.equals(forumStatus.getId()))
                return;
            adapter.notifyDataSetChanged();
            removeNextStepCard();
        } else if ("purchase_vip_sucess".equals(message.getEventName())) {
            // After a VIP purchase, the VIP ads card is removed by its key and the list redrawn.
            // An empty or missing adapter is skipped.
            if (null != adapter && adapter.getItems().size() != 0){
                if (adapter.getItems().contains("item_vip_ads")){
                    adapter.getItems().remove("item_vip_ads");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Item 1001 starts a refresh only when none is running and the forum is reachable as a member
     * or guest. The tap is still consumed, returning true, when those checks fail. The home button
     * closes the host activity.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1001 && !isRefreshing && hostActivity.getForumStatus() != null) {
            if (isLoggedInOrGuest()) {
                showRefreshing();
                refreshFeed(false);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes menu groups 0 and 3 each time the menu is prepared. It also restores hostActivity
     * from getActivity if it is still null.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null) {
            return;
        }
        menu.removeGroup(0);
        menu.removeGroup(3);
        if (hostActivity == null)
            hostActivity = (SlidingMenuActivity) getActivity();
    }

    /**
     * Re-checks the next-step card on every return to the tab, so steps finished on other screens,
     * such as editing the group, take the card away.
     */
    @Override
    public final void onResume() {
        super.onResume();
        removeNextStepCard();
    }

    /**
     * Saves the forum id under "FID" so onActivityCreated can restore it after the fragment is
     * recreated.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("FID", forumId);
    }

    // ==============Feed ===============================================//

    /**
     * 按卡片类型获取数据
     */
    private Observable<AsyncResult> loadCards(List<Integer> types) {
        // Cache path: it serves the result for each requested type from cachedItems. The index
        // used for each type equals that type's position in typeOrder: 13→0, 15→1, 3→2, 2→3. So
        // the cache must hold exactly one result per typeOrder type, in that order. Example: types
        // [13] return cachedItems.get(0). Types other than these four produce nothing.
        if (StringUtils.isNotEmpty(cachedItems)) {
            ArrayList<AsyncResult> results = new ArrayList<>();
            for (int index : types) {
                switch (index) {
                    case 2:
                        results.add(cachedItems.get(3));
                        break;
                    case 3:
                        results.add(cachedItems.get(2));
                        break;
                    case 13:
                        results.add(cachedItems.get(0));
                        break;
                    case 15:
                        results.add(cachedItems.get(1));
                        break;
                }
            }
            return Observable.from(results);
        }
        // Network path: the whole home feed is fetched once for this forum, and
        // SplitHomeFeedCardsFunc turns that one list into one AsyncResult per requested type.
        HomeFeedLoader loader = new HomeFeedLoader(hostActivity, forumStatus.tapatalkForum);
        return loader.loadFeed(forumStatus.getForumId())
                .flatMap(new SplitHomeFeedCardsFunc(this, types));//将Observable<List<AsyncResult>> 转化成 Observable<AsyncResult>

    }

    /**
     * Passes the result on unchanged unless topic previews are enabled, then loads the replies of its topics.
     */
    Observable loadTopicReplies(TopicListResult result) {
        if (!result.success) {
            return Observable.just(result);
        }
        List<Topic> topics = result.topics;
        // An empty topic list or a missing forumStatus passes the result through unchanged, as
        // does a disabled topic-preview setting.
        if (!StringUtils.isEmpty(topics) && forumStatus != null) {
            if (!SettingsPrefs.isTopicPreviewEnabled(hostActivity)) {
                return Observable.just(result);
            }
            // Topic ids are collected in the same order as the topics, and TopicPreviewsAction
            // receives both lists. BUFFER backpressure keeps every emission, even if the
            // subscriber is slower.
            ArrayList topicIds = new ArrayList<>();
            for (Topic topic : topics) {
                topicIds.add(topic.getId());
            }
            return Observable.create(new TopicPreviewsAction(this, topics, result, topicIds), Emitter.BackpressureMode.BUFFER);
        }
        return Observable.just(result);
    }

    /**
     * A topic card (unread 7, subscribed 8, most recent 9) from a topic list; its title is the
     * card's. A refused list leaves the card empty, so it is removed.
     */
    AsyncResult toTopicCard(int type, int titleRes, TopicListResult result) {
        // The card takes the topics list before the success check, so even a failed card carries a
        // non-null, empty list. A failed card also copies the error message, or null when there
        // was no result at all. Example: a successful result with 5 topics gives a card whose data
        // holds those 5 topics.
        ArrayList<Topic> topics = new ArrayList<>();
        AsyncResult card = new AsyncResult(type, forumStatus.getId(), hostActivity.getString(titleRes), topics);
        if (result == null || !result.success) {
            card.setSuccess(false);
            card.setErrorMessage(result == null ? null : result.errorMessage);
            return card;
        }
        if (result.topics != null) {
            topics.addAll(result.topics);
        }
        return card;
    }

    /**
     * A public no-argument constructor lets Android recreate the fragment. Use newInstance so that
     * forumId is set.
     */
    public ForumFeedFragment() {
    }

    public static ForumFeedFragment newInstance(int forumId) {
        ForumFeedFragment f = new ForumFeedFragment();
        f.forumId = forumId;
        return f;
    }

    RecyclerView recyclerView;
    CardActionListener adapter;
    CustomizeLinearLayoutManager layoutManager;
    /**
     * Set in onActivityCreated and used by nearly every method here, so it is non-null only from
     * then on.
     */
    SlidingMenuActivity hostActivity;

    /**
     * Uploads the group logo or cover chosen in the image picker; it is built with the same
     * forumStatus as the adapter.
     */
    ForumEditor imageUploader;
    int forumId;
    /**
     * Read from the host activity in onActivityCreated and shared by all loaders. Its
     * tapatalkForum holds the forum settings the card rules read.
     */
    ForumStatus forumStatus;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    TapaTalkLoading loadingView;
    private View feedUpdateView;
    private TextView updateTextView;

    /**
     * 分页
     */
    int pageNumber = 1;
    long nextOffset = 0;// this next offset parameter is for feed API
    /**
     * While true, loadMoreIfNeeded will not start another page.
     */
    boolean isRequesting;
    boolean isRefreshing = false; // 显示loading状态时，置true
    /**
     * refreshFeed ignores a new request only when this and isRefreshing are both true.
     */
    boolean isDataLoaded = false;
    boolean isLoadComplete = false;
    /**
     * Once true, loadMoreIfNeeded stops paging. Each refresh resets it to false.
     */
    boolean isEndReached = false;
    /**
     * Guards against overlapping page loads. It is set when a page or batch starts, and
     * refreshFeed also sets it while the first page is queued.
     */
    boolean isLoadingPage = false;
    private boolean isForceRefresh = false;

    private View noDataView;
    /**
     * Topic offset for lite-mode pages, passed to loadLiteTopics and reset to 0 on each refresh.
     */
    int liteOffset = 0;
    /**
     * 屏幕旋转&item添加/移除
     * 记录刷新前items 里第一个可见item的索引、top
     */
    volatile int scrollPosition = 0;
    volatile int scrollOffset = 0;
    /**
     * 每次刷新开始时计算&记录锚点item.getItemViewType
     * 刷新结束=>修正scrollPosition
     */
    volatile int anchorViewType;

    /**
     * Card loaders, in the order refreshFeed queued them. loadNextBatch reads them three at a time
     * using batchIndex. The list is cleared at the start of every refresh.
     */
    ArrayList<FeedPage> pendingLoaders = new ArrayList<>();
    ArrayList<AsyncResult> cachedItems = new ArrayList<>(); //现有卡片数据备份

    /**
     * 分批执行
     */
    int batchIndex = 0;
    /**
     * 这些类型的卡片一起通过loadCards获取
     */
    private Integer[] typeOrder = new Integer[]{13, 15, 3, 2};

    // ===================feed page action=================================//

    /**
     * 按卡片插入锚点
     *
     * @param viewtype 变动卡片的位置
     * @param position 锚点位置
     * @param index     Feed卡片索引
     */
    private void updateScrollAnchor(int viewtype, int position, int index) {
        scrollPosition = position;
        RecyclerView.ViewHolder holder = this.recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            scrollOffset = holder.itemView.getTop();
        } else if (recyclerView.findViewHolderForAdapterPosition(index - 1) != null &&
                (index - 1) != viewtype && (index - 1) > 0) {//若index位于屏外但上一个(index-1)ViewHolder不为空，则使用index-1衔接
            scrollPosition = scrollPosition - 1;
            scrollOffset = recyclerView.findViewHolderForAdapterPosition(index - 1).itemView.getTop();
        } else if (recyclerView.findViewHolderForAdapterPosition(index - 2) != null &&
                (index - 2) != viewtype && (index - 2) > 0) {//若index-1也在屏外，则继续使用index-2
            scrollPosition = scrollPosition - 2;
            scrollOffset = recyclerView.findViewHolderForAdapterPosition(index - 2).itemView.getTop();
        }
    }

    /**
     * 计算FEED卡片插入/删除后锚点信息
     *
     * @param viewtype 变动卡片的位置
     * @param isInsert ture=>如果不在屏幕上，则锚定前/后一个可见item
     */
    private void computeScrollAnchor(int viewtype, boolean isInsert) {
        int index;
        int position;
        if (isInsert) {
            //若锚点(插入点)不在屏幕上，则锚定前/后一个可见item
            if (viewtype < layoutManager.findFirstVisibleItemPosition()) {
                position = layoutManager.findFirstVisibleItemPosition() - 1;
                scrollPosition = position;
                index = scrollPosition + 1;
            } else if (viewtype == layoutManager.findFirstVisibleItemPosition()) {
                position = layoutManager.findFirstVisibleItemPosition();
                scrollPosition = position;
                index = scrollPosition + 1;
            } else {
                position = layoutManager.findFirstVisibleItemPosition() + 1;
                scrollPosition = position;
                index = scrollPosition;
            }
        } else {
            if (viewtype < layoutManager.findFirstVisibleItemPosition()) {
                position = layoutManager.findFirstVisibleItemPosition();
            } else if (viewtype == layoutManager.findFirstVisibleItemPosition()) {
                position = layoutManager.findFirstVisibleItemPosition() + 1;
            } else {
                position = layoutManager.findFirstVisibleItemPosition();
            }
            scrollPosition = position;

            index = scrollPosition;
        }
        updateScrollAnchor(viewtype, position, index);
    }

    /**
     * A null uri, as from a failed camera copy, shows the upload-failed toast and uploads nothing.
     * Otherwise logo uploads use type 0 and cover uploads use type 1, and the same type goes to
     * GroupImageUploadCallback.
     */
    private void uploadImage(final Uri bitmapUri) {
        if (null == bitmapUri) {
            StringUtils.showToast(this.hostActivity,getString(R.string.NewPostAdapter_upload_fail));
            return;
        }
        int type = isAddingLogo ? 0 : 1;
        imageUploader.uploadImage(bitmapUri, ImageType.forType(type),new GroupImageUploadCallback(this,type));
    }

    /**
     * Writes one loaded card into the adapter and redraws or removes it. It is synchronized
     * because results from several loaders arrive here one after another. A failed result first
     * shows a status dialog, then goes on to the same removal check, so failed cards disappear.
     */
    synchronized void applyCard(AsyncResult result) {
        if (!result.isSuccess()) {
            FeedStatusDialogs.handleStatus(new FeedItem("forum_home", result.getStatus(), result.getMessage()), hostActivity, forumStatus);
        }

        int viewType = result.getType();
        Object itemAction = result.getData();

        String key = null;
        List list = null;
        try {
            switch (viewType) {
                case 1: {
                    key = "item_chat_room";

                    // The chat room card keeps its users only when the active count is above 0.
                    // With a count of 0 it sets nothing, so the removal check below drops the
                    // card.
                    if (itemAction instanceof ActiveUsersResult) {
                        ActiveUsersResult usersResult = (ActiveUsersResult) itemAction;
                        if (usersResult.getCount() > 0) {
                            adapter.setChatRoomCount(usersResult.getCount());
                            list = usersResult.getUsers();
                            ArrayList users = (ArrayList) list;
                            if (!StringUtils.isEmpty(users)) {
                                adapter.getChatRoomUsers().clear();
                                adapter.getChatRoomUsers().addAll(users);
                            }
                        }
                    }
                }
                break;

                case 2:
                case 3:
                case 7:
                case 8:
                case 9:
                case 13:
                // These cards are themselves AsyncResult objects in the item list, with no string
                // key. The element that equals the result is replaced by it, so the card holds the
                // loaded data.
                case 15: {
                    if (adapter.getItems().contains(result)) {
                        int index0 = adapter.getItems().indexOf(result);
                        adapter.getItems().set(index0, result);
                    }
                }
                break;

                // Topic pages are appended to the end of the list. The key marks the partial
                // insert handled further down.
                case 10:
                    key = "type_pure_topic";
                    list = (List) itemAction;
                    if (StringUtils.isNotEmpty(list))
                        adapter.getItems().addAll(list);
                    break;
                case 11:
                    key = "item_lite_ann_topics";
                    list = (List) itemAction;
                    if (StringUtils.isNotEmpty(list) && !StringUtils.isEmpty(list)) {
                        adapter.getAnnTopics().clear();
                        adapter.getAnnTopics().addAll(list);
                    }
                    break;
                case 14:
                    key = "item_welcome_message";
                    if (itemAction != null)
                        adapter.setWelcomeMessage((FeedCardData) itemAction);
                    break;
                case 12:
                    key = "item_inbox";
                    list = (ArrayList) itemAction;
                    if (StringUtils.isNotEmpty(list) && !StringUtils.isEmpty(list)) {
                        adapter.getInboxMessages().clear();
                        adapter.getInboxMessages().addAll(list);
                    }
                    break;
                case 6:
                    key = "item_forum_subscribed_forums";
                    list = (ArrayList) itemAction;
                    if (StringUtils.isNotEmpty(list) && !StringUtils.isEmpty(list)) {
                        adapter.getSubscribedForums().clear();
                        adapter.getSubscribedForums().addAll(list);
                    }
                    break;
                case 4:
                    key = "item_forum_forums";
                    list = (List) itemAction;
                    if (StringUtils.isNotEmpty(list)) {
                        adapter.setForums(list);
                    }
                    break;
                case 5:
                    key = "item_forum_recommendedUsers";
                    list = (List) itemAction;
                    if (StringUtils.isNotEmpty(list) && !StringUtils.isEmpty(list)) {
                        adapter.getRecommendedUsers().clear();
                        adapter.getRecommendedUsers().addAll(list);
                    }
                    break;

                case 16:
                    key = "item_currently_online";
                    list = (List) itemAction;
                    if (StringUtils.isNotEmpty(list) && !StringUtils.isEmpty(list)) {
                        adapter.getOnlineUsers().clear();
                        adapter.getOnlineUsers().addAll(list);
                    }
                    break;
            }

            // Cards with a string key are found by that key. Keyless cards, of types 2, 3, 7, 8,
            // 9, 13 and 15, are found by the result object, and -1 means the card is not shown.
            int index = adapter.getItems().indexOf(key);
            if (index == -1) {
                index = adapter.getItems().indexOf(result);
            }

            // A card is removed when its list is empty, its data is not a FeedCardData, and its
            // data is not a non-empty ArrayList. A welcome-message card is therefore always kept,
            // and an unread card whose result held an empty topic list is removed.
            if (StringUtils.isEmpty(list) &&
                    !(itemAction instanceof FeedCardData) &&
                    (null == result.getData() || !(result.getData() instanceof ArrayList) ||
                            ((ArrayList) result.getData()).size() <= 0)) {
                computeScrollAnchor(index, true);
                // Only indexes above 0 are removed; item 0 is the sign-in entry that refreshFeed
                // adds first. A card that is missing (-1) or at 0 stays, and the anchor just moves
                // down one.
                if (index > 0) {
                    adapter.getItems().remove(index);
                    adapter.notifyItemRemoved(index);
                } else {
                    scrollPosition++;
                }
            } else {
                if ("type_pure_topic".equals(key)) {//只更新新增主题部分
                    // Only the newly appended range is announced. Example: 20 items after
                    // appending 8 topics gives start 12, so rows 12 to 19 are reported as
                    // inserted.
                    int start = adapter.getItems().size() - list.size();
                    computeScrollAnchor(start, false);

                    adapter.notifyItemRangeInserted(start, list.size());
                } else {
                    computeScrollAnchor(index, false);

                    adapter.notifyItemChanged(index);
                }
                // Runs a follow-up with the card's data on the main thread 100 ms later, after the
                // redraw has been posted.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new DelayedLoadMoreRunnable(this, itemAction), 100L);
            }

            // Reapplies the anchor from computeScrollAnchor so the item the user was looking at
            // stays in place.
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the new welcome message on the forum and in the stored favorite forum. The card stays
     * enabled only when the text is non-empty and the forum allows welcome messages. Otherwise the
     * card is removed and nothing is loaded. Example: an empty message always removes it.
     */
    private void applyWelcomeMessage(String message) {
        forumStatus.tapatalkForum.setWelcomeMessage(message);
        new ForumManager().updateFavoriteForum(hostActivity, forumStatus.tapatalkForum);

        int enableWelcomeMessage = StringUtils.isEmpty(message) ? 0 : forumStatus.tapatalkForum.enableWelcomeMessage() ? 1 : 0;
        if (enableWelcomeMessage == 0) {
            int welcomeIndex = adapter.getItems().indexOf("item_welcome_message");
            if (welcomeIndex != -1) {
                adapter.getItems().remove(welcomeIndex);
                adapter.notifyItemRemoved(welcomeIndex);
            }

            return;
        }

        // A card the user dismissed recently stays hidden. Otherwise the card data is rebuilt in
        // the background and applied on the main thread.
        boolean isShowWelcomeMessage = PreferenceUtil.shouldShowCard(hostActivity, "last_dismiss_forum_welcome_message_timemills_prefix" + forumStatus.getForumId());
        if (!isShowWelcomeMessage) return;

        loadWelcomeMessage()
                .compose(hostActivity.<AsyncResult> bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WelcomeMessageCardSubscriber(this));

    }

    /**
     * dependent on forum status
     */
    private void loadAds() {
        // Ads are requested only when a forum is known, because the request is built from
        // forumStatus.
        if (null == forumStatus || null == forumStatus.tapatalkForum) return;

        new AdLoader2(hostActivity).requestNativeAd(forumStatus, "latest");
    }

    // ========================LoadFeedData================================//
    private boolean needsLogin() {
        // True only for a known forum that refuses guests while the user is logged out. A null
        // forumStatus counts as not needing a login.
        boolean needsLogin = forumStatus != null && !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        return needsLogin;
    }

    /**
     * Loads the next feed page once the list is scrolled near its end.
     */
    void loadMoreIfNeeded() {
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        boolean reachedEnd;
        if (pageNumber == 1) {
            reachedEnd = lastVisible + 1 >= layoutManager.getItemCount() / 2;
        } else {
            reachedEnd = lastVisible + 11 >= layoutManager.getItemCount();
        }
        boolean needsLogin = !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        if (reachedEnd && !isLoadingPage && !isRefreshing && !isEndReached && !needsLogin && !isRequesting) {
            isLoadingPage = true;
            stopRefreshing();
            pageNumber++;
            // A loading row is added before the request so the footer shows at once.
            // NextFeedPageSubscriber receives the page on the main thread.
            adapter.addLoadingItem();
            (forumStatus.isLiteMode() ? loadLiteFeedPage() : loadFeedPage())
                    .compose(hostActivity.<AsyncResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextFeedPageSubscriber(this));
        }
    }

    /**
     * Inserts the ads and keeps the anchor item at its place on screen.
     */
    void insertAdsKeepingPosition() {
        updateScrollPosition();
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        adapter.refreshAds();
        int adCount = 0;
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) != anchorViewType; i++) {
            if (adapter.getItem(i) instanceof AdCardItem) {
                adCount++;
            }
        }
        adapter.notifyDataSetChanged();
        scrollPosition += adCount;
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
    }

    private boolean isLoggedInOrGuest() {
        // True when the forum allows guests or the user is logged in. A null forumStatus gives
        // false, and refreshFeed then shows only the sign-in item.
        boolean loggedInOrGuest = forumStatus != null && (forumStatus.isGuestOkay() || forumStatus.isLogin());
        return loggedInOrGuest;
    }

    /**
     * @return true if the current user manages the forum, the card was not dismissed
     * and a setup step is still open
     */
    private boolean shouldShowUpdateCard() {
        boolean isOwner = forumStatus.tapatalkForum.isOwner();
        boolean isPrivilegedUser = 9 == UserSession.getInstance().getAccountLevel();
        boolean isLoginAdmin = forumStatus.isLogin() && "admin".equals(forumStatus.getUserType());
        int nextStepCount = 0;
        boolean canManageForum = isOwner || isPrivilegedUser || isLoginAdmin;
        boolean spokenDismiss = !PreferenceUtil.shouldShowCard(hostActivity, "forum_feed_forumupdate_dismiss_timemills" + forumStatus.getForumId());

        if (!canManageForum || spokenDismiss) return false;

        if (StringUtils.isEmpty(forumStatus.tapatalkForum.getIconUrl()) || forumStatus.tapatalkForum.isDefaultIcon()) {
            nextStepCount++;
        }
        if (StringUtils.isEmpty(forumStatus.tapatalkForum.getHeaderImgUrl())) nextStepCount++;
        if (StringUtils.isEmpty(forumStatus.tapatalkForum.getDescription())) nextStepCount++;
        if (StringUtils.isEmpty(forumStatus.tapatalkForum.getWelcomeMessage())) {
            if (forumStatus.tapatalkForum.enableWelcomeMessage()) nextStepCount++;
        }
        if (forumStatus.tapatalkForum.isTtg()) {
            if (!PreferenceUtil.hasCreatedFirstTopic(hostActivity, forumStatus.getForumId())) {
                //show create topic card
                if (forumStatus.tapatalkForum.getPostCount() <= 1) nextStepCount++;
            }
        }
        if (forumStatus.tapatalkForum.isTtg()) {
            if (!PreferenceUtil.hasSharedForum(hostActivity, forumStatus.getForumId())) {
                nextStepCount++;
            }
        }

        boolean shouldShow = nextStepCount > 0;
        return shouldShow;
    }

    /**
     * rebuild all the card list for feed
     */
    public final void refreshFeed(boolean fromFirstResume) {
        boolean isLoggedInOrGuest = isLoggedInOrGuest();

        if (!isLoggedInOrGuest) {
            stopRefreshing();
            this.loadingView.setVisibility(View.GONE);
            if (null == recyclerView) return;

            adapter.clearItems();
            adapter.addSignInItem();
            adapter.notifyDataSetChanged();
            return;
        }

        if (isRefreshing && isDataLoaded) {
            this.swipeRefreshLayout.setRefreshing(false);
            return;
        }

        new TipBuilder(this.hostActivity).setKey("forum_feed_gallery_tip").setImage(R.drawable.forum_feed_gallery_tip).setText(R.string.forum_feed_gallery_tip).show();
        new TipBuilder(this.hostActivity).setKey("tip_forum_home_bottom_tab").setImage(R.drawable.forum_home_top_tip).setText(R.string.forum_bottom_tab_tip).show();

        feedUpdateView.setVisibility(View.GONE);
        isRefreshing = true;
        isEndReached = false;
        nextOffset = 0;
        pageNumber = 1;
        batchIndex = 0;
        liteOffset = 0;

        loadAds();
        if (hostActivity == null || hostActivity.getForumStatus() == null || hostActivity.getForumStatus().tapatalkForum == null) return;

        final boolean needsLogin = needsLogin();

        swipeRefreshLayout.setEnabled(!needsLogin);
        if (needsLogin) {
            if (null == recyclerView) return;

            stopRefreshing();
            adapter.clearItems();
            adapter.addSignInItem();
            adapter.notifyDataSetChanged();
            return;
        }


        this.noDataView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        // The anchor is recorded before the items are cleared, so restoreScrollPosition can find
        // the same kind of card in the new list.
        updateScrollPosition();// cache scroll position & type before refresh

        pendingLoaders.clear();// clear before load every fresh.

        adapter.clearItems();

        // Always added first; applyCard never removes index 0.
        adapter.getItems().add("item_sign_in_card");

        if (VipBadgeHelper.shouldShowVipAds(forumStatus)) {
            adapter.getItems().add("item_vip_ads");
        }

        boolean canShowUpdateCard = shouldShowUpdateCard();
        if (canShowUpdateCard) {
            adapter.getItems().add("item_next_step_card");
        }

        final boolean isWelcomeMessageEnabled = forumStatus.tapatalkForum.enableWelcomeMessage();
        final String welcomeMessage = forumStatus.tapatalkForum.getWelcomeMessage();
        if (isWelcomeMessageEnabled && StringUtils.hasText(welcomeMessage)
                && PreferenceUtil.shouldShowCard(hostActivity, "last_dismiss_forum_welcome_message_timemills_prefix" + forumStatus.getForumId())) {
            adapter.getItems().add("item_welcome_message");
            pendingLoaders.add(new FeedPage(this, 14, loadWelcomeMessage()));
        }

        final boolean showUserStateCard = forumStatus.isLogin() && !forumStatus.isNormalLoginUser();
        if (showUserStateCard) {
            adapter.getItems().add("item_user_state");
        }

        boolean shouldShowChatRoom = false;
        if (forumStatus.tapatalkForum.isHasGroupChat()) {//开启群聊
            long showCardTimestamp = PreferenceUtil.getPrefs(hostActivity).getLong("show_forum_feed_chatroom_card" + forumStatus.getForumId(), 0);

            //01.从未点击过Tab的View按钮，显示
            //02.点击过Tab的View按钮超过30天，显示
            if (showCardTimestamp == 0 || System.currentTimeMillis() - showCardTimestamp > 1000L * 60 * 60 * 24 * 30) {
                shouldShowChatRoom = true;
            }
        }

        if (shouldShowChatRoom) {
            adapter.getItems().add("item_chat_room");
            Observable<AsyncResult> result = new ActiveUserFetcher(hostActivity).loadActiveUsers(forumStatus.getId())
                    .flatMap(new ChatRoomCardFunc(this));
            pendingLoaders.add(new FeedPage(this, 1, result));
        }

        if (forumStatus.isLogin()) {
            if (PreferenceUtil.shouldShowCard(hostActivity, "show_inbox_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 12, loadInboxFeed()));
                adapter.getItems().add("item_inbox");
            }

            if (PreferenceUtil.shouldShowCard(hostActivity, "show_notification_card" + forumStatus.getForumId())) {
                // A null loader, because type 13 is in typeOrder. The placeholder card carries
                // only the title, and loadNextBatch fills it through loadCards.
                pendingLoaders.add(new FeedPage(this, 13, null));
                adapter.getItems().add(new AsyncResult(13, forumStatus.getId(), getString(R.string.upper_notifications), null));
            }
        }

        final boolean isForumCard = forumStatus.isLiteMode();
        if (isForumCard) {//lite loader
            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_gallery_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 15, null));
                adapter.getItems().add(new AsyncResult(15, forumStatus.getId(), hostActivity.getString(R.string.upper_gallery), null));
            }

            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_new_articles_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 3, null));
                adapter.getItems().add(new AsyncResult(3, forumStatus.getId(), hostActivity.getString(R.string.new_articles), null));
            }

            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_forum_trending_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 2, null));
                adapter.getItems().add(new AsyncResult(2, forumStatus.getId(), hostActivity.getString(R.string.trending_discussion_upper), null));
            }

            adapter.getItems().add("item_lite_ann_topics");
            // Announcement and sticky topics for the lite subforum are loaded in parallel and
            // joined by AnnouncementTopicsCardFunc into a single card result.
            pendingLoaders.add(new FeedPage(this, 11,
                    Observable.combineLatest(new TopicListLoader(hostActivity, forumStatus).loadAnnouncementTopics(forumStatus.getLiteSubforumId()),
                            new TopicListLoader(hostActivity, forumStatus).loadStickyTopics(forumStatus.getLiteSubforumId()),
                            new AnnouncementTopicsCardFunc(this))
            ));
            // Marked before the first topic page is queued, so loadMoreIfNeeded cannot request
            // page 2 while page 1 is still pending at the end of the queue.
            isLoadingPage = true;
            pendingLoaders.add(new FeedPage(this, 10, loadLiteFeedPage()));
        } else {//forum loader
            if (forumStatus.isLogin()) {
                if (PreferenceUtil.shouldShowCard(hostActivity, "subscribed_subforums_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    pendingLoaders.add(new FeedPage(this, 6,
                            new SubforumLoader(forumStatus, hostActivity).loadSubforums()
                                    .map(new SubscribedSubforumsCardFunc(this))));
                    adapter.getItems().add("item_forum_subscribed_forums");
                }

                if (PreferenceUtil.shouldShowCard(hostActivity, "subscribed_discussions_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    // The first subscribed topics, from 0 to 9, are loaded;
                    // SubscribedTopicListFunc processes them before they become the card.
                    pendingLoaders.add(new FeedPage(this, 8,
                            new SubscribedTopicsLoader(hostActivity, forumStatus).getSubscribedTopics(0, 9)
                                    .flatMap(new SubscribedTopicListFunc(this))
                                    .map(new SubscribedTopicsCardFunc(this))));
                    adapter.getItems().add(new AsyncResult(8, forumStatus.getId(), hostActivity.getString(R.string.subscribed_discussions), null));
                }
                if (PreferenceUtil.shouldShowCard(hostActivity, "unread_discussions_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    pendingLoaders.add(new FeedPage(this, 7,
                            new TopicListLoader(hostActivity, forumStatus).loadUnreadTopics()
                                    .map(new UnreadTopicsCardFunc(this))));
                    adapter.getItems().add(new AsyncResult(7, forumStatus.getId(), hostActivity.getString(R.string.unread_discussions), null));
                }
            }

            //Forum Case
            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_gallery_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 15, null));
                adapter.getItems().add(new AsyncResult(15, forumStatus.getId(), hostActivity.getString(R.string.upper_gallery), null));
            }
            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_new_articles_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 3, null));
                // In forum mode this title is lower-cased; the lite branch uses the string as it
                // is.
                adapter.getItems().add(new AsyncResult(3, forumStatus.getId(), hostActivity.getString(R.string.new_articles).toLowerCase(), null));
            }

            if (PreferenceUtil.shouldShowCard(hostActivity, "show_feed_forum_trending_card" + forumStatus.getForumId())) {
                pendingLoaders.add(new FeedPage(this, 2,  null));
                adapter.getItems().add(new AsyncResult(2, forumStatus.getId(), hostActivity.getString(R.string.trending_discussion_upper), null));
            }

            boolean canShowMostRecent = forumStatus.isGuestOkay() || forumStatus.isLogin();
            if (PreferenceUtil.shouldShowCard(hostActivity, "most_recent_card_dismiss_timemills_" + forumStatus.getForumId()) && canShowMostRecent) {
                pendingLoaders.add(new FeedPage(this, 9,
                        new TopicListLoader(hostActivity, forumStatus).loadLatestTopics()
                                .map(new MostRecentTopicsCardFunc(this))));
                adapter.getItems().add(new AsyncResult(9, forumStatus.getId(), hostActivity.getString(R.string.most_recent), null));
            }

            if (PreferenceUtil.shouldShowCard(hostActivity, "forum_feed_forums_card_dismiss_timemills" + forumStatus.getForumId())) {
                adapter.getItems().add("item_forum_forums");
                pendingLoaders.add(new FeedPage(this, 4, loadForumsList()));
            }
            if (PreferenceUtil.shouldShowCard(hostActivity, "show_currently_online_card" + forumStatus.getForumId())){
                boolean isSupportGetMemberList = forumStatus.isSupportGetMemberList();
                // Forums that support the member-list call get their first 10 online members from
                // it. Others use OnlineUsersLoader's first page of 10, and both feed
                // OnlineUsersCardFunc.
                Observable observable = isSupportGetMemberList ? new MemberListManager(hostActivity,forumStatus).getOnlineMembers(1,10)
                        : new OnlineUsersLoader(hostActivity,forumStatus).observeFirstPageOnlineUsers(1,10);
                pendingLoaders.add(new FeedPage(this, 16,
                        observable.flatMap(new OnlineUsersCardFunc(this))));
                adapter.getItems().add("item_currently_online");
            }
            isLoadingPage = true;
            pendingLoaders.add(new FeedPage(this, 10, loadFeedPage()));
        }

        // The list redraws right away with placeholders. restoreScrollPosition then jumps to the
        // old anchor before any loader has run, and loadNextBatch starts the first three loaders.
        adapter.addLoadingItem();
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        restoreScrollPosition();// RefreshSuccess,jump to position before refresh
        loadNextBatch();
    }

    /**
     * Loads the next batch of three pending cards.
     */
    final void loadNextBatch() {
        ArrayList<Observable<AsyncResult>> feedLoaders = new ArrayList<>();
        ArrayList<FeedPage> curBatchPages = new ArrayList<>();
        int start = batchIndex * 3;
        int end = start + 3;
        curBatchPages.addAll(pendingLoaders.subList(start,
                end >= pendingLoaders.size() ? pendingLoaders.size() : end));

        ArrayList<Integer> cacheTypes = new ArrayList<>();
        for (FeedPage item : curBatchPages) {
            if (Arrays.asList(typeOrder).contains(item.index)) {
                cacheTypes.add(item.index);
            } else {
                feedLoaders.add(item.feedObservable);
            }
        }

        if (StringUtils.isNotEmpty(cacheTypes)) {
            feedLoaders.add(loadCards(cacheTypes));
        }

        batchIndex++;
        isLoadingPage = true;
        // The interval emits one tick per loader, one second apart. Each tick goes to
        // BatchLoaderStartFunc along with the loader list. Work is subscribed on the io scheduler,
        // results arrive on the main thread, and the chain ends when the activity is destroyed.
        Observable.interval(1000, TimeUnit.MILLISECONDS).take(feedLoaders.size())
                .flatMap(new BatchLoaderStartFunc(this, feedLoaders))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(hostActivity.<AsyncResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new FeedBatchSubscriber(this));
    }

    /**
     * Loads the current feed page.
     */
    final Observable<AsyncResult> loadFeedPage() {
        HomeFeedFetcher hff = new HomeFeedFetcher(hostActivity);
        return hff.observeFeed(forumStatus.getId(), pageNumber, nextOffset)
                .map(new FeedPageCardFunc(this));
    }

    /**
     * Loads the current topic page of the lite subforum.
     */
    final Observable<AsyncResult> loadLiteFeedPage() {
        TopicListLoader action = new TopicListLoader(hostActivity, forumStatus);
        int subforumId = forumStatus.getLiteSubforumId();
        return action.loadLiteTopics(subforumId, liteOffset)
                .map(new LiteFeedPageCardFunc(this));
    }

    /**
     * Reports whether the list bottom shows loading rather than content. That is true once loading
     * is complete, when the last visible row has view type 1000, or when its placeholder_card view
     * is visible. Any exception counts as loading, which makes callers hold off.
     */
    final boolean isLoadingAtBottom() {
        if (isLoadComplete)
            return true;
        int last = layoutManager.findLastVisibleItemPosition();
        try {
            int type = adapter.getItemViewType(last);
            if (type == 1000) {
                return true;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(last);
            if (holder != null) {
                View view = holder.itemView.findViewById(R.id.placeholder_card);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Stores the first visible row, its view type and its pixel top as the anchor. If that row has
     * no view holder it moves on to the next row, then the one after. Exceptions are printed and
     * whatever was set so far is kept.
     */
    final void updateScrollPosition() {
        scrollPosition = layoutManager.findFirstVisibleItemPosition();
        try {
            anchorViewType = adapter.getItemViewType(scrollPosition);
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(scrollPosition);
            if (holder != null) {
                scrollOffset = holder.itemView.getTop();
            } else if (recyclerView.findViewHolderForAdapterPosition(scrollPosition + 1) != null) {//若scrollPosition位于屏外和下一个ViewHolder不为空，则使用scrollPosition+1衔接
                scrollPosition = scrollPosition + 1;
                scrollOffset = recyclerView.findViewHolderForAdapterPosition(scrollPosition).itemView.getTop();
            } else if (recyclerView.findViewHolderForAdapterPosition(scrollPosition + 2) != null) {//若scrollPosition+1也在屏外，则继续使用position+2
                scrollPosition = scrollPosition + 2;
                scrollOffset = recyclerView.findViewHolderForAdapterPosition(scrollPosition).itemView.getTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the first row whose view type matches the stored anchor type. If none matches,
     * scrollPosition keeps its old value. The stored pixel offset is then reapplied.
     */
    private void restoreScrollPosition() {
        //1.find anchor item by type
        int index = 0;
        for (; index < adapter.getItemCount(); index++) {
            int type = adapter.getItemViewType(index);
            if (type == anchorViewType) {
                scrollPosition = index;
                break;
            }
        }

        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
    }


    /**
     * 初始化"Forums"卡片数据
     */
    private Observable<AsyncResult> loadForumsList() {
        return Observable.<AsyncResult>create(new ForumsCardAction(this), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io());
    }

    private Observable<AsyncResult> loadWelcomeMessage() {
        // The message is read when the observable is built, not when it runs. Both maps run on the
        // io scheduler after observeOn.
        String message = forumStatus.tapatalkForum.getWelcomeMessage();
        return Observable.just(message)
                .observeOn(Schedulers.io())
                .map(new WelcomeMessageCardDataFunc(this))
                .map(new WelcomeMessageCardFunc(this));
    }

    /**
     * 初始化"InBox"数据对象
     */
    private Observable<AsyncResult> loadInboxFeed() {
        // Loads the inbox for this forum and maps it to the inbox card's AsyncResult.
        return new InboxLoader(forumStatus, hostActivity, true)
                .loadInbox()
                .map(new InboxCardFunc(this));
    }

    /**
     * Tells uploadImage which image the picker result is for: true for a logo (type 0), false for
     * a cover (type 1).
     */
    private boolean isAddingLogo = false;

    /**
     * Without storage permission nothing opens, and the permission check receives this fragment.
     * Otherwise a list dialog with id 1 offers camera and gallery, whose results come back through
     * onActivityResult.
     */
    private void showImagePicker() {
        if (!StringUtils.checkStoragePermission(hostActivity, this))
            return;

        ListDialogBuilder builder = new ListDialogBuilder(hostActivity, 1);
        builder.setActions(new String[]{"action_camera_photo", "action_gallery"});
        builder.show();
    }

    private void showRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Opens an edit dialog prefilled with the current description, with the cursor at its end. The
     * 20dp side margins apply only if the EditText has FrameLayout params after addView. Both
     * buttons' listeners receive the EditText.
     */
    private void showAddDesc() {
        EditText desc = new EditText(hostActivity);
        desc.setText(forumStatus.tapatalkForum.getDescription());
        desc.setSelection(desc.getText().toString().length());

        FrameLayout container = new FrameLayout(hostActivity);
        container.addView(desc);
        int margin = DisplayUtils.dpToPx(hostActivity, 20f);
        if (desc.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) desc.getLayoutParams();
            fp.setMarginStart(margin);
            fp.setMarginEnd(margin);
            desc.setLayoutParams(fp);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.add_a_short_descp);
        builder.setView(container);
        builder.setPositiveButton(R.string.ok, new SaveDescriptionClickListener(this, desc));
        builder.setNegativeButton(R.string.cancel, new CancelDescriptionClickListener(this, desc));
        builder.show();
    }

    /**
     * Same dialog as the description one, for the welcome message. The field is capped at 180dp
     * high so long messages scroll inside the dialog.
     */
    private void showAddWelcomeMessage() {
        EditText desc = new EditText(hostActivity);
        desc.setText(forumStatus.tapatalkForum.getWelcomeMessage());
        desc.setSelection(desc.getText().toString().length());
        desc.setMaxHeight(DisplayUtils.dpToPx(hostActivity, 180f));
        FrameLayout container = new FrameLayout(hostActivity);
        container.addView(desc);
        int margin = DisplayUtils.dpToPx(hostActivity, 20f);
        if (desc.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) desc.getLayoutParams();
            fp.setMarginStart(margin);
            fp.setMarginEnd(margin);
            desc.setLayoutParams(fp);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(R.string.add_a_welcome_msg);
        builder.setView(container);

        builder.setPositiveButton(R.string.ok, new SaveWelcomeMessageClickListener(this, desc));
        builder.setNegativeButton(R.string.cancel, new CancelWelcomeMessageClickListener(this, desc));
        builder.show();
    }

    // removes the next step card once no setup step is left
    final void removeNextStepCard() {
        // The card is removed only when shouldShowUpdateCard now says no step is left, or the
        // viewer can no longer manage the forum. A missing card is ignored.
        boolean show = shouldShowUpdateCard();
        if (show) return;

        int index = adapter.getItems().indexOf("item_next_step_card");
        if (index == -1) return;

        adapter.getItems().remove(index);
        adapter.notifyItemRemoved(index);
    }
}
