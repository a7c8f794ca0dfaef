/*
 * Fetches preview data for a forum's topics and copies it onto Topic objects. requestPreviews
 * hands the raw response to the callback given at construction, whose receiver can then call
 * attachPreview per topic; observeTopics does the request and the attachment itself and emits the
 * updated list through an RxJava Observable. Both build the same topic-info URL from a numeric
 * forum id and the joined topic ids.
 */
package com.syledor.tapatalkpro.forum.home.discussion;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class TopicPreviewLoader {
    Context appContext;
    PreviewCallback callback;

    /**
     * Without a callback, responses from requestPreviews are dropped.
     */
    public TopicPreviewLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    public TopicPreviewLoader(Context context, PreviewCallback cb) {
        appContext = context.getApplicationContext();
        callback = cb;
    }

    /**
     * Returns the response's image object, or null when the key is absent or reading it throws.
     */
    private static JSONObject getImageObject(JSONObject jsonObject) {
        try {
            if (jsonObject.has("image")) {
                return jsonObject.getJSONObject("image");
            }
        }catch (Exception ignored){}
        return null;
    }


    /**
     * Previews sit under image, keyed by topic id. A topic is only changed when its entry parses
     * to a bean with a non-empty origin URL; it then gets the preview, that URL as its image and
     * card type 106. Parse errors are printed and leave the topic as it was.
     */
    public static void attachPreview(JSONObject response, Topic topic) {
        if (topic == null || response == null)
            return;
        JSONObject object = getImageObject(response);
        if (object != null && object.has(topic.getId())) {
            try {
                JsonReader reader = new JsonReader(object);
                String topicId = topic.getId();
                TopicPreviewInfoBean bean =
                        TopicPreviewInfoBean.parse(reader.getObject(topicId), topicId);
                if (bean != null && !StringUtils.isEmpty(bean.getOriginUrl())) {
                    topic.setPreview(bean);
                    topic.setTopicImgUrl(bean.getOriginUrl());
                    topic.setCardType(106);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void requestPreviews(final String forumId, ArrayList<String> topicIds) {
        // forumId must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // otherwise.
        String url = ApiUrls.getTopicInfoUrl(appContext, Integer.valueOf(forumId), StringUtils.join(topicIds));
        new HttpRequest(appContext).request(url, new HttpCallback() {
            @Override
            public void onResponse(Object result) {
                // Responses are discarded when no callback was supplied.
                if (callback == null) return;
                callback.onResult((JSONObject) result);
            }
        });

    }

    /**
     * Nothing runs until subscription, and each subscriber triggers its own request. The same list
     * is emitted, with previews set on its topics in place.
     */
    public final Observable<ArrayList<Topic>> observeTopics(final String forumId, final ArrayList<Topic> topics) {
        Action1<Emitter<ArrayList<Topic>>> action = new Action1<Emitter<ArrayList<Topic>>>() {
            @Override
            public void call(final Emitter<ArrayList<Topic>> emitter) {
                // An empty list is emitted as it is, with no request.
                if (StringUtils.isEmpty(topics)) {
                    emitter.onNext(topics);
                    emitter.onCompleted();
                    return;
                }
                ArrayList<String> topicIds = new ArrayList<>();
                for (Topic topic : topics) {
                    topicIds.add(topic.getId());
                }
                String url = ApiUrls.getTopicInfoUrl(appContext, Integer.valueOf(forumId), StringUtils.join(topicIds));
                new HttpRequest(appContext).fetch(url, new HttpCallback() {
                    @Override
                    public void onResponse(Object result) {
                        // A non-JSON result still emits the list, just without previews, so
                        // subscribers still get the list and completion.
                        if (result instanceof JSONObject) {
                            for (Topic topic : topics) {
                                attachPreview((JSONObject) result, topic);
                            }
                        }
                        emitter.onNext(topics);
                        emitter.onCompleted();
                    }
                });
            }
        };
        // BUFFER holds the emitted list if the subscriber is not ready for it.
        return Observable.create(action, Emitter.BackpressureMode.BUFFER);
    }
}
