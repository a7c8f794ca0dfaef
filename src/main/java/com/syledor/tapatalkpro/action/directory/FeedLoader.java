/*
 * Builds the home feed. loadFeedCards emits the fixed header entries, and loadFeedPage posts a
 * page request and turns the JSON reply into a FeedResult through parseFeed. The items form one
 * mixed list of string markers, FeedCardItem, the shared forum list, topics and recommendation
 * models, and the feed's view code must tell these kinds apart. Cards the user has closed are kept
 * out by shouldShowCard, which checks a close time saved in preferences. Both loaders are
 * Observables created on demand, so nothing runs until they are subscribed to, and each one emits
 * a single value and then completes.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.SharedPreferences;
import android.util.SparseArray;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.TimestampUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class FeedLoader {
    public static int feedPageSize = 10;
    public static int welcomeMaxShows = 5;
    BaseActivity context;
    /**
     * The same instance is cleared, refilled and added to every header list that loadFeedCards
     * emits, so lists emitted earlier also show the latest forums.
     */
    public TapatalkForumList forumList = new TapatalkForumList();

    public FeedLoader(BaseActivity baseActivity) {
        this.context = baseActivity;
    }

    /**
     * A close time of 0 means the card was never closed or the value could not be read, so the
     * card is shown. A close time in the future also shows the card. Otherwise the card is hidden
     * until 2,592,000,000 ms have passed; for example, closed 10 days ago gives 864,000,000 ms, so
     * the card stays hidden.
     */
    public static boolean shouldShowCard(BaseActivity baseActivity, String key) {
        long currentTimeMillis = System.currentTimeMillis();
        long closeTime = 0;
        try {
            // A key that holds a non-long value makes getLong throw, and the card is then treated
            // as never closed.
            closeTime = PreferenceUtil.getPreferences(baseActivity).getLong(key, 0);
        } catch (Exception e) {
        }
        // shown again 30 days after it was closed
        return closeTime == 0 || currentTimeMillis <= closeTime || currentTimeMillis - closeTime >= 2592000000L;
    }

    /**
     * Returns null when topics is missing or empty, or when any parse step throws; in every other
     * case it returns a FeedResult whose items keep the server's order, minus the skipped entries.
     */
    public final FeedResult parseFeed(JSONObject json) {
        try {
            FeedResult feedResult = new FeedResult();
            JsonReader jsonReader = new JsonReader(json);
            feedResult.unreadCount = jsonReader.getInt("unread_count");
            JSONArray topics = jsonReader.getJSONArray("topics");
            feedResult.lastPage = jsonReader.getBoolean("last_page", Boolean.valueOf(false));
            if (topics != null) {
                // An empty page yields null, the same as a parse failure, not an empty FeedResult.
                if (topics.length() == 0) {
                    return null;
                }
                // Caches forums by id for this page only, so each forum is read from storage once.
                // A stored null reads back the same as a missing entry, so forums that are not
                // found are looked up again.
                SparseArray forumCache = new SparseArray();
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject feedJson = topics.getJSONObject(i);
                    JsonReader feedReader = new JsonReader(feedJson);
                    // The paging score comes from feed_score when present, otherwise from
                    // timestamp.
                    int score = feedReader.getInt(feedReader.has("feed_score") ? "feed_score" : "timestamp");
                    if (!TimestampUtils.isInvalid(score)) {
                        // Set before the type filters, so entries that are later dropped as closed
                        // cards still move the cursor. With scores 900, 850 and 800 the cursor
                        // ends as "800".
                        feedResult.cursor = String.valueOf(score);
                        String feedType = feedReader.getString("feed_type", "");
                        // This card goes into the list as a plain string marker rather than an
                        // object.
                        if ("personalize_tapatalk".equals(feedType)) {
                            if (shouldShowCard(this.context, "show_feed_personalize_tapatalk_card")) {
                                feedResult.items.add("personalize_tapatalk");
                            }
                        } else {
                            Object item;
                            if ("follows_forum_feed".equals(feedType)) {
                                item = FollowCardVM.parse(this.context, feedJson);
                            } else if ("trendinglist".equals(feedType)) {
                                FeedRecommendDataModel trendingModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                // Trending, blog and gallery cards are closed per forum, so their
                                // preference keys end with the forum id, while trend tags and
                                // recommended forums use one key each.
                                if (trendingModel == null || !shouldShowCard(this.context, "show_feed_forum_trending_card" + trendingModel.getForumID())) {
                                    continue;
                                }
                                item = trendingModel;
                            } else if ("trend_tags".equals(feedType)) {
                                FeedRecommendDataModel trendTagsModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                if (trendTagsModel == null || !shouldShowCard(this.context, "show_feed_google_trending_card")) {
                                    continue;
                                }
                                item = trendTagsModel;
                            } else if ("recommend_forums".equals(feedType)) {
                                FeedRecommendDataModel recommendModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                if (recommendModel == null || !shouldShowCard(this.context, "show_feed_recommend_forums_card")) {
                                    continue;
                                }
                                item = recommendModel;
                            } else if ("category".equals(feedType)) {
                                FeedRecommendDataModel categoryModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                // Category cards have no close check; only a failed parse drops
                                // them.
                                if (categoryModel == null) {
                                    continue;
                                }
                                item = categoryModel;
                            } else if ("blogs".equals(feedType)) {
                                FeedRecommendDataModel blogsModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                if (blogsModel == null || !shouldShowCard(this.context, "show_feed_new_articles_card" + blogsModel.getForumID())) {
                                    continue;
                                }
                                item = blogsModel;
                            } else if ("gallery".equals(feedType)) {
                                FeedRecommendDataModel galleryModel = FeedRecommendDataModel.parseData(this.context, feedJson, json);
                                if (galleryModel == null || !shouldShowCard(this.context, "show_feed_gallery_card" + galleryModel.getForumID())) {
                                    continue;
                                }
                                item = galleryModel;
                            } else {
                                Topic topic = TopicParser.parse(this.context, feedJson);
                                // Any other feed type is parsed as a topic, and topics with thumb
                                // type 2 are left out.
                                if (topic == null || topic.getThumbType() == 2) {
                                    continue;
                                }
                                item = topic;
                                // Lite mode is copied from the locally stored forum: true only
                                // when that forum is found and is in lite mode. A forum id of zero
                                // or less leaves the topic as parsed.
                                int forumId = StringUtils.toInt(topic.getTapatalkForumId());
                                if (forumId > 0) {
                                    TapatalkForum tapatalkForum = (TapatalkForum) forumCache.get(forumId);
                                    if (tapatalkForum == null) {
                                        new ForumManager();
                                        tapatalkForum = ForumRepository.loadForum(forumId);
                                        forumCache.put(forumId, tapatalkForum);
                                    }
                                    if (tapatalkForum == null || !tapatalkForum.isLiteMode()) {
                                        topic.setLiteMode(false);
                                    } else {
                                        topic.setLiteMode(true);
                                    }
                                }
                            }
                            feedResult.items.add(item);
                        }
                    }
                }
                return feedResult;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Emits one header list in this order: a space marker, a quick action marker, the forum list,
     * then at most one signup or confirm-email card, and finally the welcome marker when it is
     * due.
     */
    public final Observable<ArrayList> loadFeedCards() {
        return Observable.create(new Action1<Emitter<ArrayList>>() {
            @Override
            public final void call(final Emitter<ArrayList> emitter) {
                ArrayList items = new ArrayList();
                items.add("item_space");
                items.add("item_quick_action");
                new ForumManager();
                // Loads at most 30 accounts for the forum strip.
                ArrayList<TapatalkForum> accounts = ForumManager.getAllAccountsWithLimit(context, 30);
                forumList.forums.clear();
                forumList.forums.addAll(accounts);
                items.add(forumList);
                String cardType = "";
                UserSession session = UserSession.getCurrent();
                SharedPreferences preferences = PreferenceUtil.getPreferences(context);
                // Guests get the registration card and signed-in users with an unconfirmed email
                // get the confirm-email card, each unless its preference was turned off; both
                // preferences default to shown.
                if (session.isGuest()) {
                    if (preferences.getBoolean("show_feed_signup_card", true)) {
                        cardType = "registration";
                    }
                } else if (!session.isEmailConfirmed() && preferences.getBoolean("show_feed_confirm_email_card", true)) {
                    cardType = "confirm_email";
                }
                if (StringUtils.isNotEmpty(cardType)) {
                    items.add(new FeedCardItem(cardType));
                }
                boolean shouldShowCard = FeedLoader.shouldShowCard(context, "feed_welcomecard_close_time");
                int showTimes = PreferenceUtil.getPreferences(context).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0);
                // Counts 0 to 5 pass, so the welcome card can show six times. Each showing adds
                // one, so a stored 5 shows the card and saves 6, which hides it from then on.
                if (shouldShowCard && showTimes <= 5) {
                    items.add("item_welcome");
                    PreferenceUtil.getPreferences(context).edit().putInt("FEED_WELCOME_CARD_SHOW_TIMES", showTimes + 1).apply();
                }
                StringUtils.clearCache();
                emitter.onNext(items);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Builds the feed list URL with optional fid, dismiss_fid, page and feed_score parameters,
     * posts it, and emits the parsed page or null.
     */
    public final Observable<FeedResult> loadFeedPage(final ArrayList<String> forumIds, final String dismissFids, final int page, final String feedScore) {
        return Observable.create(new Action1<Emitter<FeedResult>>() {
            @Override
            public final void call(final Emitter<FeedResult> emitter) {
                BaseActivity baseActivity = context;
                String joinedFids = StringUtils.join(forumIds);
                String dismiss = dismissFids;
                String url = UrlBuilder.buildUrl(baseActivity, "https://apis.forumapp.example/api/feed/list");
                // The fid parameter is added only when the followed ids join to a non-empty
                // string.
                if (!StringUtils.isEmpty(joinedFids)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(url);
                    sb.append("&fid=");
                    sb.append(joinedFids);
                    url = sb.toString();
                }
                // Tests joinedFids rather than dismiss, so dismiss_fid is sent only when follow ids
                // exist, and "null" may be sent if dismissFids is null.
                if (!StringUtils.isEmpty(joinedFids)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(url);
                    sb.append("&dismiss_fid=");
                    sb.append(dismiss);
                    url = sb.toString();
                }
                StringBuilder pageBuilder = new StringBuilder();
                pageBuilder.append(url);
                pageBuilder.append("&page=");
                pageBuilder.append(page);
                String pageUrl = pageBuilder.toString();
                // feed_score is sent only after the first page and only when it is non-empty; for
                // example, page 2 with score "800" adds "&page=2&feed_score=800".
                if (!(page == 1 || StringUtils.isEmpty(feedScore) || StringUtils.isEmpty(feedScore))) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(pageUrl);
                    sb.append("&feed_score=");
                    sb.append(feedScore);
                    pageUrl = sb.toString();
                }
                new HttpRequest(FeedLoader.this.context).post(pageUrl, new HttpCallback() {
                    @Override
                    public final void onResult(Object result) {
                        // A non-JSON or missing reply (no answer) gives a null page, as a page
                        // that cannot be parsed does, so the feed stops showing it is loading.
                        FeedResult feedResult = null;
                        if (result instanceof JSONObject) {
                            feedResult = FeedLoader.this.parseFeed((JSONObject) result);
                        }
                        emitter.onNext(feedResult);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
