/*
 * Sends keyword searches for topics or posts to a forum through TapatalkEngine and turns the raw
 * map replies into SearchResultBean objects. searchTopics and searchPosts build the same
 * positional argument list and differ only in the remote method, search_topic or search_post. Each
 * returns an Observable that makes the call only when subscribed and maps the reply through
 * parseResult. BaseSearchFragment also uses parseResult, context and forumStatus for its advanced
 * searches.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.tk.TextUtil;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tapatalkpro.net.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public final class SearchRequester {

    Context context;
    ForumStatus forumStatus;

    public SearchRequester(Context context, ForumStatus forumStatus) {
        // Stores the application context, so the requester does not hold on to the Activity passed
        // in.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    /**
     * Builds a bean from a reply map, and a null map yields an empty bean. Missing keys fall back
     * to "", false or 0 for the result text, result flag, search id and topic count.
     */
    final SearchResultBean parseResult(HashMap result) {
        SearchResultBean searchResultBean = new SearchResultBean();
        ResponseMap map = new ResponseMap(result);
        if (result != null) {
            searchResultBean.setResultText(map.getString("result_text", ""));
            searchResultBean.setResult(map.getBoolean("result", Boolean.valueOf(false)).booleanValue());
            searchResultBean.setSearchId(map.getString("search_id", ""));
            searchResultBean.setTotalTopicNum(map.getInteger("total_topic_num", Integer.valueOf(0)).intValue());
            searchResultBean.setTotalUnreadNum(map.optInteger("total_unread_num").intValue());
            searchResultBean.setTotalPostNum(map.optInteger("total_post_num").intValue());
            // Topic results arrive as an Object array of maps under "topics", and each map becomes
            // a Topic.
            if (result.containsKey("topics")) {
                Object[] topicsarray = (Object[]) result.get("topics");
                List<Topic> topics = new ArrayList<Topic>();
                Topic topic = null;
                for (int i = 0; i < topicsarray.length; i++) {
                    topic = Topic.createTopicBean((HashMap<String, ?>) topicsarray[i], context);
                    topics.add(topic);
                }
                searchResultBean.setTopics(topics);
            }

            // Post results use the same Topic bean but are stored separately under posts, so a
            // reply may fill either list or both.
            if (result.containsKey("posts")) {
                Object[] topicsarray = (Object[]) result.get("posts");
                List<Topic> topics = new ArrayList<Topic>();
                Topic topic = null;
                for (int i = 0; i < topicsarray.length; i++) {
                    topic = Topic.createTopicBean((HashMap<String, ?>) topicsarray[i], context);
                    topics.add(topic);
                }
                searchResultBean.setPosts(topics);
            }
        }
        return searchResultBean;
    }

    /**
     * topic search
     */
    public final Observable<SearchResultBean> searchTopics(final String keyword, final int start, final int end, String subforumId, String searchId) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(TextUtil.toUtf8Bytes(keyword));
        params.add(Integer.valueOf(start));
        params.add(Integer.valueOf(start + end - 1));
        // A reused search id takes the fourth slot when the forum supports it. Otherwise, forums
        // above API level 3 or with advanced search get an empty string there, so the forum filter
        // map lands in the fifth slot.
        if (forumStatus.isSearchIDEnabled() && searchId != null)
            params.add(searchId);
        else if (forumStatus.getApiLevel() > 3 || forumStatus.isAdvancedSearch()) {
            params.add("");
            // The filter map is added only for a non-empty subforum id, e.g. {"forumid": "12"}.
            if (subforumId != null && !subforumId.equals("")) {
                HashMap<String, String> hash = new HashMap();
                String[] forumids = new String[1];
                forumids[0] = subforumId;
                hash.put("forumid", subforumId);
                params.add(hash);
            }
        }
        final ArrayList<Object> finalParams = params;
        // Nothing is sent until subscription; a non-null reply is emitted once and the stream
        // completes, while a null reply emits nothing.
        return Observable.create(new Action1<Emitter<HashMap>>() {
            public void call(final Emitter<HashMap> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback<HashMap>() {
                    @Override
                    public void onResponse(EngineResponse<HashMap> responseData) {
                        if (responseData != null) {
                            emitter.onNext(responseData.getResponse());
                            emitter.onCompleted();
                        }
                    }
                }, forumStatus, context);
                engine.call("search_topic", finalParams);
            }
        }, Emitter.BackpressureMode.BUFFER).
                map(new Func1<HashMap, SearchResultBean>() {
                    @Override
                    public SearchResultBean call(HashMap result) {
                        return parseResult(result);
                    }
                });
    }

    /**
     * Same argument rules as searchTopics; only the remote method differs.
     */
    public final Observable<SearchResultBean> searchPosts(final String keyword, final int start, final int end, String subforumId, String searchId) {
        ArrayList<Object> params = new ArrayList<>();
        params.add(TextUtil.toUtf8Bytes(keyword));
        params.add(Integer.valueOf(start));
        params.add(Integer.valueOf(start + end - 1));
        if (forumStatus.isSearchIDEnabled() && searchId != null)
            params.add(searchId);
        else if (forumStatus.getApiLevel() > 3 || forumStatus.isAdvancedSearch()) {
            params.add("");
            if (subforumId != null && !subforumId.equals("")) {
                HashMap<String, String> hash = new HashMap();
                String[] forumids = new String[1];
                forumids[0] = subforumId;
                hash.put("forumid", subforumId);
                params.add(hash);
            }
        }
        final ArrayList<Object> finalParams = params;
        return Observable.create(new Action1<Emitter<HashMap>>() {
            public void call(final Emitter<HashMap> emitter) {
                TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback<HashMap>() {
                    @Override
                    public void onResponse(EngineResponse<HashMap> responseData) {
                        if (responseData != null) {
                            emitter.onNext(responseData.getResponse());
                            emitter.onCompleted();
                        }
                    }
                }, forumStatus, context);
                engine.call("search_post", finalParams);
            }
        }, Emitter.BackpressureMode.BUFFER).
                map(new Func1<HashMap, SearchResultBean>() {
                    @Override
                    public SearchResultBean call(HashMap result) {
                        return parseResult(result);
                    }
                });
    }
}
