/*
 * Parses the trending-topics reply into one TopicFeedState, emits it and then completes. It does
 * this on both success and failure, so subscribers get a state rather than an error. Every state
 * is stamped with the request key as its last user.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONArray;

import java.util.ArrayList;

import okhttp3.Call;
import rx.Emitter;

final class TrendingCallback extends HttpCallback {

    final TrendingLoader outer;

    final Emitter emitter;

    TrendingCallback(TrendingLoader outer,
                     Emitter emitter) {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(Object response) {
        TopicFeedState feedState = new TopicFeedState();
        JsonResponse jsonResponse = JsonResponse.parse(response);
        if (jsonResponse != null && jsonResponse.getData() != null) {
            JsonReader data = new JsonReader(jsonResponse.getData());
            // Timestamp and topics are stored only when the data has both keys and the topics
            // array is non-empty. Otherwise the state stays empty: a reply with a timestamp but an
            // empty array sets no timestamp either.
            if (data.has("timestamp")) {
                if (data.has("topics")) {
                    long timestamp = data.getLong("timestamp", 0L);
                    ArrayList<Topic> topics = new ArrayList<>();
                    JSONArray items = data.getJSONArray("topics", (JSONArray) null);
                    if (items != null && items.length() != 0) {
                        for (int index = 0; index < items.length(); index++) {
                            // Entries that TopicParser cannot parse are skipped, so three entries
                            // with one unparsable give two topics.
                            Topic topic = TopicParser.parse(outer.manager.context,
                                                        items.optJSONObject(index));
                            if (topic != null) {
                                topics.add(topic);
                            }
                        }
                        feedState.setTimestamp(timestamp);
                        feedState.setTopics(topics);
                    }
                }
            }
        }
        if (feedState == null) {
            feedState = new TopicFeedState();
        }
        feedState.setLastUser(outer.key);
        emitter.onNext(feedState);
        emitter.onCompleted();
    }

    @Override
    public final void onFailure(Call call, Exception e) {
        // A transport failure yields an empty state with only the key set, the same shape as an
        // empty reply.
        TopicFeedState feedState = new TopicFeedState();
        feedState.setLastUser(outer.key);
        emitter.onNext(feedState);
        emitter.onCompleted();

    }
}
