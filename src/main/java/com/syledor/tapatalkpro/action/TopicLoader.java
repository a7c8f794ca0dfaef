/*
 * Requests one topic from a forum through TapatalkEngine and hands the parsed TopicFeedState to a
 * TopicCallback. loadTopic stores the callback, then issues a get_topic call. The engine reports
 * back through onResponse on this object, which forwards either the result or null. Only one
 * callback is held, so a second loadTopic replaces the stored one.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.parser.SearchResultParser;
import com.syledor.tapatalkpro.userparse.TopicFeedState;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tools.tracking.TrackingHelper;
import com.syledor.tapatalkpro.util.StringUtils;

import java.util.ArrayList;

public final class TopicLoader implements ForumCallback {
  private TapatalkEngine engine ;
  private boolean finished ;
  private Context context;
  private TopicCallback callback;
  private ForumStatus forum;

  /**
   *
   * @param forumStatus the ForumStatus
   * @param context the context
   */
  public TopicLoader(ForumStatus forumStatus, Context context) {
    // Prefer the application context so the engine does not keep the caller's context. Fall back
    // to the given context when getApplicationContext returns null.
    Context applicationContext = context.getApplicationContext();
    this.context = (applicationContext == null) ? context : applicationContext;
    this.engine = new TapatalkEngine(this, forumStatus, this.context, new SearchResultParser(forumStatus));
    this.forum = forumStatus;
  }

  @Override
  public final void onResponse(EngineResponse response) {
    if(callback != null) {
      // A missing or unsuccessful response is reported as null, so every TopicCallback must handle
      // null.
      if(response == null || !response.isSuccess()) {
        callback.onTopicLoaded(null);
      }else {
        // The cast assumes the SearchResultParser given to the engine produced a TopicFeedState.
        TopicFeedState feedState = (TopicFeedState) response.getResponse(true);
        callback.onTopicLoaded(feedState);
      }
    }
  }

  /**
   *
   * @param topicId the topic id
   * @param callback The callback handle the result
   */
  public final void loadTopic(String topicId, TopicCallback callback) {
    this.callback = callback;
    this.finished = false;
    // The raw list mixes a String and Integers in a fixed order: topic id, 0, 19, then "ANN".
    ArrayList tmpList = new ArrayList();
    tmpList.add(topicId);
    tmpList.add(0);
    tmpList.add(19);
    tmpList.add("ANN");
    this.engine.call("get_topic", tmpList);
    String url = this.forum.getUrl();
    String lang = StringUtils.getLanguage();
    // One tracking event is sent per load request, before any reply arrives.
    TrackingHelper.trackEvent(this.forum.tapatalkForum, "topics");
  }

  @Override
  public final void setFlag(boolean flag) {
    this.finished = flag;
  }

  @Override
  public final boolean isCancelled() {
    // Always false, so this loader never reports itself as cancelled.
    return false;
  }

  @Override
  public final boolean getFlag() {
    return finished;
  }
}
