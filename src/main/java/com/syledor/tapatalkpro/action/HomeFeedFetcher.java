/*
 * Fetches a home feed page over HTTP and turns its JSON into a FeedPage, either as an RxJava
 * Observable (observeFeed) or through a FeedListener (loadFeed). Both build the URL with
 * ApiUrls.getForumFeedUrl and pass the root object to parsePage. parsePage sorts each entry of
 * topics by its feed_type into follow cards, recommendation models or topics, and takes a paging
 * score from the last entry. It then fills the page's side sections from the same root through the
 * static parsers for subforums, trending topics, blogs and recommended forums. The trending, blog
 * and notification parsers share one pattern: they stop at FeedLoader.welcomeMaxShows items and
 * return an empty list when the first kept entry is older than a set window.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.directory.FeedLoader;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedPage;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.NotificationParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.directory.feed.view.vm.FollowCardVM;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class HomeFeedFetcher {
    Context context;
    FeedListener listener;

    public HomeFeedFetcher(Context context) {
        // Keeps the application context rather than the one passed in, so a pending request does
        // not hold on to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when the response or its trending topics array is empty. Otherwise it collects,
     * in order, the entries whose feed_type is trending and that parse to a Topic. A missing
     * trending object throws inside the try, and the list built so far is returned, which is empty
     * at that point.
     */
    public static ArrayList<Object> parseTrending(Context context, JSONObject response) {
        if (StringUtils.isEmpty(response)) return null;
        ArrayList trendings = new ArrayList();
        try {
            JSONObject dTrending = response.optJSONObject("trending");
            JSONArray jTrendingTopics = dTrending.optJSONArray("topics");
            if (StringUtils.isEmpty(jTrendingTopics)) return null;

            for (int i = 0; i < jTrendingTopics.length(); i++) {
                JSONObject dTrendingTopics = jTrendingTopics.optJSONObject(i);
                JsonReader reader = new JsonReader(dTrendingTopics);
                String feedType = reader.optString("feed_type", "");
                if ("trending".equals(feedType)) {
                    Topic topic = TopicParser.parseTopic(context, dTrendingTopics);
                    if (topic != null) {
                        long tl = topic.getTimeStamp();
                        // newer than 2 weeks
                        if (trendings.size() == 0 && System.currentTimeMillis() - tl * 1000 >= 3600 * 24 * 14 * 1000L) {
                            break;
                        }
                        trendings.add(topic);
                    }
                }
                // Checked after every entry, including skipped ones, so at most welcomeMaxShows
                // topics are returned.
                if (trendings.size() >= FeedLoader.welcomeMaxShows) break;
            }
            return trendings;
        } catch (Exception e) {
            e.printStackTrace();
            return trendings;
        }
    }

    public static ArrayList<Object> parseTrendingTopics(Context context, JSONObject response) { return parseTrending(context, response); }

    /**
     * Same shape as parseTrending, with a six-month window. An entry with an unparsable
     * timestamp is skipped.
     */
    public static ArrayList<BlogListItem> parseBlogs(JSONObject response) {
        if (StringUtils.isEmpty(response)) return null;
        ArrayList<BlogListItem> feedBlogs = new ArrayList<>();

        JSONArray jBlogs = response.optJSONArray("blogs");
        // Returns null, not an empty list, when blogs is missing or empty; an empty list instead
        // means every entry was filtered out, or the first kept one was too old.
        if (StringUtils.isEmpty(jBlogs)) return null;
        for (int i = 0; i < jBlogs.length(); i++) {
            JSONObject dFeedBlog = jBlogs.optJSONObject(i);
            BlogListItem item = BlogParser.parseBlog(dFeedBlog);
            if (item != null) {
                long tl;
                try {
                    // The blog timestamp arrives as a string of seconds and must be converted
                    // before the age test below.
                    tl = Long.parseLong(item.getTimeStamp());
                } catch (NumberFormatException e) {
                    continue;
                }
                // newer than 6 month
                if (feedBlogs.size() == 0 && System.currentTimeMillis() - tl * 1000 >= 3600 * 24 * 30 * 6 * 1000L) {
                    break;
                }
                feedBlogs.add(item);
            }
            if (feedBlogs.size() >= FeedLoader.welcomeMaxShows) break;
        }
        return feedBlogs;
    }

    /**
     * Reads the subforum object, falling back to recommend_sub_forums, then picks the array keyed
     * by the feed type as a string: feed type 3 reads key "3". Returns null when neither object or
     * that array exists; null entries inside the array are skipped.
     */
    private static ArrayList<Subforum> parseSubforums(JSONObject response, int feedType) {
        if (StringUtils.isEmpty(response)) return null;
        ArrayList<Subforum> subforums = new ArrayList<>();
        JSONObject dSubforum = response.optJSONObject("subforum");
        if (dSubforum == null) {
            dSubforum = response.optJSONObject("recommend_sub_forums");
        }
        if (dSubforum == null) {
            return null;
        }
        JSONArray jSubForums = dSubforum.optJSONArray(String.valueOf(feedType));
        if (jSubForums == null) return null;
        for (int i = 0; i < jSubForums.length(); i++) {
            Subforum sf = null;
            JSONObject dSubForum = jSubForums.optJSONObject(i);
            if (dSubForum == null) {
                continue;
            }
            JsonReader reader = new JsonReader(dSubForum);
            sf = new Subforum();
            sf.setSubforumId(reader.optString("forum_id", ""));
            sf.setName(reader.optString("forum_name", ""));
            sf.setLogoUrl(reader.optString("logo_url", ""));
            sf.setUrl(reader.optString("url", ""));
            sf.setIsSubOnly(reader.optBoolean("sub_only"));
            sf.setIsProtected(reader.optBoolean("is_protected"));
            sf.setSubscribe(reader.optBoolean("is_subscribed"));
            sf.setParentForumName(reader.optString("parent_forum_name",""));
            JSONArray imagesJSONArray =  reader.optJSONArray("images",(JSONArray) null);
            if(imagesJSONArray != null && imagesJSONArray.length() > 0) {
                sf.setImagesJSONArrayString(imagesJSONArray.toString());
                // copy the images onto the stored subforum, if there is one
                Subforum dbSf = DaoManager.getInstance().getSubforum(feedType, sf.getSubforumId());
                if(dbSf != null) {
                    dbSf.setImagesJSONArrayString(sf.getImagesJSONArrayString());
                    DaoManager.getInstance().insertOrReplaceInTx(dbSf);
                }
            }

            if (sf != null) {
                subforums.add(sf);
            }
        }
        return subforums;
    }

    /**
     * Follows the same pattern as parseTrending, with a 90-day window (3600 times 24 times 30
     * times 3 seconds). Entries that NotificationParser cannot parse are skipped, but they still
     * reach the welcomeMaxShows check.
     */
    public static ArrayList<NotificationData> parseNotifications(Context context, JSONObject response) {
        if (StringUtils.isEmpty(response)) return null;
        ArrayList<NotificationData> notifications = new ArrayList<>();
        JSONArray jNotifications = response.optJSONArray("notification");
        if (StringUtils.isEmpty(jNotifications)) return null;

        PreferenceUtil.getSharedPreferences(context).getBoolean("SelfNotification", true);
        for (int i = 0; i < jNotifications.length(); i++) {
            JSONObject dNot = jNotifications.optJSONObject(i);
            NotificationData nd = NotificationParser.parseNotificationData(context, dNot);
            if (nd != null) {
                long tl = nd.getTime();
                // newer than 3 month
                if (notifications.size() == 0 && (System.currentTimeMillis() - tl * 1000) >= 3600 * 24 * 30 * 3 * 1000L) {
                    break;
                }
                notifications.add(nd);
            }
            if (notifications.size() >= FeedLoader.welcomeMaxShows) break;
        }
        return notifications;
    }

    /**
     * Converts every entry of recommend_forums with TapatalkForum.getForum, with no age or count
     * limit; returns null when the array is missing or empty.
     */
    static ArrayList<TapatalkForum> parseRecommendForums(JSONObject response) {
        if (StringUtils.isEmpty(response)) return null;
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        JSONArray jforums = response.optJSONArray("recommend_forums");
        if (StringUtils.isEmpty(jforums)) return null;
        for (int i = 0; i < jforums.length(); i++) {
            JSONObject dTf = jforums.optJSONObject(i);
            forums.add(TapatalkForum.getForum(dTf));
        }
        return forums;
    }

    /**
     * The Observable is cold: the request starts only on subscription, subscribed on the io
     * scheduler, and each subscription sends its own request. When the callback fires, it emits
     * one AsyncResult and completes: success carrying the FeedPage, or failure with the
     * network_error string when the response is null or parsePage returns null.
     */
    public final Observable<AsyncResult> observeFeed(final int feedType, final int feedMode, final long feedScore) {
        return Observable.create(new Action1<Emitter<AsyncResult>>() {
            @Override
            public void call(final Emitter<AsyncResult> emitter) {
                final String url = ApiUrls.getForumFeedUrl(context, feedType, feedMode, feedScore);

                new HttpRequest(context).get(url, new HttpCallback() {

                    @Override
                    public void onResponse(Object response) {
                        AsyncResult result = new AsyncResult<>(10);
                        FeedPage page = null;
                        if (response != null) {
                            // Parsing happens here in onResponse on the raw response; loadFeed
                            // parses in parseResponse instead and receives the finished FeedPage.
                            page = parsePage((JSONObject) response, feedType);

                        }

                        if (page != null) {
                            result.setSuccess(true);
                            result.setData(page);
                        } else {
                            result.setSuccess(false);
                            result.setErrorMessage(context.getString(R.string.network_error));
                        }

                        emitter.onNext(result);
                        emitter.onCompleted();
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * The URL is built as in observeFeed, with feedMode as the page and feedScore. Parsing
     * happens in parseResponse, and onResponse receives the FeedPage or null. The listener field
     * is overwritten on each call, so an earlier response reports to the latest listener.
     */
    public final void loadFeed(final int feedType, final int feedMode, final long feedScore, FeedListener feedListener) {
        // Without a context nothing is requested and the listener is never called.
        if (context == null) return;
        listener = feedListener;

        String url = ApiUrls.getForumFeedUrl(context, feedType, feedMode, feedScore);

        new HttpRequest(context).get(url, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                // This is whatever parseResponse returned, so it is either a FeedPage or null.
                FeedPage page = (FeedPage) response;

                // With a null listener the result is dropped.
                if (listener != null) {
                    if (page == null) {
                        listener.onFeedLoaded(null);
                        return;
                    }
                    listener.onFeedLoaded(page);
                }
            }

            @Override
            public Object parseResponse(Object response) {
                // A response that is not a JSONObject gives null, which onResponse passes to the
                // listener as a failed load.
                if (response instanceof JSONObject) {
                    return parsePage((JSONObject) response, feedType);
                }
                return null;
            }
        });
    }

    /**
     * Returns null when the root or its topics array is missing. Otherwise every entry goes into
     * the feed list, and ordinary topics are also collected in a separate topic list.
     */
    private FeedPage parsePage(JSONObject rootJson, int forumFeedType) {
        ArrayList<Object> list = new ArrayList<>();
        /* for other topics related */
        ArrayList<Topic> topicList = new ArrayList<>();

        if (rootJson == null) return null;

        // A missing unread_count means 0.
        long unreadCount = rootJson.optInt("unread_count", 0);

        boolean isLastPage = rootJson.optBoolean("last_page", false);

        JSONArray jTopics = rootJson.optJSONArray("topics");
        if (jTopics == null) return null;

        long nextFeedscore = 0;
        for (int i = 0; i < jTopics.length(); i++) {
            JSONObject dTopic = jTopics.optJSONObject(i);
            JsonReader reader = new JsonReader(dTopic);
            String feedType = reader.optString("feed_type", "");
            // Follow feeds become FollowCardVM and people entries FeedRecommendDataModel; every
            // other feed_type is parsed as a Topic.
            if ("follows_forum_feed".equals(feedType) || "follows_subforum_feed".equals(feedType)) {
                FollowCardVM cardVM = FollowCardVM.parse(context, dTopic);
                list.add(cardVM);

            } else if ("people".equals(feedType)) {
                FeedRecommendDataModel model = FeedRecommendDataModel.parseData(context, dTopic, rootJson);
                list.add(model);

            } else {
                Topic topic = TopicParser.parseTopic(context, dTopic);
                list.add(topic);

                // Section types such as category, blogs or chat_room stay in the feed list but are
                // kept out of topicList, which holds only ordinary topics.
                if ("category".equals(feedType)
                        || "trend_tags".equals(feedType)
                        || "subforum".equals(feedType)
                        || "recommend_sub_forums".equals(feedType)
                        || "blogs".equals(feedType)
                        || "trendinglist".equals(feedType)
                        || "personalize_tapatalk".equals(feedType)
                        || "chat_room".equals(feedType)) {

                } else {
                    topicList.add(topic);
                }
            }
            // Only the last entry sets the paging cursor: its feed_score, or its timestamp when
            // the score is 0 or missing. A last entry with timestamp 1700 and no feed_score gives
            // 1700; an empty topics array leaves 0.
            if (i == jTopics.length() - 1) {
                nextFeedscore = jTopics.optJSONObject(i).optLong("feed_score", 0);
                if (nextFeedscore == 0) {
                    nextFeedscore = jTopics.optJSONObject(i).optLong("timestamp", 0);
                }
            }
        }

        FeedPage page = new FeedPage();
        page.setFeedList(list);
        page.setNextFeedScore(nextFeedscore);
        page.setUnreadCount(unreadCount);
        // The side sections are parsed from the same root object, and each may be null when its
        // section is absent.
        page.setSubforums(parseSubforums(rootJson, forumFeedType));
        page.setTrendingTopics(parseTrending(context, rootJson));
        page.setBlogs(parseBlogs(rootJson));
        page.setRecommendForums(parseRecommendForums(rootJson));
        page.setLastPage(isLastPage);
        page.setTopics(topicList);

        return page;
    }

}
