/*
 * Calls an HTTP search endpoint with a query, forum id and topic id, and hands the resulting
 * topics to a TopicListCallback. searchTrending builds the request URL. The anonymous HttpCallback
 * turns the JSON reply into Topic objects in parse and delivers the list in onSuccess.
 */
package com.syledor.tapatalkpro.action.topic;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrendingSearcher {
    Context context;

    public TrendingSearcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void searchTrending(String forumId, String query,
                               String tid, final TopicListCallback callback) {
        HttpRequest request = new HttpRequest(context);
        final String url = UrlBuilder.build(context, "http://apis.forum-hub.example/search_trending");
        // Only the query is URL-encoded, with the platform default charset; forumId and tid are
        // appended as given. exclude_ids joins those two with an underscore, so forum 7 and topic
        // 42 give exclude_ids=7_42.
        String urlString = url +
                "&key=" + URLEncoder.encode(query) +
                "&fids=" + forumId +
                "&topic_id=" + tid +
                "&type=0" +
                "&exclude_ids=" + forumId + "_" + tid +
                "&must_image=1&channel=topic";
        request.execute(urlString, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The cast matches the List<Topic> that parse returns. With a null callback the
                // list is discarded.
                List<Topic> topicList = (List<Topic>) o;
                if (callback != null) {
                    callback.onTopicsLoaded(topicList);
                }
            }

            @Override
            public Object parse(Object o) {
                if (o instanceof JSONObject) {
                    JSONObject object = (JSONObject) o;
                    if (object.has("topics")) {
                        JSONArray topics = object.optJSONArray("topics");
                        // A reply with no topics array yields null rather than an empty list.
                        if (topics == null) return null;
                        List<Topic> topicList = new ArrayList<Topic>();
                        for (int i = 0; i < topics.length(); i++) {
                            JSONObject objTopic = topics.optJSONObject(i);
                            Topic topic = TopicParser.parse(context, objTopic);
                            // Entries that TopicParser cannot turn into a Topic are skipped, so
                            // the list can be shorter than the array.
                            if (topic != null) {
                                topicList.add(topic);
                            }
                        }
                        return topicList;
                    }
                }
                return null;
            }
        });
    }
}
