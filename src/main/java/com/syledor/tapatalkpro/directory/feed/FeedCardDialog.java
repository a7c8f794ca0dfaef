/*
 * Shows an action dialog for one feed card and carries out the row the user taps. A card reaches
 * it through bindTopic, bindDirectoryItem or bindBlog: each copies the card's data into fields and
 * then calls showDialog. showDialog hands those fields to a FeedActionAdapter, picks a title by
 * feed type, and switches on the action string the adapter returns for the tapped row. Actions
 * that need a logged-in forum go through loadForumAndRun and performForumAction, while local list
 * changes go through filterFeedList, which drops cards matching the dismissed author, forum or
 * tag. The share path shows progressDialog, and the later callbacks dismiss it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumListListener;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.action.social.ForumFollowCallback;
import com.syledor.tapatalkpro.action.social.ForumFollower;
import com.syledor.tapatalkpro.action.subforum.SubforumSubscriptionManager;
import com.syledor.tapatalkpro.action.subforum.TopicSubscriptionManager;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedSubscriptionRequest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicReplyInfoBean;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.link.LinkBuilder;
import com.syledor.tapatalkpro.link.ShareHelper;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.FeedSettingStore;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.AdapterLifecycle;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class FeedCardDialog {

    /**
     * Context for dialogs, inflation and started activities; loadForumStatus also casts it to
     * BaseActivity for lifecycle binding.
     */
    Activity           activity;
    /**
     * Adapter that owns the cards; filterFeedList and the topic-unsubscribe case reach its item
     * list only when it is also a CardActionListener.
     */
    AdapterLifecycle   adapter;
    /**
     * Set to "ignore" to open the dialog in ignore mode: the adapter's actions are not built here
     * and the ignore title replaces the computed one.
     */
    String             action      = "";
    /**
     * Read once at construction and passed to ShareHelper.shareTopic.
     */
    boolean            enabled     = false;
    /**
     * May be preset by the constructor; the bind methods fill it from the card only while it is
     * still null, so a preset forum wins.
     */
    TapatalkForum      forum;
    /**
     * Forum id as a string; used to look up the forum when the field is null and compared in the
     * trending filter rule.
     */
    String             forumId     = "";
    String             subforumId  = "";
    String             userId      = "";
    /**
     * Chooses the dialog title in showDialog and the removal rule in removeFromList.
     */
    String             feedType    = "";
    /**
     * Author account id compared in removeFromList; stays at its previous value, 0 on a fresh
     * dialog, when bindTopic cannot parse the author id.
     */
    private int        authorAuId;
    /**
     * Compared with each topic's tag when the feed type is "tag".
     */
    private String     tag;
    private String     tagDisplay  = "";
    private String     title       = "";
    private String     content     = "";
    private String     userName    = "";
    /**
     * Feed id of a directory card, set by bindDirectoryItem and put on the ignore request.
     */
    String             text        = "";
    /**
     * Carried over to the second dialog opened for the "ignore" action.
     */
    boolean            showReplies = false;
    /**
     * Handed to the FeedActionAdapter; the ignore_reply_user cases remove entries from this same
     * list by index.
     */
    ArrayList<TopicReplyInfoBean> replyList   = new ArrayList<>();
    /**
     * Forum name used in titles when no forum object is known.
     */
    private String     fallbackName= "";

    /**
     * No forum here; a bind method takes it from the card.
     */
    public FeedCardDialog(Activity activity) {
        this.activity = activity;
        action = "";
        enabled = StringUtils.isEnabled();
    }

    public FeedCardDialog(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        action = "";
        enabled = StringUtils.isEnabled();
        this.forum = forum;
    }

    /**
     * Precondition: a bind method has already filled the fields, because everything the adapter
     * and the title need is read from them.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        final FeedActionAdapter actionAdapter = new FeedActionAdapter(activity);
        actionAdapter.setFeedType(this.feedType);
        actionAdapter.setUserName(this.userName);
        actionAdapter.setTagDisplay(this.tagDisplay);
        actionAdapter.setTag(this.tag);
        actionAdapter.setForumId(this.forumId);
        actionAdapter.setReplyInfos(replyList);
        actionAdapter.setAuthorId(this.authorAuId);
        // In ignore mode buildActions is skipped, so the rows come from whatever the adapter holds
        // without it.
        if ("ignore".equals(action)) {
            StringUtils.isEnabled();
        } else {
            actionAdapter.buildActions();
        }
        // The forum's own name wins; the fallback name applies only while forum is null.
        String forumName = fallbackName;
        if (forum != null) {
            forumName = forum.getName();
        }

        View v = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null);
        final TextView dialogTitle = (TextView) v.findViewById(R.id.feedcard_dialog_title);

        String title = "";
        // Follow, like and thank cards name the user: for userName sam the format argument is
        // "sam" with the quotes included.
        if (("follows_tt_topic".equals(feedType) || "follows_feed".equals(feedType) || "follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType) || "like_post".equals(feedType) || "thank_post".equals(feedType))) {
            title = activity.getString(R.string.user_topic_card_moredialog_title, "\"" + userName + "\"");
        } else if ("trending".equals(feedType)) {
            title = activity.getString(R.string.trending_card_moredialog_title, "\"" + forumName + "\"");
        } else if (("subscribe_topic".equals(feedType))) {
            // Subscribed-topic cards pass two arguments, the topic title and the quoted forum
            // name.
            title = activity.getString(R.string.subscribe_card_moredialog_title, this.title, "\"" + forumName + "\"");
        } else if (null != topic && (("forum_new_discussion".equals(feedType) || "subscribe_forum".equals(feedType)) || "forum_new_reply".equals(feedType))) {
            // Needs topic to be bound; when this type arrives through bindBlog or
            // bindDirectoryItem, topic is null and the plain title is used.
            title = activity.getString(R.string.see_this_post_because_you_subscribe_subforum, "\"" + topic.getSubforumNameOrTapatalkForumName() + "\"", "\"" + forumName + "\"");
        } else {
            title = this.title;
        }
        // Ignore mode overrides every computed title with the fixed ignore title.
        dialogTitle.setText("ignore".equals(action) ? activity.getString(R.string.feedcard_dialog_ignore_title) : title);
        builder.setCustomTitle(v);

        builder.setAdapter(actionAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int i) {
                // i is the tapped row; this local action shadows the field, so the field's ignore
                // flag plays no part in dispatch.
                String action = actionAdapter.getAction(i);
                switch (action) {
                    case "ignore": {
                        // Forum and subforum follow cards are dropped from the adapter at once;
                        // they need the directory card bound by bindDirectoryItem, otherwise
                        // nothing happens.
                        if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
                            if (null != feedItem) {
                                FeedSubscriptionRequest req = new FeedSubscriptionRequest();
                                req.setFeedId(text);
                                req.setAction(2);
                                StringUtils.isEnabled();
                                adapter.removeItem(feedItem);
                            }

                        } else {
                            // Other card types open a second dialog for the same topic and adapter
                            // in ignore mode, so the user picks what to ignore there.
                            FeedCardDialog dialog = new FeedCardDialog(activity);
                            dialog.action = "ignore";
                            dialog.bindTopic(topic, adapter, showReplies);
                        }
                        break;
                    }

                    case "ignore_tags":
                    case "ignore_this_post":
                    case "ignore_discussion": {
                        // Flags the topic as a feed and user-feed topic before handing it to
                        // itemLongClickAction with the code 7.
                        topic.setFeedTopic(true);
                        topic.setUserFeedTopic(true);
                        topic.itemLongClickAction(activity, null, topic, adapter, 7);
                        break;
                    }

                    // Needs the blog bound by bindBlog; the blog card is removed from the adapter
                    // immediately.
                    case "ignore_this_blog":
                        if (null != blogItem) {
                            FeedSubscriptionRequest req = new FeedSubscriptionRequest();
                            req.setTitle(blogItem.getBlogTitle());
                            req.setContent(blogItem.getContent());
                            req.setForumId(blogItem.getTapatalkForumId());
                            req.setUserId(blogItem.getUserId());
                            req.setBlogId(blogItem.getBlogId());
                            req.setType("blog");
                            req.setAction(2);
                            StringUtils.isEnabled();
                            adapter.removeItem(blogItem);
                        }
                        break;

                    // The three reply cases take the reply at index 0, 1 or 2; the size check
                    // keeps remove in range, so with two replies the third case does nothing.
                    case "ignore_reply_user1":
                        if (null != replyList && replyList.size() > 0) {
                            ignoreReplyUser(replyList.remove(0));
                        }
                        break;

                    case "ignore_reply_user2":
                        if (null != replyList && replyList.size() > 1) {
                            ignoreReplyUser(replyList.remove(1));
                        }
                        break;

                    case "ignore_reply_user3":
                        if (null != replyList && replyList.size() > 2) {
                            ignoreReplyUser(replyList.remove(2));
                        }
                        break;

                    // Updates the tag through InterestTagManager, marks the locally stored tag as
                    // hidden from the feed and saves it, then filters the visible list.
                    case "hide_tag": {
                        InterestTagManager manager = new InterestTagManager(activity);
                        manager.updateTags(StringUtils.toList(topic.getTag()), 0, 0);
                        InterestTag tag = InterestTagLoader.findTag(activity, topic.getTag());
                        if (null != tag) {
                            tag.setIsShowInFeed(false);
                            ArrayList<InterestTag> tags = new ArrayList<>();
                            tags.add(tag);
                            FeedSettingStore.saveInterestTags(activity, tags);
                        }
                        filterFeedList();
                        break;
                    }

                    case "share":
                        // Blog cards share directly without the spinner; they need both the blog
                        // and the forum, and the last argument follows StringUtils.isEnabled().
                        if ("seemore_blog".equals(feedType)) {
                            if (null != blogItem && null != forum) {
                                String cmsUrl = "";
                                if (forum != null) {
                                    cmsUrl = forum.getCms_url();
                                }
                                if (!StringUtils.isEnabled()) {
                                    ShareHelper.shareBlog(activity, blogItem, forumId ,cmsUrl, false);
                                } else {
                                    ShareHelper.shareBlog(activity, blogItem, forumId ,cmsUrl, true);
                                }
                            }
                            break;
                        }
                        // The spinner shows before the forum is resolved; each branch below ends
                        // by dismissing it, either directly or inside loadForumStatus.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage(activity.getResources().getString(R.string
                                .loading));
                        progressDialog.show();
                        if (forum != null) {
                            loadForumStatus(forum);
                        } else if (StringUtils.isEmpty(forumId)) {
                            progressDialog.dismiss();
                            break;
                        } else {
                            ForumListLoader loader = new ForumListLoader(activity);
                            // Looks the forum up by id when no forum object is known, then shares
                            // through the first match.
                            loader.loadForum(forumId, new ForumListListener() {
                                @Override
                                public void onForumListLoaded(ArrayList<TapatalkForum> forums) {
                                    // No forum found: nothing to share, the spinner closes.
                                    if (forums.size() > 0) {
                                        TapatalkForum f = forums.get(0);
                                        loadForumStatus(f);
                                    } else {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        break;
                    // loadForumAndRun works asynchronously, so the list is filtered and followers
                    // are notified before the server call finishes.
                    case "un_follow_user":
                        loadForumAndRun(action);
                        filterFeedList();
                        AppUtil.notifyFollowChanged();
                        break;

                    case "un_subscribe_tags": {
                        InterestTagManager manager = new InterestTagManager(activity);
                        manager.unsubscribeTags(topic.getTag());
                        InterestTagLoader.removeTag(activity, topic.getTag());
                        filterFeedList();
                        break;
                    }

                    case "un_subscribe_subforum":
                        // Without a subforum id an explanatory alert is shown and no unsubscribe
                        // is attempted.
                        if (StringUtils.isEmpty(subforumId)) {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                            builder1.setMessage(activity.getString(R.string
                                    .feedcard_dialog_nosubforumid_message));
                            builder1.setPositiveButton(activity.getString(R.string
                                            .agree),
                                    new NoSubforumIdListener(FeedCardDialog.this));
                            builder1.create().show();
                            break;
                        } else {
                            loadForumAndRun(action);
                            filterFeedList();
                        }
                        break;

                    case "un_subscribe_topic": {
                        loadForumAndRun(action);
                        // The topic leaves the visible list immediately, before the forum-side
                        // unsubscribe has run.
                        ArrayList<Object> object = ((CardActionListener)adapter).getItems();
                        object.remove(topic);
                        ((CardActionListener) adapter).notifyDataSetChanged();
                        String ttId = topic.getTapatalkForumId();
                        String tId = topic.getId();
                        // The delete call adds the forum and topic ids; for ttId 12 and tId 345
                        // the suffix is &fid=12&tid=345, and the response is ignored.
                        String url = UrlBuilder.buildUrl(activity, "http://api.forumapp.example/api/feed/deleteByTopic");
                        url += "&fid=" + ttId;
                        url += "&tid=" + tId;
                        HttpRequest request = new HttpRequest(activity);
                        request.execute(url, new HttpCallback() {
                            @Override
                            public void onResponse(Object object) {
                            }
                        });
                        break;
                    }

                    case "un_subscribe_trending":
                        // Records the forum as unsubscribed from trending and out of the feed
                        // locally, then sends the feed-setting request without waiting for a
                        // reply.
                        FeedSettingStore.setTrendingUnsubscribed(activity, topic.getTapatalkForumId(), true);
                        FeedSettingStore.setTrendingSubscribed(activity, topic.getTapatalkForumId(), false);
                        FeedSettingStore.setTrendingInFeed(activity, topic.getTapatalkForumId(), false);
                        String url = ApiUrls.getFeedSettingUrl(activity, topic
                                .getTapatalkForumId(), -1, 0, 0, -1);
                        UrlRequester.sendRequest(activity, url, null);
                        filterFeedList();
                        break;

                    case "feed_settings":
                        // Tag cards open the settings screen for that interest tag; other cards
                        // need a known forum, or the tap does nothing.
                        if ("tag".equals(FeedCardDialog.this.feedType)) {
                            String tagName = topic.getTag();
                            InterestTag tag = InterestTag.getTag(activity, tagName);
                            Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                            intent.putExtra("channel", "site_feedsettings");
                            intent.putExtra("interest", tag);
                            intent.putExtra("isInterest", true);
                            activity.startActivity(intent);
                        } else {
                            if (forum == null) {
                                break;
                            } else {
                                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                                intent.putExtra("channel", "site_feedsettings");
                                intent.putExtra("tapatalkforum", forum);
                                intent.putExtra("isInterest", false);
                                activity.startActivity(intent);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Logs into the forum, builds the topic link on the io scheduler, and shares it on the main
     * thread. The subscription is tied to the activity's lifecycle, so the activity must be a
     * BaseActivity or the cast throws. With no forum or no bound topic, the spinner is simply
     * dismissed.
     */
    private void loadForumStatus(final TapatalkForum forum) {
        if (null != forum && null != topic) {
            ForumLogin login = new ForumLogin(activity, forum);
            login.login(true, new ForumCallback() {
                @Override
                public void onSuccess(ForumStatus forumStatus) {
                    LinkBuilder builder = new LinkBuilder(activity, forumStatus);
                    builder.buildTopicLink(topic)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(((BaseActivity)activity).<String>bindToLifecycle())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(String s) {
                                    // The share runs on the first emitted link, and the spinner is
                                    // dismissed after it.
                                    ShareHelper.shareTopic(activity, forumStatus, s, topic, "", enabled, false);
                                    progressDialog.dismiss();
                                }
                            });
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // A login failure only closes the spinner, with no message shown.
                    progressDialog.dismiss();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Logs in and then runs the forum-side part of an unsubscribe or unfollow action. Login errors
     * and a null ForumStatus are ignored, and unknown actions do nothing.
     */
    private void performForumAction(TapatalkForum forum, final String action) {
        ForumLogin login = new ForumLogin(activity, forum);
        login.login(true, new ForumCallback() {
            @Override
            public void onError(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(ForumStatus forumStatus) {
                if (null != forumStatus) {
                    switch (action) {
                        case "un_subscribe_subforum": {
                            SubforumSubscriptionManager manager = new SubforumSubscriptionManager
                                    (activity);
                            Subforum subforum = new Subforum();
                            // The subforum id comes from the bound topic's forum id.
                            subforum.setSubforumId(topic.getForumId());
                            manager.unsubscribeRemote(forumStatus, subforum);
                            // Unsubscribes on the server, then updates local state. The forum
                            // parameter is used here, which may differ from the field forum.
                            manager.unsubscribeSubforum(forum, subforum);
                            break;
                        }

                        case "un_subscribe_topic": {
                            TopicSubscriptionManager manager = new TopicSubscriptionManager
                                    (activity);
                            manager.unsubscribeTopic(forumStatus, topic);
                            break;
                        }

                        case "un_follow_user": {
                            ForumFollower follower = new ForumFollower(activity, forumStatus);
                            // Calls followUser with the stored userId and an empty string; a
                            // failed result only shows the returned message as a toast.
                            follower.followUser(forumStatus.getForumId(), userId, "", new
                                    ForumFollowCallback() {
                                        @Override
                                        public void onFollowResult(boolean success, String msg) {
                                            if (!success) {
                                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            // The adapter refresh runs right after the request is started, not
                            // after its result.
                            if (null != adapter && adapter instanceof CardActionListener) {
                                ((CardActionListener) adapter).notifyDataSetChanged();
                            }
                            break;
                        }
                        default:

                            break;
                    }
                }
            }
        });
    }

    /**
     * Removes one card from the live item list when it matches the dismissed source for the
     * current feed type. Trending compares forum ids, the follow, like and thank types compare
     * author account ids, and "tag" compares tags. Other feed types remove nothing.
     */
    private void removeFromList(ArrayList<Object> items, Object item, int authorId, String forumId, String tag) {
        switch (feedType) {
            default:
                break;

            case "trending":
                if (this.forumId.equals(forumId)) {
                    items.remove(item);
                }
                break;

            case "follows_tt_topic":
            case "follows_feed":
            case "like_post":
            case "thank_post":
            case "follows_forum_feed":
            case "follows_subforum_feed":
                // The nonzero check stops cards whose author id did not parse, counted as 0, from
                // matching an unset authorAuId of 0. Example: with authorAuId 42, a card by author
                // 42 is removed.
                if (authorId != 0 && authorAuId == authorId) {
                    items.remove(item);
                }
                break;

            case "tag":
                if (this.tag.equals(tag)) {
                    items.remove(item);
                }
                break;
        }
    }

    final void filterFeedList() {
        if (!(adapter instanceof CardActionListener)) {
            return;
        }
        // Removal is applied to this live list, while the loop below walks a copy, so removing
        // items does not disturb the iteration.
        ArrayList<Object> items = ((CardActionListener)adapter).getItems();
        if (null == items || items.size() == 0) {
            return;
        }
        ArrayList<Object> array = new ArrayList<>();
        array.addAll(items);
        for (Object item : array) {
            if (item instanceof Topic) {
                Topic topic = (Topic) item;
                String theId = topic.getAuthorId();
                // A topic with no author id is skipped. A non-numeric id counts as 0, which
                // never matches an author.
                if (StringUtils.isEmpty(theId)) {
                    continue;
                }
                int authorId;
                try {
                    authorId = Integer.valueOf(theId);
                } catch (NumberFormatException e) {
                    authorId = 0;
                }
                topic.getForumId();
                String ttForumId = topic.getTapatalkForumId();
                String tag = topic.getTag();
                removeFromList(items, item, authorId, ttForumId, tag);
                continue;
            }
            // Directory cards are matched by their forum id and account id, with an empty tag.
            if (item instanceof FollowCardVM) {
                FollowCardVM card = (FollowCardVM) item;
                TapatalkForum theForum = card.forum;
                if (theForum == null) {
                    // A directory card without a forum ends the whole method, so later items are
                    // not checked and the adapter is not notified.
                    return;
                }
                int authorId = card.auId;
                String forumId = String.valueOf(theForum.getId());
                removeFromList(items, item, authorId, forumId, "");
            }
        }
        ((CardActionListener) adapter).notifyDataSetChanged();
        // A short list triggers a feed refresh: seven cards with two removed leaves five, which
        // requests one.
        if(items.size()<=5) {
            AppUtil.requestFeedRefresh();
        }
    }

    // Resolves the forum first when it is not known yet
    final void loadForumAndRun(final String action) {
        if (forum != null) {
            performForumAction(forum, action);
            return;
        }
        ForumListLoader loader = new ForumListLoader(activity);
        // Takes the first forum found for forumId; if the lookup returns none, the action is
        // dropped without notice.
        loader.loadForum(forumId, new ForumListListener() {
            @Override
            public void onForumListLoaded(ArrayList<TapatalkForum> forums) {
                if (forums.size() > 0) {
                    TapatalkForum f = forums.get(0);
                    performForumAction(f, action);
                }
            }
        });
    }

    /**
     * Sends an ignore-user request for a reply author, adding only the parts that are present. For
     * fid 12, an empty uid and au_id 7 it appends &fid=12&target_au_id=7. The request is sent
     * without a callback, and the adapter then reloads its data.
     */
    private void ignoreReplyUser(TopicReplyInfoBean user) {
        String url = UrlBuilder.buildUrl(activity, "http://api.forumapp.example/api/ignore_user");
        String fid = topic.getTapatalkForumId();
        String uid = user.getUserId();
        int au_id = user.getAuId();

        if (!StringUtils.isEmpty(fid)) {
            url += "&fid=" + fid;
        }

        if (!StringUtils.isEmpty(uid)) {
            url += "&uid=" + uid;
        }

        if (au_id > 0) {
            url += "&target_au_id=" + au_id;
        }

        UrlRequester.sendRequest(activity, url, null);
        adapter.refreshData();
    }

    /**
     * Set only by bindTopic; the cases that use it need a topic-bound dialog.
     */
    Topic topic;

    /**
     * Copies the topic's fields, fills the forum only if none is preset, and opens the dialog. The
     * shown user depends on the feed type: like and thank cards use the account id and display
     * name, follow cards with replies use the first reply's user, and all others use the topic
     * author.
     */
    public final void bindTopic(Topic topic, AdapterLifecycle adapter, boolean show) {
        this.adapter = adapter;
        if (forum == null) {
            forum = topic.getTapatalkForum();
        }
        this.topic = topic;
        this.forumId = this.topic.getTapatalkForumId();
        try {
            // The catch leaves authorAuId unchanged when the author id is missing or not numeric.
            this.authorAuId = Integer.valueOf(this.topic.getAuthorId());
        } catch (Exception ignored) {
        }
        this.feedType = this.topic.getFeedType();
        this.subforumId = this.topic.getForumId();
        this.tag = this.topic.getTag();
        this.tagDisplay = this.topic.getTagDisplay();
        this.title = this.topic.getTitle();
        this.content = this.topic.getShortContent();
        this.replyList = this.topic.getReplyList();
        this.showReplies = show;
        String userId = topic.getAuthorId();
        String userName = topic.getAuthorName();
        // Example: on a like_post card the user id becomes the account id, so a value of 9 gives
        // userId "9".
        if (("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType()))) {
            userId = "" + topic.getTtAuid();
            userName = this.topic.getDisplayUsername();
        } else if (("follows_tt_topic".equals(topic.getFeedType()) || "follows_feed".equals(topic.getFeedType())) && null != topic.getReplyList() && topic.getReplyList().size() > 0) {
            userId = topic.getReplyList().get(0).getUserId();
            userName = topic.getReplyList().get(0).getUserName();
        }
        this.userId = userId;
        this.userName = userName;
        showDialog();
    }

    /**
     * Returns without showing anything when neither the preset forum nor the card supplies one,
     * because the id, user and title all come from the forum.
     */
    public final void bindDirectoryItem(FollowCardVM item, AdapterLifecycle adapter) {
        feedItem = item;
        this.adapter = adapter;
        if (this.forum == null) {
            this.forum = item.forum;
        }
        if (forum == null) {
            return;
        }
        this.forumId = String.valueOf(forum.getId());
        this.authorAuId = item.auId;
        this.userId = forum.getUserId();
        this.feedType = item.feedType;
        this.title = forum.getName();
        // The feed id is kept in text for the follow-card ignore request.
        this.text = item.feedId;
        this.userName = item.userName;
        showDialog();
    }

    /**
     * Binds a blog card and opens the dialog; the forum-app user name is preferred and the blog's
     * own user name is used only when it is empty.
     */
    public final void bindBlog(BlogListItem blog, AdapterLifecycle adapter) {
        blogItem = blog;
        this.adapter = adapter;
        if (this.forum == null) {
            this.forum = blog.getTapatalkForum();
        }
        this.forumId = blogItem.getTapatalkForumId();
        this.authorAuId = blogItem.getAuid();
        this.userId = blogItem.getUserId();
        this.feedType = blogItem.getFeedType();
        this.tag = blogItem.getTag();
        this.tagDisplay = blogItem.getTagDisplay();
        this.userName = !StringUtils.isEmpty(blogItem.getTtUserName()) ? blogItem.getTtUserName() : blogItem.getUserName();
        this.title = blogItem.getBlogTitle();
        this.content = blogItem.getContent();
        showDialog();
    }

    /**
     * Each is set only by its own bind method and stays null in the other flows.
     */
    BlogListItem blogItem;
    FollowCardVM feedItem;

    /**
     * Created on each non-blog share tap; the resolution and share callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Must be called before a bind method, since binding opens the dialog right away.
     */
    public final void setFallbackName(String name) {
        this.fallbackName = name;
    }
}
