/*
 * Loads one page of the user's reading history as an RxJava Observable that mixes blog and topic
 * entries. loadHistory builds the request URL at once but sends nothing until subscription. The
 * emitter's HTTP callback then checks the envelope, walks the topics array and maps each entry, by
 * its type field, to a BlogListItem or a Topic. The subscriber gets one list and a completion, or
 * an error carrying a bare Throwable.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.syledor.tools.net.net.JsonReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public final class UserHistoryAction {
    /**
     * Package-private so the inner callbacks can read it through UserHistoryAction.this.context.
     */
    Context context;

    public UserHistoryAction(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * cursor is a dateline cursor, and 0 means the first page. Emits one list of BlogListItem and Topic
     * objects and then completes, or errors on any failure.
     */
    public final Observable<List<Object>> loadHistory(long cursor) {
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/user/history");
        if (cursor != 0) {
            // Example: cursor 12345 gives ...&dateline=12345&per_page=30, while cursor 0 sends
            // only &per_page=30.
            url = url + "&dateline=" + cursor;
        }
        url = url + "&per_page=30";
        // url is reassigned above, so the anonymous classes need this effectively final copy to
        // capture it.
        String requestUrl = url;
        // call runs once per subscription and creates its own HttpRequest, so subscribing twice
        // sends two requests.
        return Observable.create(new Action1<Emitter<List<Object>>>() {
            @Override
            public final void call(Emitter<List<Object>> emitter) {
                new HttpRequest(UserHistoryAction.this.context).fetch(requestUrl, new HttpCallback() {
                    @Override
                    public final void onResult(Object result) {
                        JsonResponse response = JsonResponse.parse(result);
                        // An unparsable reply, or one without a data object, ends the stream with
                        // an error whose Throwable has no message or cause.
                        if (response == null || response.getData() == null) {
                            emitter.onError(new Throwable());
                            emitter.onCompleted();
                            return;
                        }
                        try {
                            JSONObject data = response.getData();
                            // A reply that has data but a false success flag errors the same way
                            // below.
                            if (response.isSuccess()) {
                                JSONArray topics = data.optJSONArray("topics");
                                List items = new ArrayList();
                                if (topics != null) {
                                    for (int i = 0; i < topics.length(); i++) {
                                        JSONObject itemJson = topics.getJSONObject(i);
                                        JsonReader jsonReader = new JsonReader(itemJson);
                                        // type defaults to an empty string, which matches neither
                                        // branch.
                                        String type = jsonReader.optString("type", "");
                                        Object item;
                                        if ("blog".equals(type)) {
                                            BlogListItem blog = new BlogListItem();
                                            item = blog;
                                            JsonReader blogReader = new JsonReader(itemJson);
                                            blog.setAvatar(blogReader.optString("author_avatar", ""));
                                            blog.setBlogId(blogReader.optString("blog_id", ""));
                                            blog.setBlogTitle(blogReader.optString("title", ""));
                                            blog.setTapatalkForumId(blogReader.optString("fid", ""));
                                            // Blog datelines are read as long, while topic
                                            // datelines below pass through optInteger and
                                            // intValue.
                                            blog.setDateline(blogReader.optLong("dateline", Long.valueOf(0)));
                                            blog.setUserName(blogReader.optString("author_name", ""));
                                            blog.setUserId(blogReader.optString("author_id", ""));
                                            blog.setCmsUrl(blogReader.optString("cms_url", ""));
                                            blog.setContent(blogReader.optString("content", ""));
                                            blog.setTimeStamp(blogReader.optString("timestamp", ""));
                                        } else {
                                            if ("topic".equals(type)) {
                                                Topic topic = new Topic();
                                                item = topic;
                                                JsonReader topicReader = new JsonReader(itemJson);
                                                topic.setForumId(topicReader.optString("forum_id", ""));
                                                topic.setId(topicReader.optString("topic_id", ""));
                                                topic.setTitle(topicReader.optString("topic_title", ""));
                                                topic.setPrefix(topicReader.optString("prefix", ""));
                                                // Author id, reply count and timestamp are read as
                                                // Integer values, unlike the string fields, which
                                                // default to empty strings.
                                                topic.setTtAuid(topicReader.optInteger("topic_author_id"));
                                                topic.setAuthorName(topicReader.optString("topic_author_name", ""));
                                                topic.setIconUrl(topicReader.optString("icon_url", ""));
                                                topic.setReplyCount(topicReader.optInteger("reply_number"));
                                                topic.setTimeStamp(topicReader.optInteger("timestamp"));
                                                topic.setShortContent(topicReader.optString("short_content", ""));
                                                topic.setForumName(topicReader.optString("forum_name", ""));
                                                topic.setForumUrl(topicReader.optString("url", ""));
                                                topic.setPostId(topicReader.optString("post_id", ""));
                                                topic.setTopicImgUrl(topicReader.optString("topic_image", ""));
                                                // These calls run after forum_name and url were set,
                                                // so the stored forum name and URL come from fname
                                                // and furl, and become empty when those keys are
                                                // absent.
                                                topic.setForumName(topicReader.optString("fname", ""));
                                                topic.setForumUrl(topicReader.optString("furl", ""));
                                                topic.setTapatalkForumId(topicReader.optString("fid", ""));
                                                topic.setTapatalkForumName(topicReader.optString("fname", ""));
                                                topic.setForumLogoUrl(topicReader.optString("flogo", ""));
                                                topic.setForumVersion(topicReader.optString("fversion", ""));
                                                topic.setApproved(topicReader.optBoolean("is_approved"));
                                                topic.setThumbCount(topicReader.optInteger("thumb_count"));
                                                topic.setThumbType(topicReader.optInteger("thumb_type"));
                                                topic.setDateLine(topicReader.optInteger("dateline").intValue());
                                            } else {
                                                // Any other type, including a missing one, is
                                                // skipped and adds nothing to the list.
                                                continue;
                                            }
                                        }
                                        items.add(item);
                                    }
                                }
                                // The single emission holds entries in server order. It is empty
                                // when topics is absent or no entry matched.
                                emitter.onNext(items);
                                emitter.onCompleted();
                                return;
                            }
                            emitter.onError(new Throwable());
                            emitter.onCompleted();
                        } catch (Exception e) {
                            emitter.onError(new Throwable());
                            emitter.onCompleted();
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
