/*
 * Resolves a forum URL into the post, topic or forum it points to by calling the engine method
 * get_id_by_url with the URL as its only argument, and wraps the answer in a TopicUrlResult. The
 * response map is tested in the order post_id, topic_id, forum_id, so a response with both a post
 * id and a topic id is treated as a post. For a forum, fields are copied one by one into a new
 * Subforum. The request runs when the returned Observable is subscribed; once the callback fires,
 * it emits one result and completes.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class TopicUrlResolver {
    Context context;

    ForumStatus forumStatus;

    public TopicUrlResolver(Context context, ForumStatus forumStatus) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        this.context = app == null ? context : app;
        this.forumStatus = forumStatus;
    }

    public final Observable<TopicUrlResult> resolveUrl(String url) {
        // The engine takes its arguments as a list, here holding just the one URL.
        final ArrayList<String> urls = new ArrayList<>();
        urls.add(url);

        // No scheduler is applied here, so the engine call starts on the subscribing thread.
        return Observable.create(new Action1<Emitter<TopicUrlResult>>() {
            @Override
            public void call(final Emitter<TopicUrlResult> emitter) {
                BaseForumCallback callback = new BaseForumCallback() {
                    @Override
                    public void onResponse(EngineResponse engineResponse) {
                        // Assumes the engine response is a HashMap.
                        HashMap response = (HashMap) engineResponse.getResponse();
                        ResponseMap responseMap = new ResponseMap(response);

                        TopicUrlResult result = new TopicUrlResult();

                        // Type is 2 for a post, 1 for a topic and 0 for a forum. When none of
                        // these keys is present the result keeps type -1, with no topic and no
                        // subforum, and is still emitted.
                        if (responseMap.containsKey("post_id")) {
                            result.type = 2;
                            // The post and topic cases build the same Topic bean from the whole
                            // response; only type tells them apart.
                            result.topic = Topic.createTopicBean(response, context);

                        } else if (responseMap.containsKey("topic_id")) {
                            result.type = 1;
                            result.topic = Topic.createTopicBean(response, context);

                        } else if (responseMap.containsKey("forum_id")) {
                            result.type = 0;
                            ResponseMap resMap = new ResponseMap(response);
                            Subforum subscription = new Subforum();
                            subscription.setSubscribe(resMap.optBoolean("is_subscribed"));
                            subscription.setSubforumId(resMap.optString("forum_id", ""));
                            subscription.setCanCreatePoll(resMap.optBoolean("can_create_poll"));
                            subscription.setIsSubOnly(resMap.optBoolean("sub_only"));
                            subscription.setIsProtected(resMap.optBoolean("is_protected"));
                            subscription.setParentForumId(resMap.optString("parent_id", ""));
                            subscription.setCanSubscribe(resMap.optBoolean("can_subscribe"));
                            subscription.setName(resMap.optString("forum_name", ""));
                            result.subforum = subscription;


                        }

                        emitter.onNext(result);
                        emitter.onCompleted();
                    }

                };
                TapatalkEngine engine = new TapatalkEngine(callback, forumStatus, context);
                engine.call("get_id_by_url", urls);

            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
