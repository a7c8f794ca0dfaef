/*
 * Records subforum subscriptions in two places: an account service reached through URLs made by
 * UrlBuilder or ApiUrls, and the forum itself through TapatalkEngine calls. The local methods send
 * a request through UrlRequester, update the Subforum's flag and stored row, then save the
 * TapatalkForum account or favorite record. The remote methods need a ForumStatus with API level 3
 * or higher and subscribe-forum support. They store that status and a new engine in fields, so
 * each call replaces the engine from the one before. unsubscribeSubforumsTo logs in first and runs
 * the remote unsubscribe from the login callback.
 */
package com.syledor.tapatalkpro.action.subforum;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.ForumLoginCallback;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

import org.json.JSONArray;

public final class SubforumSubscriptionManager implements ForumCallback {
  private Context context;
  private ForumStatus forumStatus;

  private TapatalkEngine engine;

  /**
   * Uses the application context when there is one and falls back to the given context when it is
   * null; this stored context is used for every request and cache lookup below.
   */
  public SubforumSubscriptionManager(Context context) {
    Context applicationContext = context.getApplicationContext();

    this.context = applicationContext != null ? applicationContext : context;
  }

  private SubscriptionListener  listener;
  private ForumManager          cache      = new ForumManager();

  public static String unsubscribeForumAction = "unsubscribe_forum";

  public static String subscribeForumAction = "subscribe_forum";

  /**
   * Flags the forum as updated under its id as text, so an id of 42 is stored under "42".
   */
  private static void refreshForumCache(TapatalkForum forum) {
    AppUtil.setForumUpdated(String.valueOf(forum.getId()), true);
  }

  /** Marks the subforum, and its stored row in the forum's subforum list when it has one. */
  private static void markSubscribed(Subforum subforum, boolean subscribed) {
    subforum.setSubscribe(subscribed);
    if (subforum.getId() != null) {
      DaoManager.getSubforumDao().update(subforum);
    }
  }

  /**
   * Returns the subforum's index in the forum's subscribed list before removal, or -1. The request
   * and the local flag change at 83-84 run before the list checks, so the subforum is already
   * marked unsubscribed even when -1 comes from 87 or 88. For example, with subscribed list [A, B,
   * C], unsubscribing B returns 1.
   */
  public final int unsubscribeSubforum(TapatalkForum forum, Subforum subforum) {

    if (forum == null) {
        return -1;
    }
    
    if (subforum == null) {
        return -1;
    }

    String fid = forum.getId().toString();
    String sfid = subforum.getSubforumId();

    String url = UrlBuilder.buildUrl(this.context, "http://apis.forumhub.example/api/user/sub_forum/delete") + ("&fid=" + fid) + ("&sfid=" + sfid);
    // A null callback means the service's answer is not observed here.
    UrlRequester.requestWithCallback(this.context, url, null);
    markSubscribed(subforum, false);
    ArrayList<Subforum> subForums = forum.getSubscribeSubForums();

    if (subForums != null) {
      if (!forum.isSubscribed(subforum)) {
          return -1;
      }
      // The index has to be read before removal, because indexOf would give -1 afterwards.
      int pos = subForums.indexOf(subforum);
      forum.removeSubscribeSubForum(subforum);
      this.cache.updateFavoriteForum(this.context, forum);
      return pos;
    }

    return -1;
  }

  /**
   * Sends unsubscribe_forum with the single subforum id only when the level and support checks
   * pass; otherwise nothing is sent, but the status and engine fields are still replaced.
   */
  public final void unsubscribeRemote(ForumStatus forumStatus, Subforum subForum) {
    if (forumStatus == null) {
      return;
    }
    this.forumStatus = forumStatus;
    this.engine = new TapatalkEngine(this, this.forumStatus, this.context);

    if ((forumStatus.getApiLevel() >= 3) && forumStatus.isSubscribeForum()) {
      ArrayList<String> list = new ArrayList<String>();
      list.add(subForum.getSubforumId());
      engine.call(unsubscribeForumAction, list);
    }
  }

  /**
   * Same as the two-argument form, but also stores the listener that onResponse checks; the
   * listener stays stored for later calls.
   */
  public final void unsubscribeRemote(ForumStatus forumStatus, final Subforum subForum, SubscriptionListener listener) {
    if (forumStatus == null) {
      return;
    }

    this.listener = listener;
    this.forumStatus = forumStatus;
    this.engine = new TapatalkEngine(this, this.forumStatus, this.context);

    if ((forumStatus.getApiLevel() >= 3) && forumStatus.isSubscribeForum()) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(subForum.getSubforumId());
        engine.call(unsubscribeForumAction, list);
    }
  }

  /**
   * Logs in with true, then on success shares the status with ConversationManager and unsubscribes
   * remotely only if the user is logged in and the same level and support checks pass.
   */
  public final void unsubscribeSubforumsTo(TapatalkForum forum, final Subforum subforum, final SubscriptionListener listener) {
    if (forum == null) {
        return;
    }

    // Log in first, then unsubscribe once the forum status is known
    new ForumLogin(this.context, forum).login(true, new ForumLoginCallback() {

        @Override
        public void onSuccess(ForumStatus forumStatus) {
            ConversationManager.getInstance().setForumStatus(forumStatus);
                if ((forumStatus != null) && (forumStatus.isLogin()) && (forumStatus.getApiLevel() >= 3) && (forumStatus.isSubscribeForum())) {
                  unsubscribeRemote(forumStatus, subforum, listener);
                }
        }

        @Override
        public void onError(int error_type, String msg) {
       }
    });

    
  }
  
 /**
  * Builds array text with single-quoted keys, which org.json accepts. For subforums 5 ("News",
  * sub-only) and 7 ("Chat"), it gives
  * [{'sfid':5,'name':'News','sub_only':1},{'sfid':7,'name':'Chat','sub_only':0}]. sfid is written
  * unquoted, so it must be valid as a JSON value for the parse at 189.
  */
 private String buildSubforumsArray(ArrayList<Subforum> list) {
        
        StringBuilder buf = new StringBuilder();

        buf.append("[");
        for (int i = 0; i < list.size(); i++) {
            Subforum subforum = list.get(i);
            buf.append("{");
            buf.append("'sfid':" + subforum.getSubforumId() + ",");
            buf.append("'name':'" + StringUtils.escape(subforum.getName()) + "',");
            buf.append("'sub_only':" + ((subforum.isSubOnly().booleanValue()) ? "1" : "0"));
            buf.append("}");
            // Adds commas only between entries, never after the last.
            if (i < list.size() - 1) {
                buf.append(",");
            }
        }
        buf.append("]");

        return buf.toString();
    }

  public final void addSubscribedSubforums(TapatalkForum forum, ArrayList<Subforum> subforums) {
    if (forum == null) {
        return;
    }
    
    // Returns without a request when the list is empty.
    if (StringUtils.isEmpty(subforums)) {
        return;
    }
    
    String subforumsString = buildSubforumsArray(subforums);
    
    String url = UrlBuilder.buildUrl(this.context, "http://apis.forumhub.example/api/user/sub_forum/add");
    
    try {
        // Parsing with JSONArray rewrites the text in standard JSON form. A parse failure throws
        // and is caught below, so no request is sent and the account is not saved.
        url += "&fid=" + forum.getId() + "&subforums=" + new JSONArray(subforumsString) + "&flush=1";

        UrlRequester.request(this.context, url);

        // The favorite check is taken before the account is saved. The forum is flagged as updated
        // only if it was not a favorite at that moment.
        boolean isNotFavForum = !this.cache.isFavoriteForum(this.context, forum.getId().intValue());
        
        ForumManager.saveAccount(forum);
        
        if (isNotFavForum) {
            SubforumSubscriptionManager.refreshForumCache(forum);
        }
    } catch (Exception e) {
    }
  }


  /**
   * Order of steps: send the add request, mark the subforum and its row, add it to the forum's
   * list, then save the account and flag non-favorite forums.
   */
  public final void subscribeSubforum(TapatalkForum forum, Subforum subforum) {
    if (forum == null) {
        return;
    }
    
    if (subforum == null) {
        return;
    }

    String name = StringUtils.escape(subforum.getName());

    String sfid = subforum.getSubforumId();

    String url = ApiUrls.getSubForumAddUrl(this.context, forum.getId().intValue(), sfid, name, subforum.isSubOnly().booleanValue(), 1);

    UrlRequester.request(this.context, url);
    
    markSubscribed(subforum, true);
    forum.addSubscribeSubForum(subforum);

    boolean isNotFavForum = !this.cache.isFavoriteForum(this.context, forum.getId().intValue());

    ForumManager.saveAccount(forum);

    if (isNotFavForum) {
        SubforumSubscriptionManager.refreshForumCache(forum);
    }
  }

  public final void subscribeRemote(ForumStatus forumStatus, Subforum subForum) {
    if (forumStatus == null) {
      return;
    }
    if (subForum == null) {
      return;
    }
    this.forumStatus = forumStatus;
    // No callback is needed for the subscribe request
    this.engine = new TapatalkEngine(null, forumStatus, this.context);

    // Unlike unsubscribe, this also skips subforums that cannot be subscribed to or that are
    // sub-only.
    if ((forumStatus.getApiLevel() >= 3) && subForum.canSubscribe() && !subForum.isSubOnly() && forumStatus.isSubscribeForum()) {
      ArrayList<String> list = new ArrayList<String>();
      list.add(subForum.getSubforumId());
      engine.call(subscribeForumAction, list);
    }
  }

  
  /**
   * The overload with a listener goes through login and the forum engine; the two-argument form
   * only updates the account service and local records.
   */
  public final void unsubscribeSubforum(TapatalkForum forum, Subforum subforum, SubscriptionListener listener) { unsubscribeSubforumsTo(forum, subforum, listener); }

  /**
   * Follow and unfollow names delegate directly: the local ones use the account service, the
   * remote ones use the forum engine.
   */
  public final void followLocal(TapatalkForum forum, Subforum subforum) { subscribeSubforum(forum, subforum); }

  public final void followRemote(ForumStatus forumStatus, Subforum subforum) { subscribeRemote(forumStatus, subforum); }

  public final void unfollowLocal(TapatalkForum forum, Subforum subforum) { unsubscribeSubforum(forum, subforum); }

  public final void unfollowRemote(ForumStatus forumStatus, Subforum subforum) { unsubscribeRemote(forumStatus, subforum); }

  /**
   * Returns early unless a listener was stored by the three-argument unsubscribeRemote.
   */
  @Override
  public void onResponse(EngineResponse response) {
      if (listener == null){
          return;
      }
      response.isSuccess();
  }

  
  /**
   * The engine's flag is ignored here, and getFlag always reports false.
   */
  @Override
  public void setFlag(boolean flag) {
  }

  
  @Override
  public boolean getFlag() {
      return false;
  }

  
  @Override
  public boolean isCancelled() {
      return false;
  }
}
