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
    Context context;

    public UserHistoryAction(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * j is a dateline cursor, and 0 means the first page. Emits one list of BlogListItem and Topic
     * objects and then completes, or errors on any failure.
     */
    public final Observable<List<Object>> loadHistory(long j) {
        String url = UrlBuilder.buildApiUrl(this.context, "https://apis.tapatalk.com/api/user/history");
        if (j != 0) {
            url = url + "&dateline=" + j;
        }
        url = url + "&per_page=30";
        String str = url;
        return Observable.create(new Action1<Emitter<List<Object>>>() {
            @Override
            public final void call(Emitter<List<Object>> emitter) {
                // The URL is built before subscription, so every subscription repeats the same
                // request.
                new HttpRequest(UserHistoryAction.this.context).fetch(str, new HttpCallback() {
                    @Override
                    public final void onResult(Object obj) {
                        JsonResponse parse = JsonResponse.parse(obj);
                        // Each error path also calls onCompleted, so subscribers must not treat
                        // completion as success.
                        if (parse == null || parse.getData() == null) {
                            emitter.onError(new Throwable());
                            emitter.onCompleted();
                            return;
                        }
                        try {
                            JSONObject data = parse.getData();
                            // Data is present but the server reported failure, which becomes an
                            // error.
                            if (parse.isSuccess()) {
                                JSONArray optJSONArray = data.optJSONArray("topics");
                                List arrayList = new ArrayList();
                                if (optJSONArray != null) {
                                    for (int i = 0; i < optJSONArray.length(); i++) {
                                        JSONObject jSONObject = optJSONArray.getJSONObject(i);
                                        JsonReader jsonReader = new JsonReader(jSONObject);
                                        // Items whose type is neither "blog" nor "topic" are
                                        // skipped by the continue below.
                                        String type = jsonReader.optString("type", "");
                                        Object item;
                                        if ("blog".equals(type)) {
                                            BlogListItem blog = new BlogListItem();
                                            item = blog;
                                            JsonReader jsonReader2 = new JsonReader(jSONObject);
                                            blog.setAvatar(jsonReader2.optString("author_avatar", ""));
                                            blog.setBlogId(jsonReader2.optString("blog_id", ""));
                                            blog.setBlogTitle(jsonReader2.optString("title", ""));
                                            blog.setTapatalkForumId(jsonReader2.optString("fid", ""));
                                            blog.setDateline(jsonReader2.optLong("dateline", Long.valueOf(0)));
                                            blog.setUserName(jsonReader2.optString("author_name", ""));
                                            blog.setUserId(jsonReader2.optString("author_id", ""));
                                            blog.setCmsUrl(jsonReader2.optString("cms_url", ""));
                                            blog.setContent(jsonReader2.optString("content", ""));
                                            blog.setTimeStamp(jsonReader2.optString("timestamp", ""));
                                        } else {
                                            if ("topic".equals(type)) {
                                                Topic topic = new Topic();
                                                item = topic;
                                                JsonReader jsonReader3 = new JsonReader(jSONObject);
                                                topic.setForumId(jsonReader3.optString("forum_id", ""));
                                                topic.setId(jsonReader3.optString("topic_id", ""));
                                                topic.setTitle(jsonReader3.optString("topic_title", ""));
                                                topic.setPrefix(jsonReader3.optString("prefix", ""));
                                                topic.setTtAuid(jsonReader3.optInteger("topic_author_id"));
                                                topic.setAuthorName(jsonReader3.optString("topic_author_name", ""));
                                                topic.setIconUrl(jsonReader3.optString("icon_url", ""));
                                                topic.setReplyCount(jsonReader3.optInteger("reply_number"));
                                                topic.setTimeStamp(jsonReader3.optInteger("timestamp"));
                                                topic.setShortContent(jsonReader3.optString("short_content", ""));
                                                // forum_name and url are overwritten by fname and
                                                // furl further down, so those values win when
                                                // present.
                                                topic.setForumName(jsonReader3.optString("forum_name", ""));
                                                topic.setForumUrl(jsonReader3.optString("url", ""));
                                                topic.setPostId(jsonReader3.optString("post_id", ""));
                                                topic.setTopicImgUrl(jsonReader3.optString("topic_image", ""));
                                                topic.setForumName(jsonReader3.optString("fname", ""));
                                                topic.setForumUrl(jsonReader3.optString("furl", ""));
                                                topic.setTapatalkForumId(jsonReader3.optString("fid", ""));
                                                topic.setTapatalkForumName(jsonReader3.optString("fname", ""));
                                                topic.setForumLogoUrl(jsonReader3.optString("flogo", ""));
                                                topic.setForumVersion(jsonReader3.optString("fversion", ""));
                                                topic.setApproved(jsonReader3.optBoolean("is_approved"));
                                                topic.setThumbCount(jsonReader3.optInteger("thumb_count"));
                                                topic.setThumbType(jsonReader3.optInteger("thumb_type"));
                                                // intValue() throws if dateline is missing or null,
                                                // and that turns the whole page into an error.
                                                topic.setDateLine(jsonReader3.optInteger("dateline").intValue());
                                            } else {
                                                continue;
                                            }
                                        }
                                        arrayList.add(item);
                                    }
                                }
                                emitter.onNext(arrayList);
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
