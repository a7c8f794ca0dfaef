/*
 * Static entry points that feed cards call to open, log and manage the item behind a card. Topics,
 * blogs and follow cards each open in their own way, and a menu dialog is bound according to the
 * item's type. The dismiss dialogs store the moment a card was hidden in shared preferences, under
 * keys that later feed building can read. No state is kept between calls: each method works only
 * from its arguments, and the one-line methods at the end forward to the longer ones under other
 * names.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.tapatalkpro.action.BlogSearchLogger;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicModeratorActions;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CacheKeyUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.AdapterLifecycle;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.RequestHelper;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

/**
 * Has only static methods and no fields, so every call stands on its own.
 */
public final class FeedCardActions {

    /**
     * Opens the moderator merge dialog for a topic. Topics shown in the home unread or subscribe
     * tab get the unread-tab channel constant and all others get the normal card channel; the
     * sub-forum card flag is passed through unchanged.
     */
    public static void showForumListForTopic(Activity activity, Topic topic, ForumStatus forumStatus, AdapterLifecycle refreshCallback) {
        new TopicModeratorActions(activity, forumStatus).createMergeDialog(
                refreshCallback,
                topic,
                topic.isHomeUnreadTab() || topic.isHomeSubscribeTab() ? MoreActionAdapter.CHANNEL_FORUM_NORMAL_CARD_UNREAD_TAB : MoreActionAdapter.CHANNEL_FORUM_NORMAL_CARD,
                topic.isSubForumCard()
        ).show();
    }

    /**
     * Builds a bare topic from the parent's id, title and forum id plus the post id of the first
     * reply. The parent's reply list must hold at least one reply, because get(0) fails otherwise
     * and a null first reply fails on getPostId.
     */
    public static void openTopicFromFeed(Activity activity, Topic parent, boolean isTracking) {
        TopicReplyInfoBean firstPost = parent.getReplyList().get(0);
        Topic topic = new Topic();
        topic.setId(parent.getId());
        topic.setTitle(parent.getTitle());
        topic.setTapatalkForumId(parent.getTapatalkForumId());
        topic.setPostId(firstPost.getPostId());
        // Entry flag is 4 when the first reply gave a non-empty post id and 1 otherwise; the
        // literal source labels "account" and "feed" go with it.
        ForumActions.openTopicInForumWithFlag(
                activity,
                topic,
                "account", "feed",
                (!StringUtils.isEmpty(topic.getPostId()) ? 4 : 1),
                isTracking
        );
    }

    /**
     * Opens whatever the card holds and, when tracked, records a card view under the item's feed
     * type. Routing depends only on the item's runtime type and its feed type string.
     */
    public static void openFeedItem(Activity activity, Object feedItem, int section, int position, boolean tracked) {
        // Stays empty for item types that no branch matches, which keeps the tracking step at the
        // end from firing.
        String feedType = "";
        RequestHelper requestHelper = new RequestHelper(activity);
        if (feedItem instanceof Topic) {
            Topic topic = (Topic) feedItem;
            feedType = topic.getFeedType();
            int entry;
            // Picks the entry flag. A trending topic with both a last-reply excerpt and an author
            // opens with 1. Otherwise a subscribed topic that already has a post id, or any
            // follows-feed topic, opens with 4, and everything else opens with 1. Example: feed
            // type "follows_feed" with first reply post id "77" copies "77" into the topic and
            // uses 4.
            if (!"trending".equalsIgnoreCase(topic.getFeedType())
                    || StringUtils.isEmpty(topic.getLastReplyShortContent())
                    || StringUtils.isEmpty(topic.getLastReplyAuthorName())) {
                if (!"subscribe_topic".equalsIgnoreCase(topic.getFeedType()) || StringUtils.isEmpty(topic.getPostId())) {
                    if (!"follows_feed".equalsIgnoreCase(topic.getFeedType())) {
                        entry = 1;
                    } else {
                        // Writes the first reply's post id onto the passed-in topic itself, so the
                        // caller's object changes. If the list is empty, its first entry is null
                        // or its post id is empty, the topic keeps its own post id but still opens
                        // with 4.
                        if (StringUtils.hasElements(topic.getReplyList())
                                && topic.getReplyList().get(0) != null
                                && StringUtils.isNotEmpty(topic.getReplyList().get(0).getPostId())) {
                            topic.setPostId(topic.getReplyList().get(0).getPostId());
                        }
                        entry = 4;
                    }
                } else {
                    entry = 4;
                }
            } else {
                entry = 1;
            }
            ForumActions.openTopicInForumWithFlag(activity, topic, "account", "feed", entry, tracked);
        } else if (feedItem instanceof BlogListItem) {
            BlogListItem blog = (BlogListItem) feedItem;
            feedType = blog.getFeedType();
            TapatalkForum forum = blog.getTapatalkForum();
            // The blog opens even when it has no forum; only the logging below needs the forum.
            blog.openBlog(activity, forum, tracked);
            if (forum != null) {
                int forumId = forum.getId();
                String blogId = blog.getBlogId();
                // The log request carries the forum id, the blog's feed type and the blog id as
                // query parameters; for example forum 12, type "blog" and blog "9" end in
                // fid=12&type=blog&tid=9.
                String forumListApi = "http://apis.feedlog.example/log/log_feed?fid=" + forumId + "&type=" + blog.getFeedType();
                String url = forumListApi + "&tid=" + blogId;
                // Sent through the RequestHelper made at the top; no response is read here.
                requestHelper.execute(UrlBuilder.build(activity, url));
                new BlogSearchLogger(activity).logBlogSearch(blog, String.valueOf(forum.getId()));
            }
        } else if (feedItem instanceof FollowCardVM) {
            FollowCardVM followCardVM = (FollowCardVM) feedItem;
            TapatalkForum tapatalkForum = followCardVM.forum;
            feedType = followCardVM.feedType;
            // A follow card without a forum returns here, before the tracking step, so no card
            // view is recorded for it.
            if (tapatalkForum == null) {
                return;
            }
            // Case-sensitive match, unlike the case-insensitive checks used for topics. Forum
            // follow cards open the forum directly. Other follow cards start the sliding menu
            // screen with the forum's name, URL, id as text and the forum object, with
            // need_get_config set.
            if ("follows_forum_feed".equals(followCardVM.feedType)) {
                tapatalkForum.openTapatalkForum(activity);
            } else {
                if (tapatalkForum == null) {
                    return;
                }
                final Intent i = new Intent();
                i.putExtra("forumName", tapatalkForum.getName());
                i.putExtra("shortcutURL", tapatalkForum.getUrl());
                i.putExtra("forumId", String.valueOf(tapatalkForum.getId()));
                i.putExtra("tapatalkforum", tapatalkForum);
                i.putExtra("need_get_config", true);
                i.setClass(activity, SlidingMenuActivity.class);
                activity.startActivity(i);
            }
        }
        // Tracking needs both the caller's flag and a non-empty feed type; the kind is always
        // logged as "Item".
        if (!StringUtils.isEmpty(feedType) && tracked) {
            TapatalkTracker.getInstance().trackCardView(feedType, "Item");
        }
    }

    /**
     * Binds the item to a new FeedCardDialog according to its type. Blogs and topics without a
     * forum are skipped, so nothing is bound for them, and other types are ignored. Topics also
     * pass their forum-feed flag.
     */
    public static void showFeedItemMenu(Activity activity, Object feedItem, AdapterLifecycle refreshCallback) {
        FeedCardDialog dialog = new FeedCardDialog(activity);
        if (feedItem instanceof FollowCardVM) {
            dialog.bindDirectoryItem((FollowCardVM) feedItem, refreshCallback);
        } else if (feedItem instanceof BlogListItem) {
            BlogListItem blogListItem = (BlogListItem) feedItem;
            if (blogListItem.getTapatalkForum() != null) {
                dialog.bindBlog(blogListItem, refreshCallback);
            }
        } else if (feedItem instanceof Topic) {
            Topic topic = (Topic) feedItem;
            if (topic.getTapatalkForum() == null) {
                return;
            }
            dialog.bindTopic(topic, refreshCallback, topic.isForumFeedTopic());
        }
    }

    /**
     * forum must be non-null because its id seeds the builder. The profile opens with the author's
     * name and id, setFlag(true) and the forum, and the avatar URL goes in through setTitle.
     */
    public static void openForumProfile(Activity activity, String authorId, String authorName, String authorAvatarUrl, TapatalkForum forum) {
        OpenForumProfileBuilder builder = new OpenForumProfileBuilder(activity, forum.getId());
        builder.setUsername(authorName).setUidText(authorId).setTitle(authorAvatarUrl).setFlag(true).setForum(forum);
        builder.start();
    }

    /**
     * Asks whether to show less of a card. On Yes the current time is saved under a preference key
     * chosen by the action name, usually with identify appended so that each identify value keeps
     * its own entry. The listener is then told that the card at cardPosition was dismissed.
     */
    public static void showCardDismissDialog(final Context context, final CardActionName actionName, final int cardPosition, final String identify, final CardActionListener actionListener) {
        // The editor is taken before the dialog opens and reused by the click handler; each case
        // calls apply() right after its put, so nothing is batched.
        final SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.showless);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (actionName) {
                    case FeedWelcomeCard_MoreAction:
                        // This key has no identify suffix, so it is a single shared entry.
                        editor.putLong("feed_welcomecard_close_time", System.currentTimeMillis()).apply();
                        break;
                    // This case and the recommend-subforum case write the same key, so dismissing
                    // either one records the time for both.
                    case FeedSubForumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedRecommendSubforumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + identify, System.currentTimeMillis()).apply();
                        // Also removes the cached recommend-subforum data kept under identify and
                        // the fixed cache name.
                        CacheKeyUtil.remove(context, CacheKeyUtil.buildKey(identify, "feedlist_recommend_subforum_data_cache_key660"));
                        break;
                    case FeedPersonalizeTapatalkCard_MoreAction:
                        editor.putLong("show_feed_personalize_tapatalk_card", System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedPersonalizeTapatalkCard_MoreAction:
                        editor.putLong("show_feed_personalize_tapatalk_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedMostRecentCard_MoreAction:
                        // These cases save through PreferenceUtil.saveDismissTime instead of the
                        // local editor. Some keys join identify after an underscore and others
                        // with none: identify "5" gives "most_recent_card_dismiss_timemills_5" but
                        // "forum_feed_forums_card_dismiss_timemills5".
                        PreferenceUtil.saveDismissTime(context, "most_recent_card_dismiss_timemills_" + identify);
                        break;
                    case ForumFeedUnreadDiscussionsCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "unread_discussions_card_dismiss_timemills_" + identify);
                        break;
                    case ForumFeedSubscribedDiscussionsCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "subscribed_discussions_card_dismiss_timemills_" + identify);
                        break;
                    case ForumFeedSubscribeForumsCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "subscribed_subforums_card_dismiss_timemills_" + identify);
                        break;
                    case ForumFeedForumsCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "forum_feed_forums_card_dismiss_timemills" + identify);
                        break;
                    case ForumFeedForumUpdateCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "forum_feed_forumupdate_dismiss_timemills" + identify);
                        break;
                    case ForumFeedWelcomeMessageCard_MoreAction:
                        PreferenceUtil.saveDismissTime(context, "last_dismiss_forum_welcome_message_timemills_prefix" + identify);
                        break;
                    case TrendingCard_Global_Trending:
                        editor.putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Feed_ForumTrending:
                        // Besides the time, identify is handed to DismissedForumStore; the
                        // trending-today case below writes the same key but skips the store.
                        new DismissedForumStore(context).dismissForum(identify);
                        editor.putLong("show_feed_forum_trending_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Feed_NewArticles:
                        editor.putLong("show_feed_new_articles_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_HomeFeed_NewArticles:
                        editor.putLong("show_feed_new_articles_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_HomeFeed_TrendingToday:
                        editor.putLong("show_feed_forum_trending_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Group_Card_MoreAction:
                        // Fixed key with no identify, so one save covers every reader of that key.
                        PreferenceUtil.saveDismissTime(context, "show_recent_forum_card");
                        break;
                    case ForumFeedChatRoomCard_MoreAction:
                        editor.putLong("show_forum_feed_chatroom_card" + identify, System.currentTimeMillis()).apply();
                        // The cache key is built as buildKey(fixed name, identify), the opposite
                        // argument order from the recommend-subforum case; each must match how its
                        // cache is written.
                        CacheKeyUtil.remove(context, CacheKeyUtil.buildKey("feedlist_chatroom_data_cache_key660", identify));
                        break;
                    case FindFriendCard_MoreAction:
                        editor.putLong("show_tell_friends_card", System.currentTimeMillis()).apply();
                        break;
                    case ForumInboxCard_MoreAction:
                        editor.putLong("show_inbox_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case ForumNotificationCard_MoreAction:
                        editor.putLong("show_notification_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case GalleryCard_MoreAction:
                        editor.putLong("show_feed_gallery_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case ForumCurrentlyOnlineCard_MoreAction:
                        editor.putLong("show_currently_online_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    // Actions without a case store nothing, yet the listener below is still
                    // called.
                    default:
                }
                // Runs after the write has reached the editor, so a listener that rebuilds the
                // feed sees the new time.
                if (actionListener != null) {
                    actionListener.onDismissed(cardPosition);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog: nothing is stored and the listener is not called.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Variant with a custom title. A non-empty title is quoted into the formatted title and the
     * button reads Dismiss; otherwise the plain show-less text and Yes are used. Only the
     * trending, new-articles, subforum and gallery actions store a time here, and any other action
     * only notifies the listener.
     */
    public static void showCardDismissDialogWithTitle(final Context context, final CardActionName actionName, final int cardPosition, final String identify, String title, final CardActionListener actionListener) {
        boolean isNotEmpty = !StringUtils.isEmpty(title);
        int stringRes = isNotEmpty ? R.string.dismiss : R.string.yes;
        String titleStr = isNotEmpty ? context.getString(R.string.leftright_card_moredialog_title, "\"" + title + "\"") : context.getString(R.string.showless);
        final SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the dialog, not a view group, holds the title view.
        View customTile = LayoutInflater.from(context).inflate(R.layout.feedcard_dialog_title_textview, null);
        TextView textView = (TextView) customTile.findViewById(R.id.feedcard_dialog_title);
        textView.setText(titleStr);
        builder.setCustomTitle(customTile);

        builder.setPositiveButton(stringRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (actionName) {
                    case TrendingCard_Global_Trending:
                        editor.putLong("show_feed_google_trending_card", System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_Feed_ForumTrending:
                        new DismissedForumStore(context).dismissForum(identify);
                        editor.putLong("show_feed_forum_trending_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case FeedSubForumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case ForumFeedRecommendSubforumCard_MoreAction:
                        editor.putLong("show_main_feed_subforum_card" + identify, System.currentTimeMillis()).apply();
                        CacheKeyUtil.remove(context, CacheKeyUtil.buildKey(identify, "feedlist_recommend_subforum_data_cache_key660"));
                        break;
                    case TrendingCard_Feed_NewArticles:
                        editor.putLong("show_feed_new_articles_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_HomeFeed_NewArticles:
                        editor.putLong("show_feed_new_articles_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case TrendingCard_HomeFeed_TrendingToday:
                        editor.putLong("show_feed_forum_trending_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    case GalleryCard_MoreAction:
                        editor.putLong("show_feed_gallery_card" + identify, System.currentTimeMillis()).apply();
                        break;
                    default:
                }
                if (actionListener != null) {
                    actionListener.onDismissed(cardPosition);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the public profile only for a follow card whose auId is positive; any other data, or
     * an id of 0 or less, does nothing. Example: auId 318 starts the profile screen with "318" and
     * source "feed".
     */
    public static void openPublicProfile(Context context, Object data) {
        int auId = 0;
        if (data instanceof FollowCardVM) {
            auId = ((FollowCardVM) data).auId;
        }
        if (auId > 0) {
            PublicProfilesActivity.start(context, String.valueOf(auId), "feed");
        }
    }

    /**
     * From here on, each method is an alternate name that forwards to one of the methods above.
     */
    public static void openItem(Activity activity, Object feedItem, int section, int position, boolean tracked) { openFeedItem(activity, feedItem, section, position, tracked); }

    public static void openReply(Activity activity, Topic topic, boolean isTracking) { openTopicFromFeed(activity, topic, isTracking); }

    /**
     * Takes name before id but forwards them in openForumProfile's id-then-name order.
     */
    public static void openProfile(Activity activity, String authorName, String authorId, String authorAvatarUrl, TapatalkForum forum) { openForumProfile(activity, authorId, authorName, authorAvatarUrl, forum); }

    public static void showMoreMenu(Activity activity, Object feedItem, AdapterLifecycle refreshCallback) { showFeedItemMenu(activity, feedItem, refreshCallback); }

    public static void showLiteMoreMenu(Activity activity, Topic topic, ForumStatus forumStatus, AdapterLifecycle refreshCallback) { showForumListForTopic(activity, topic, forumStatus, refreshCallback); }

    /**
     * Uses the untitled dismiss dialog, so its full set of action cases applies.
     */
    public static void handleMoreAction(Context context, CardActionName actionName, int cardPosition, String identify, CardActionListener actionListener) { showCardDismissDialog(context, actionName, cardPosition, identify, actionListener); }
}
