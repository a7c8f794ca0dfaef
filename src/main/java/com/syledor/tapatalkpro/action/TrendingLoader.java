/*
 * Loads pages of trending content over HTTP, either overall or for one forum id, and delivers them
 * to a TrendingListener. Both methods put the page number into a URL, pass it through UrlBuilder,
 * and parse in parseResponse; onResponse then receives the parsed FeedPage or null. Parsing keeps
 * only entries whose feed_type is trending (parsed as a Topic) or blog (parsed as a BlogListItem),
 * in response order, and drops all others. A missing, unsuccessful or data-less response, or one
 * without a topics array, yields null.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.FeedPage;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingLoader {
    Context context;

    public TrendingLoader(Context ctx) {
        // Keeps only the application context, so a pending request does not hold on to the
        // caller's context.
        this.context = ctx.getApplicationContext();
    }

    /**
     * pg goes into the query unchanged, e.g. pg 2 adds page=2.
     */
    public final void loadTrendingPage(int pg, final TrendingListener callback) {
        String url = "http://api.forumhub.example/api/getTrending?page=" + pg;
        url = UrlBuilder.build(context, url);

        new HttpRequest(context).get(url, new HttpCallback() {
            @Override
            public void onResponse(Object object) {
                // Receives the value returned by parseResponse, a FeedPage or null; with a null
                // callback it is dropped.
                FeedPage page = (FeedPage) object;
                if (callback != null) {
                    callback.onTrendingLoaded(page);
                }
            }

            @Override
            public Object parseResponse(Object object) {

                JsonResponse response = JsonResponse.parse(object);
                // The response must also be flagged successful; a successful response without data
                // still gives null.
                if (response != null && response.isSuccess() && response.getData() != null) {
                    JSONObject rootJson = response.getData();
                    JSONArray topicsList = rootJson.optJSONArray("topics");
                    if (topicsList == null) return null;

                    ArrayList<Object> list = new ArrayList<>();

                    for (int i = 0; i < topicsList.length(); i++) {
                        JSONObject topicJson = topicsList.optJSONObject(i);
                        JsonReader reader = new JsonReader(topicJson);
                        String feedType = reader.optString("feed_type", "");

                        Object item = null;
                        // Other feed types are skipped with continue, so the list can be shorter
                        // than the topics array; an empty array gives a page with an empty list,
                        // not null.
                        if ("trending".equals(feedType)) {
                            item = TopicParser.parseTopic(context, topicJson);

                        } else if ("blog".equals(feedType)) {
                            item = BlogParser.parseBlog(topicJson);
                        } else {
                            continue;
                        }
                        list.add(item);
                    }

                    // Only the feed list is set; the paging score, last-page flag and side
                    // sections keep their FeedPage defaults.
                    FeedPage page = new FeedPage();
                    page.setFeedList(list);

                    return page;
                }
                return null;
            }
        });
    }

    /**
     * aid is concatenated without encoding: aid 12 with pg 1 gives fid=12&page=1 before UrlBuilder
     * runs.
     */
    public final void loadTrendingByForum(String aid, int pg, final TrendingListener callback) {
        String url = "http://api.forumhub.example/api/getTrending?";
        url = url + "fid=" + aid;
        url = url + "&page=" + pg;

        url = UrlBuilder.build(context, url);

        new HttpRequest(context).get(url, new HttpCallback() {

            @Override
            public void onResponse(Object object) {
                FeedPage page = (FeedPage) object;
                if (callback != null) {
                    callback.onTrendingLoaded(page);
                }
            }

            @Override
            public Object parseResponse(Object object) {

                // Parses the same way as loadTrendingPage, keeping only trending and blog entries.
                JsonResponse response = JsonResponse.parse(object);
                if (response != null && response.isSuccess() && response.getData() != null) {
                    JSONObject rootJson = response.getData();
                    JSONArray topicsList = rootJson.optJSONArray("topics");
                    if (topicsList == null) return null;

                    ArrayList<Object> list = new ArrayList<>();

                    for (int i = 0; i < topicsList.length(); i++) {
                        JSONObject topicJson = topicsList.optJSONObject(i);
                        JsonReader reader = new JsonReader(topicJson);
                        String feedType = reader.optString("feed_type", "");
                        Object item = null;
                        if ("trending".equals(feedType)) {
                            item = TopicParser.parseTopic(context, topicJson);

                        } else if ("blog".equals(feedType)) {
                            item = BlogParser.parseBlog(topicJson);
                        } else {
                            continue;
                        }
                        list.add(item);
                    }

                    FeedPage page = new FeedPage();
                    page.setFeedList(list);

                    return page;
                }
                return null;
            }
        });
    }
}
