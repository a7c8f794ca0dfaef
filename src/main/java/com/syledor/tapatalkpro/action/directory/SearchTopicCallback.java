/*
 * Turns a forum's topic search reply into a list of Topic objects, emits that list once and then
 * completes.
 */
package com.syledor.tapatalkpro.action.directory;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;

final class SearchTopicCallback extends BaseForumCallback {

    final SearchTopicEmitter outer;
    final Emitter emitter;

    SearchTopicCallback(SearchTopicEmitter outer,
                        Emitter emitter) {
        this.outer = outer;
        this.emitter = emitter;
    }

    @Override
    public final void onResponse(EngineResponse engineResponse) {
        // The list stays empty when the reply is not a map, has no topics key, or has a null
        // topics value, so a bad reply looks the same as no matches.
        ArrayList<Topic> results = new ArrayList<>();
        if (engineResponse.getResponse() instanceof HashMap<?, ?>) {
            ResponseMap responseMap = new ResponseMap((HashMap<String, Object>) engineResponse.getResponse());
            if (responseMap.has("topics")) {
                Object[] topics = (Object[]) responseMap.get("topics");
                if (topics != null) {
                    ArrayList<Topic> topicList = new ArrayList<>();
                    for (Object topicMap : topics) {
                        // Entries that createTopicBean returns as null are dropped. Each kept
                        // topic is tagged with the searched forum and with that forum's id as a
                        // string, so id 42 becomes "42".
                        Topic topic = Topic.createTopicBean(
                                (HashMap<String, Object>) topicMap,
                                outer.outer.context);
                        if (topic != null) {
                            topic.setTapatalkForum(outer.outer.forum);
                            topic.setTapatalkForumId(String.valueOf(outer.outer.forum.getId()));
                            topicList.add(topic);
                        }
                    }
                    results = topicList;
                }
            }
        }
        emitter.onNext(results);
        emitter.onCompleted();
    }
}
