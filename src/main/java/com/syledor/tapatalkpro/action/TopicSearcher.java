/*
 * Runs forum searches through TapatalkEngine and turns the raw map reply into a SearchResultBean
 * for a SearchCallback. searchTopics builds one filter map and sends it as the only argument of a
 * search call, and the engine replies through onResponse. The searchId field links the two. Each
 * search or search_topic reply overwrites it, and later calls with newSearch false send it back as
 * searchid.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResultBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public final class TopicSearcher implements ForumCallback {
  private boolean finished ;
  private TapatalkEngine engine;
  private SearchCallback callback;
  private ForumStatus forumStatus;
  private Context context;
  /**
   * Null before any reply, and the empty string after a reply that lacks search_id.
   */
  private String searchId;

  public TopicSearcher(Context c, ForumStatus forum) {
    Context applicationContext = c.getApplicationContext();
    this.context = applicationContext == null ? c : applicationContext;
    forumStatus = forum;
    // Unlike TopicLoader, no parser is given here, so onResponse works on the raw HashMap reply.
    engine = new TapatalkEngine(this, forum, this.context);
  }

  @Override
  public final void onResponse(EngineResponse response) {
    Object value;
    // Replies from other methods are ignored entirely, and the callback is not invoked for them.
    if (response.getMethod().equals("search") || response.getMethod().equals("search_topic")) {
      HashMap map = (HashMap) response.getResponse();
      // The bean is created before the null check, so a null map still yields a default, empty
      // bean for the callback.
      SearchResultBean allTopicTmp = new SearchResultBean();
      ResponseMap rMap = new ResponseMap(map);
      if (map != null) {
        value = rMap.getString("result_text", "");
        allTopicTmp.setResultText((String) value);
        // A missing result key counts as failure.
        boolean success = rMap.getBoolean("result", Boolean.valueOf(false)).booleanValue();
        allTopicTmp.setResult(success);
        value = rMap.getString("search_id", "");
        // the returned search id is stored on the bean as is
        allTopicTmp.setSearchId((String) value);
        searchId = ((String) value);
        int allCount = rMap.getInteger("total_topic_num", Integer.valueOf(0)).intValue();
        allTopicTmp.setTotalTopicNum(allCount);
        allCount = rMap.optInteger("total_unread_num").intValue();
        allTopicTmp.setTotalUnreadNum(allCount);
        allCount = rMap.optInteger("total_post_num").intValue();
        allTopicTmp.setTotalPostNum(allCount);
        // Each entry must be a HashMap inside an Object[]; any other shape throws
        // ClassCastException.
        if (map.containsKey("topics")) {
          Object rawTopics = map.get("topics");
          Object[] topicList = (Object[]) rawTopics;
          List topics = new ArrayList();
          for (int i = 0; i < topicList.length; i++) {
            Topic topic = Topic.createTopicBean((HashMap) topicList[i], context);
            topics.add(topic);
          }
          allTopicTmp.setTopics(topics);
        }
        // Posts are built with the same Topic factory as topics.
        if (map.containsKey("posts")) {
          Object[] topicList = (Object[]) map.get("posts");
          List posts = new ArrayList();
          for (int i = 0; i < topicList.length; i++) {
            Topic topic = Topic.createTopicBean((HashMap) topicList[i], context);
            posts.add(topic);
          }
          allTopicTmp.setPosts(posts);
        }
      }
      // The callback fires for failed searches too, so callers should check the bean's result
      // flag.
      if (callback != null) {
        callback.onSearchResult(allTopicTmp);
      }
    }
  }

  public final void searchTopics(String keywords, boolean showPosts, boolean threadOnly, String userId, String searchUser, String topicId, String forumId, int pageNum, boolean newSearch, boolean titleOnly, SearchCallback callback) {
    HashMap filters;
    this.callback = callback;
    ArrayList params = new ArrayList();
    byte[] keywordBytes;
    try {
      // keywords must be non-null. UTF-8 is always available on Java, so the fallback to the
      // platform charset is defensive.
      keywordBytes = keywords.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      keywordBytes = keywords.getBytes();
    }
    filters = new HashMap();
    filters.put("page", Integer.valueOf(pageNum));
    // The page size is fixed at 20 results, and pageNum is passed through unchecked.
    filters.put("perpage", Integer.valueOf(20));
    // Empty keywords produce zero bytes, so the key is left out rather than sent empty.
    if (keywordBytes.length > 0) {
      filters.put("keywords", keywordBytes);
    }
    filters.put("titleonly", Integer.valueOf(0));
    // Only the exact empty string omits threadid. A null topicId still puts a null threadid value.
    if (!"".equals(topicId)) {
      filters.put("threadid", topicId);
    }
    filters.put("started_by", Integer.valueOf(titleOnly ? 1 : 0));
    filters.put("showposts", Integer.valueOf(threadOnly ? 1 : 0));
    if (!StringUtils.isEmpty(searchUser)) {
      filters.put("searchuser", searchUser);
    }
    if (!StringUtils.isEmpty(forumId)) {
      filters.put("forumid", forumId);
    }
    // For example, requesting page 2 with newSearch false reuses the id from page 1's reply. With
    // newSearch true, or before any id has arrived, no searchid is sent.
    if (!newSearch && !StringUtils.isEmpty(searchId)) {
      filters.put("searchid", searchId);
    }
    if (!StringUtils.isEmpty(userId)) {
      filters.put("userid", userId);
    }
    params.add(filters);
    // The result arrives later through onResponse, which uses the callback stored above.
    engine.call("search", params);
  }

  @Override
  public final void setFlag(boolean flag) {
    this.finished = flag;
  }

  @Override
  public final boolean isCancelled() {
    // Always false, so searches are never reported as cancelled.
    return false;
  }

  @Override
  public final boolean getFlag() {
    return finished;
  }
}
