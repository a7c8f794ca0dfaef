/*
 * Turns a raw link string into a RedirectBean that says where the app should open it, and opens
 * that target. The resolveLink overloads build one lazy RxJava chain: normalize the URL, parse it
 * into a FeedItem, add the caller's forum id, user id and push flag and find the forum, check the
 * link against that forum, set the view state, and let the forum itself type links still untyped.
 * Each step is a small Func1 or OnSubscribe class in this package that calls back into the static
 * helpers here with a shared instance holding only the Context. openLinkTarget then switches on
 * the final link type.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.RedirectBean;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.profile.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.FeedItem;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.BrowserUtils;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.intentbuilder.OpenForumProfileBuilder;
import com.syledor.tools.tracking.TapatalkTracker;

import java.net.URI;

import rx.Observable;

public final class LinkResolver2 {

    /**
     * openLinkTarget passes feedTab, inboxTab, notificationTab, meTab or homeTab under this key to
     * tell AccountEntryActivity which tab to show.
     */
    public static String locationTagKey = "location_tag";
    public static String feedTab = "feed";
    public static String auProfileTab = "auprofile";
    public static String notificationTab = "notification";
    public static String homeTab = "home";
    public static String inboxTab = "inbox";
    public static String meTab = "me";
    public static String exploreTab = "explore";

    /**
     * The only instance state; the step classes read it to build loaders and resolvers and to look
     * up forums.
     */
    Context context;

    /**
     * Created only in resolveLinkInternal, so each resolution chain gets its own instance.
     */
    private LinkResolver2(Context context) {
        this.context = context;
    }

    /**
     * Push location parsing on, no user id; a nonzero openType becomes the forum id of a link that
     * names neither forum id nor forum URL.
     */
    public static Observable<RedirectBean> resolveLink(BaseActivity context, String url, int openType) {
        return resolveLinkInternal(context, url, null, true, openType);
    }

    /**
     * As above, with a user id that LinkRequestBuilder puts on links of type 263, which
     * openLinkTarget opens as a forum user profile.
     */
    public static Observable<RedirectBean> resolveLink(BaseActivity context, String url, String userId, int openType) {
        return resolveLinkInternal(context, url, userId, true, openType);
    }

    /**
     * A link found in a forum's text: a relative link is taken relative to the forum's address
     * (baseUrl), then resolved like any other link.
     */
    public static Observable<RedirectBean> resolveLink(BaseActivity context, String url, String baseUrl) {
        // openType 0, so no fallback forum id is supplied.
        return resolveLink(context, absoluteUrl(url, baseUrl), 0);
    }

    /** The link itself when it names its scheme, or when there is no base to resolve it against. */
    static String absoluteUrl(String url, String baseUrl) {
        if (url == null || StringUtils.isEmpty(baseUrl) || url.trim().matches("^[A-Za-z][A-Za-z0-9+.-]*:.*")) {
            return url;
        }
        try {
            return URI.create(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/").resolve(url.trim()).toString();
        } catch (Exception e) {
            // URI.create throws on a malformed base or link, and the link is then returned as
            // given.
            return url;
        }
    }

    private static Observable<RedirectBean> resolveLinkInternal(
            BaseActivity context, String url, String userId, boolean parsePushLocation, int openType) {
        LinkResolver2 resolver = new LinkResolver2(context);
        // Observable.create defers the work, so nothing below runs until the caller subscribes,
        // and each subscription resolves the URL again.
        Observable<String> urlSource = Observable.create(new NormalizedUrlSource(resolver, url));
        Observable<FeedItem> beanFromLink = urlSource.flatMap(new LinkParseMapper(resolver));
        // The order matters: the filter step needs the forum found by LinkResolveSource, and the
        // last step only acts on links the filter left at type 0 or 65536.
        return beanFromLink
                .flatMap(new LinkRequestBuilder(openType, parsePushLocation, userId, resolver))
                .flatMap(new LinkPostProcessor(resolver))
                .flatMap(new ForumLinkPreparer(resolver))
                .flatMap(new ForumLookupMapper(resolver));
    }

    /**
     * No user id and openType 0; only the push location flag is chosen by the caller.
     */
    public static Observable<RedirectBean> resolveLink(BaseActivity context, String url, boolean parsePushLocation) {
        return resolveLinkInternal(context, url, null, parsePushLocation, 0);
    }

    static String normalizeUrl(LinkResolver2 resolver, String url) {
        // A null link yields an empty string instead of failing.
        if (url == null) {
            return "";
        } else {
            String normalized;
            if (url.contains("tapa:")) {
                normalized = url.replace("tapa:", "http:").trim();
            } else if (url.contains("tapatalk:")) {
                normalized = url.replace(" com.syledor.tapatalkpro.activity", "");
                normalized = url.contains("http") ? normalized.replace("tapatalk://", "") : normalized.replace("tapatalk:", "http:");
                normalized = normalized.trim();
            } else if (url.contains("tapatalk-byo:")) {
                normalized = url.replace("tapatalk-byo:", "http:").trim();
            } else if (url.contains("ttbyo-")) {
                normalized = url.replaceAll("ttbyo-\\d*:", "http:").trim();
            } else {
                normalized = url.trim();
            }

            // e.g. ?a=1&amp;b=2 becomes ?a=1&b=2.
            return normalized.replaceAll("&amp;", "&").trim();
        }
    }

    /**
     * True when the link should open the forum's home, which ForumFilterSource then types 256. It
     * needs a URL and a forum with a nonzero id, and types 257 to 263 are never index links.
     */
    static boolean isIndexLink(RedirectBean bean) {
        boolean isIndex = false;
        String link = bean.getUrl();
        if (link != null && bean.getForum() != null) {
            if (bean.getForum().getId().intValue() != 0) {
                if (bean.getLinkOpenMode().getLinkType() >= 257 && bean.getLinkOpenMode().getLinkType() <= 263) {
                    return isIndex;
                }

                if (!link.endsWith("location=index") && !link.endsWith("index.php") && !link.endsWith("index.php/forum/index") && !link.endsWith("activity.php")) {
                    if (link.endsWith("forums.php")) {
                        isIndex = true;
                    } else if (bean.getLinkOpenMode().getLinkType() != 0 && bean.getLinkOpenMode().getLinkType() != 65536) {
                        // A link the app already typed is not taken apart; an untyped one (0 or
                        // 65536) is an index only by its path below, else the forum resolves it by URL.
                        isIndex = true;
                    } else {
                        try {
                            String url = URI.create(link).getPath();
                            if (!"/".equals(url) && !"".endsWith(url)) {
                                if (bean.getForum() == null) {
                                    return isIndex;
                                }

                                // An empty or null forum URL never equals the link, which always
                                // ends in '/', so such a link is not an index.
                                String settedUrl = bean.getForum().getUrl();
                                if (!link.endsWith("/")) {
                                    link = link + "/";
                                }

                                if (!StringUtils.isEmpty(settedUrl) && !settedUrl.endsWith("/")) {
                                    settedUrl = settedUrl + "/";
                                }

                                if (!link.equalsIgnoreCase(settedUrl)) {
                                    return isIndex;
                                }
                            }
                        } catch (Exception exception) {
                            // A link URI.create rejects counts as not an index.
                            return isIndex;
                        }

                        isIndex = true;
                    }
                } else {
                    isIndex = true;
                }
            }
        }

        return isIndex;
    }

    static boolean isIgnoredUrl(LinkResolver2 resolver, RedirectBean redirectBean) {
        if ((redirectBean.getForum() != null) && (redirectBean.getForum() != null) &&
                (!StringUtils.isEmpty(redirectBean.getForum().getIgnoreStr()))) {
            String ignoreStr = redirectBean.getForum().getIgnoreStr();

            if (StringUtils.isEmpty(ignoreStr)) {
                return false;
            }

            String[] parts = ignoreStr.split(",");
            int count = parts.length;

            for (int index = 0; index < count; ++index) {
                String ignoredPath = parts[index];
                if (!ignoredPath.startsWith("/")) {
                    ignoredPath = "/" + ignoredPath;
                }

                if (!ignoredPath.endsWith("/")) {
                    ignoredPath = ignoredPath + "/";
                }

                if (redirectBean.getLinkOpenMode() != null && redirectBean.getLinkOpenMode().getUrl() != null &&
                        redirectBean.getLinkOpenMode().getUrl().contains(ignoredPath)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Starts what the final link type asks for. A null bean or link, type 5 and unknown types do
     * nothing; 0 and 65536 go to the browser; 1, 2, 3, 4, 6 and 7 restart the app on a tab of
     * AccountEntryActivity; 16 and up open a profile, thread, forum, blog, message, conversation
     * or chat. Every case that reads redirectBean.getForum() needs the forum set by the resolution
     * chain.
     */
    public static void openLinkTarget(Activity activity, RedirectBean redirectBean) {
        if (redirectBean == null)
            return;
        if (redirectBean.getLinkOpenMode() == null)
            return;
        FeedItem linkObj = redirectBean.getLinkOpenMode();
        switch (linkObj.getLinkType()) {
            case 0:
            case 65536:
                String url = redirectBean.getUrl();

                // The resolved URL wins; the link's original string is the fallback.
                if (url != null) {
                    BrowserUtils.openUrl(activity, url);
                } else {
                    BrowserUtils.openUrl(activity, linkObj.getOriginalUrl());
                }

                return;
            case 1:
                Intent feedIntent = new Intent(activity, AccountEntryActivity.class);
                feedIntent.putExtra(locationTagKey, feedTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_feed");
                // NEW_TASK with CLEAR_TASK clears the back stack, so the tab screen becomes the
                // task's only activity; the other tab cases do the same.
                feedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(feedIntent);
                return;
            case 2:
                Intent inboxIntent = new Intent(activity, AccountEntryActivity.class);
                inboxIntent.putExtra(locationTagKey, inboxTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_inbox");
                inboxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(inboxIntent);
                return;
            case 3:
                // Types 3 and 4 both open the notification tab, stored as tab 3, and differ only
                // in the sub-tab index stored: 1 here, 0 for type 4. The values are written before
                // the activity starts.
                SharedPreferences.Editor secondSubTabEditor = PreferenceUtil.getPreferences(activity).edit();
                secondSubTabEditor.putInt(AccountEntryActivity.currentTabKey, 3);
                secondSubTabEditor.putInt(PreferenceUtil.notificationTabIndexKey, 1);
                secondSubTabEditor.apply();
                Intent notificationIntent = new Intent(activity, AccountEntryActivity.class);
                notificationIntent.putExtra(locationTagKey, notificationTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_notification");
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(notificationIntent);
                return;
            case 4:
                SharedPreferences.Editor firstSubTabEditor = PreferenceUtil.getPreferences(activity).edit();
                firstSubTabEditor.putInt(AccountEntryActivity.currentTabKey, 3);
                firstSubTabEditor.putInt(PreferenceUtil.notificationTabIndexKey, 0);
                firstSubTabEditor.apply();
                Intent firstSubTabIntent = new Intent(activity, AccountEntryActivity.class);
                firstSubTabIntent.putExtra(locationTagKey, notificationTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_notification");
                firstSubTabIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(firstSubTabIntent);
                return;
            case 5:
                return;
            case 6:
                Intent meIntent = new Intent(activity, AccountEntryActivity.class);
                meIntent.putExtra(locationTagKey, meTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_me");
                meIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(meIntent);
                return;
            case 7:
                Intent homeIntent = new Intent(activity, AccountEntryActivity.class);
                homeIntent.putExtra(locationTagKey, homeTab);
                PreferenceUtil.saveCurrentTab(activity, "tab_home");
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(homeIntent);
                return;
            case 16:
                // Opens the profile by the link's auid; unlike the forum cases below it needs no
                // forum.
                Intent profileIntent = new Intent(activity, PublicProfilesActivity.class);
                profileIntent.putExtra("intent_data_targetauid", linkObj.getAuid());
                profileIntent.putExtra("intent_from", 1);
                profileIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(profileIntent);
                return;
            case 17:
                // Types 17, 18 and 19 build the same intents as 258, 256 and 262, except that 17
                // sends no page or perpage.
                Intent feedTopicIntent = new Intent(activity, ThreadActivity.class);
                feedTopicIntent.putExtra("topic_id", linkObj.getTopicId());
                feedTopicIntent.putExtra("forumid", linkObj.getSubforumId());
                feedTopicIntent.putExtra("tapatalkforum", redirectBean.getForum());
                feedTopicIntent.putExtra("need_get_config", true);
                feedTopicIntent.putExtra("tapatalk_forum_id", redirectBean.getForum().getId());
                feedTopicIntent.putExtra("intent_from", 1);
                feedTopicIntent.putExtra("intent_backto", linkObj.getBackTo());
                feedTopicIntent.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                // openMode "1" is added only for links flagged as open hidden.
                if (linkObj.isOpenHidden())
                    feedTopicIntent.putExtra("openMode", "1");
                activity.startActivity(feedTopicIntent);
                return;
            case 18:
                Intent feedForumIntent = new Intent(activity, SlidingMenuActivity.class);
                feedForumIntent.putExtra("forum", redirectBean.getForum());
                feedForumIntent.putExtra("forumId", redirectBean.getForum().getId());
                feedForumIntent.putExtra("need_get_config", true);
                feedForumIntent.putExtra("intent_from", 1);
                feedForumIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(feedForumIntent);
                return;
            case 19:
                Intent feedBlogIntent = new Intent(activity, BlogActivity.class);
                feedBlogIntent.putExtra("need_get_config", true);
                feedBlogIntent.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                feedBlogIntent.putExtra("blogId", linkObj.getBlogId());
                feedBlogIntent.putExtra("tapatalkforum", redirectBean.getForum());
                feedBlogIntent.putExtra("fid", redirectBean.getForum().getId());
                feedBlogIntent.putExtra("intent_from", 1);
                feedBlogIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(feedBlogIntent);
                return;
            case 256:
                Intent forumIntent = new Intent(activity, SlidingMenuActivity.class);
                forumIntent.putExtra("forum", redirectBean.getForum());
                forumIntent.putExtra("forumId", redirectBean.getForum().getId());
                forumIntent.putExtra("need_get_config", true);
                forumIntent.putExtra("intent_from", 1);
                forumIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(forumIntent);
                return;
            case 257:
                // A forum in lite mode opens its home as type 256 does; any other forum opens the
                // subforum by the link's id.
                if (redirectBean.getForum().isLiteMode()) {
                    Intent liteForumIntent = new Intent(activity, SlidingMenuActivity.class);
                    liteForumIntent.putExtra("forum", redirectBean.getForum());
                    liteForumIntent.putExtra("forumId", redirectBean.getForum().getId());
                    liteForumIntent.putExtra("need_get_config", true);
                    liteForumIntent.putExtra("intent_from", 1);
                    liteForumIntent.putExtra("intent_backto", linkObj.getBackTo());
                    activity.startActivity(liteForumIntent);
                } else {
                    SubForumActivity.openSubForum(activity, redirectBean.getForum(), redirectBean.getLinkOpenMode().getSubforumId());
                }
                return;
            case 258:
                Intent intent = new Intent(activity, ThreadActivity.class);
                intent.putExtra("topic_id", linkObj.getTopicId());
                intent.putExtra("forumid", linkObj.getSubforumId());
                intent.putExtra("page", linkObj.getPage());
                intent.putExtra("perpage", linkObj.getPerPage());
                intent.putExtra("tapatalkforum", redirectBean.getForum());
                intent.putExtra("need_get_config", true);
                intent.putExtra("tapatalk_forum_id", redirectBean.getForum().getId());
                intent.putExtra("intent_from", 1);
                intent.putExtra("intent_backto", linkObj.getBackTo());
                intent.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                if (linkObj.isOpenHidden())
                    intent.putExtra("openMode", "1");
                activity.startActivity(intent);
                return;
            case 259:
                // Unlike 258, this sends post_id with getPost true, no page or perpage, and never
                // sets openMode.
                Intent postIntent = new Intent(activity, ThreadActivity.class);
                postIntent.putExtra("topic_id", linkObj.getTopicId());
                postIntent.putExtra("forumid", linkObj.getSubforumId());
                postIntent.putExtra("tapatalk_forum_id", redirectBean.getForum().getId());
                postIntent.putExtra("need_get_config", true);
                postIntent.putExtra("post_id", linkObj.getPostId());
                postIntent.putExtra("getPost", true);
                postIntent.putExtra("tapatalkforum", redirectBean.getForum());
                postIntent.putExtra("intent_from", 1);
                postIntent.putExtra("intent_backto", linkObj.getBackTo());
                postIntent.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                activity.startActivity(postIntent);
                return;
            case 260:
                Intent pmIntent = new Intent(activity, PMContentActivity.class);
                // Only the message id and the inbox flag are set on the message passed to
                // PMContentActivity.
                PrivateMessage pm = new PrivateMessage();
                pm.setMsgid(linkObj.getMessageId());
                pm.setInbox(true);
                pmIntent.putExtra("PrivateMessage", pm);
                pmIntent.putExtra("need_get_config", true);
                pmIntent.putExtra("tapatalk_forum_id", redirectBean.getForum().getId());
                pmIntent.putExtra("tapatalkforum", redirectBean.getForum());
                pmIntent.putExtra("intent_from", 1);
                pmIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(pmIntent);
                return;
            case 261:
                Intent conversationIntent = new Intent(activity, TkConversationActivity.class);
                conversationIntent.putExtra("conv_id", linkObj.getConversationId());
                conversationIntent.putExtra("tapatalk_forum_id", redirectBean.getForum().getId());
                conversationIntent.putExtra("need_get_config", true);
                conversationIntent.putExtra("tapatalkforum", redirectBean.getForum());
                conversationIntent.putExtra("intent_from", 1);
                conversationIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(conversationIntent);
                return;
            case 262:
                Intent blogIntent = new Intent(activity, BlogActivity.class);
                blogIntent.putExtra("need_get_config", true);
                blogIntent.putExtra("origin", StringUtils.buildOrigin(true, "link"));
                blogIntent.putExtra("blogId", linkObj.getBlogId());
                blogIntent.putExtra("tapatalkforum", redirectBean.getForum());
                blogIntent.putExtra("fid", redirectBean.getForum().getId());
                blogIntent.putExtra("intent_from", 1);
                blogIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(blogIntent);
                return;
            case 263:
                // Another user's profile on this forum, as setOwnProfile(false) states; the user
                // id is the one LinkRequestBuilder copied from the caller.
                new OpenForumProfileBuilder(activity, redirectBean.getForum().getId()).setUserId(String.valueOf(linkObj.getUserId())).setUserName(linkObj.getUserName()).setOwnProfile(false).setForum(redirectBean.getForum()).setFrom(1).setBackTo(linkObj.getBackTo()).open();
                return;
            case 4096:
                TapatalkTracker tracker = TapatalkTracker.getInstance();
                TapatalkTracker.TrackerType type = TapatalkTracker.TrackerType.ALL;
                // The open is tracked as chatroom_open_by_share before the chat screen starts.
                tracker.trackEvent("chatroom_open_by_share");
                Intent chatIntent = new Intent(activity, ChatRoomChatActivity.class);
                chatIntent.putExtra("bthread", (BThread) DaoCore.a(BThread.class, linkObj.getChatThreadId()));
                chatIntent.putExtra("intent_from", 1);
                chatIntent.putExtra("intent_backto", linkObj.getBackTo());
                activity.startActivity(chatIntent);
                return;
            default:
                return;
        }
    }

    /**
     * Only an untyped link (0 or 65536) on a forum with a nonzero id goes further; anything else
     * is emitted unchanged. The further path fetches the forum's ForumStatus, asks the forum for
     * ids by URL when it supports that, and lets ResolveResultMapper retype the same bean to a
     * subforum, topic or post.
     */
    static Observable<RedirectBean> resolveForumInfo(LinkResolver2 resolver, RedirectBean redirectBean) {
        return redirectBean.getLinkOpenMode().getLinkType() != 0 && redirectBean.getLinkOpenMode().getLinkType() != 65536
                || redirectBean.getForum() == null || redirectBean.getForum().getId().intValue() == 0 ?
                Observable.just(redirectBean) :
                Observable.just(redirectBean.getForum()).flatMap(new ConversationForumMapper(resolver))
                        .flatMap(new ForumIdResolveMapper(resolver, redirectBean))
                        .map(new ResolveResultMapper(resolver, redirectBean));
    }

    /**
     * Wrapped in Observable.create, so the view state is set only when the flatMap subscribes to
     * this inner Observable.
     */
    static Observable<RedirectBean> updateForumState(LinkResolver2 resolver, RedirectBean redirectBean) {
        return Observable.create(new ForumStateUpdater(resolver, redirectBean));
    }
}
