/*
 * Parses a search response map into a TopicFeedState. Status flags and counts are copied, and only
 * prefixes carrying a non-empty String prefix_id are kept. Each topic map becomes a Topic enriched
 * with display fields, a local subscription check, and the forum id and version from the
 * ForumStatus given at construction. parse forwards to parseSearchResult so the class can be used
 * as a ResponseParser.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheEntry;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.okhttp.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResultParser implements ResponseParser {
    /**
     * Supplies the local subscription cache and the forum id and version applied to every parsed
     * topic.
     */
    private ForumStatus forumStatus;

    public SearchResultParser(ForumStatus status) {
        this.forumStatus = status;
    }

    /**
     * Returns null for null or any non-HashMap result. The booleans and integers below are
     * unboxed, so a null from ResponseMap for any of them would throw from here.
     */
    public final TopicFeedState parseSearchResult(Object result) {
        if (result == null || !(result instanceof HashMap)) {
            return null;
        }
        TopicFeedState searchResult = new TopicFeedState();
        HashMap resultMap = (HashMap) result;
        ResponseMap response = new ResponseMap(resultMap);
        searchResult.setResult(response.getBoolean("result").booleanValue());
        searchResult.setResultReason(response.getInteger("result_reason").intValue());
        searchResult.setResultText(response.getString("result_text", ""));
        searchResult.setTotalTopicNum(response.getInteger("total_topic_num").intValue());
        searchResult.setSearchId(response.getString("search_id", ""));
        searchResult.setCanPost(response.getBoolean("can_post").booleanValue());
        searchResult.setCanUpload(response.getBoolean("can_upload").booleanValue());
        searchResult.setCanCreatePoll(response.getBoolean("can_create_poll").booleanValue());
        searchResult.setRequirePrefix(response.getBoolean("require_prefix").booleanValue());
        int i;
        // A prefix entry survives only if it is a map whose prefix_id is a non-empty String. For
        // example, an entry with prefix_id "" or with a numeric id is dropped, and a kept entry is
        // added as its whole map.
        if (resultMap.containsKey("prefixes")) {
            Object[] prefixes = (Object[]) resultMap.get("prefixes");
            for (i = 0; i < prefixes.length; i++) {
                if (prefixes[i] instanceof HashMap) {
                    HashMap prefix = (HashMap) prefixes[i];
                    if (prefix.containsKey("prefix_id")) {
                        Object id = prefix.get("prefix_id");
                        if ((id instanceof String) && !StringUtils.isEmpty((String) id)) {
                            searchResult.getPrefixes().add(prefix);
                        }
                    }
                }
            }
        }
        Object[] array = (Object[]) resultMap.get("topics");
        // Without a topics key the topic list is not set and stays whatever TopicFeedState starts
        // with.
        if (array != null) {
            ArrayList<Topic> topics = new ArrayList();
            for (Object topic : array) {
                // Each entry is cast to HashMap. Entries for which createTopicBean returns null
                // are skipped.
                Topic topicBean = Topic.createTopicBean((HashMap) topic, TapatalkApp.getInstance().getApplicationContext());
                if (topicBean != null) {
                    // A topic the server does not mark subscribed is still shown as subscribed
                    // when the forum's local subscription cache holds a non-deleted entry for its
                    // id. A subscription reported by the server is never cleared here.
                    if (!topicBean.isSubscribe()) {
                        CacheEntry cacheEntry = this.forumStatus.tapatalkForum.getLocalSubscribeTopic(topicBean.getId());
                        if (cacheEntry != null && !cacheEntry.isDeleted()) {
                            topicBean.setSubscribe(true);
                        }
                    }
                    topicBean.setDisplayUsername(TopicFeedState.resolveFeedUserName(topicBean));
                    topicBean.setDisplayReplyNumber(FormatUtils.formatCompactCount(topicBean.getReplyCount()));
                    topicBean.setDisplayViewNumber(FormatUtils.formatCompactCount(topicBean.getViewCount()));
                    // Every topic is stamped with this parser's forum id and version, not values
                    // from the topic map.
                    topicBean.setTapatalkForumId(this.forumStatus.getForumId());
                    topicBean.setForumVersion(this.forumStatus.getVersion());
                    topics.add(topicBean);
                }
            }
            searchResult.setTopics(topics);
        }
        return searchResult;
    }

    @Override
    public final Object parse(Object result) {
        return parseSearchResult(result);
    }
}
