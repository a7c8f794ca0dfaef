/*
 * Handles moderator and user actions on one topic at a time. It builds the moderation dialog and
 * the more-actions dialog, whose click listeners call back into this object, and then carries out
 * the chosen action. The current topic is shared state set by createModerationDialog or
 * createMergeDialog, and the action methods work on it, so one of these must run first. Moderation
 * requests go through a new ModeratorActionHelper on each call, with a result callback object, and
 * any local change or toast happens before the reply. Cookies are restored from AccountCache at
 * construction and saved again after a moderator re-login, which then repeats the last loadPage
 * call.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.actionmenu.TopicMenuAdapter;
import com.syledor.tapatalkpro.action.ForumActions;
import com.syledor.tapatalkpro.action.forum.ModeratorActionHelper;
import com.syledor.tapatalkpro.action.subforum.SubforumActions;
import com.syledor.tapatalkpro.activity.forum.ForumProgressHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.ForumFollowRequest;
import com.syledor.tools.AdapterLifecycle;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * a simple logic and ui wrapper for Topic moderate actions.
 */
public final class TopicModeratorActions implements ModeratorActions {

    ForumStatus forumStatus;
    Activity activity;
    Topic topic;
    private boolean autoRefresh;

    private TopicActionController presenter;
    /**
     * Arguments of the last loadPage call, replayed by onLoginSuccess.
     */
    private String lastQuery;
    private int page;
    private boolean mergeMode;
    /**
     * Cookie cache key for this forum and user; it stays null when the constructor gets a null
     * status.
     */
    private String cacheKey;
    /** The list's topics the shown one may be merged into (with it), from createMergeDialog. */
    List<Topic> mergeCandidates = new ArrayList<Topic>();

    public TopicModeratorActions(Activity activity, ForumStatus status) {

        autoRefresh = false;
        mergeMode = true;
        this.activity = activity;
        this.forumStatus = status;
        // With a null status, no controller or cache key is made, so the action methods need an
        // instance built with a status.
        if (status != null) {
            presenter = new TopicActionController(status, activity, this);
            cacheKey = AccountCache.getCookiesKey(activity, status.tapatalkForum.getUrl(), status.tapatalkForum.getUserNameOrDisplayName());
            ForumCookiesCache cache = AccountCache.loadCookies(cacheKey);
            // Cached cookies replace the status cookies and clear loginExpire, so the status is no
            // longer marked as having an expired login.
            if (cache != null && cache.cookies != null) {
                status.cookies = cache.cookies;
                status.loginExpire = false;
            }
        }

    }

    static Dialog createModerationDialog(TopicModeratorActions actions, Activity activity, Topic data) {
        // Sets the shared topic before building the dialog, so the menu's actions apply to this
        // topic.
        actions.topic = data;
        TopicMenuAdapter adapter_menu = new TopicMenuAdapter(activity, data, actions.forumStatus);
        return new AlertDialog.Builder(activity)
            .setTitle(data.getTitle())
            .setAdapter(adapter_menu,
                new TopicModerationMenuClickListener(actions, adapter_menu, activity, data))
            .create();
    }

    public AlertDialog createMergeDialog(final AdapterLifecycle adapter, Topic data, final String container, boolean autoRefresh) {
        List<Topic> list_topics = new ArrayList<Topic>();
        // Only a TopicListAdapter yields candidates; for any other adapter, the previous candidate
        // list is kept.
        if (adapter instanceof TopicListAdapter) {
            for (int i = 0; i < ((TopicListAdapter) adapter).getDataList().size(); i++) {
                Object data2 = ((TopicListAdapter) adapter).getDataList().get(i);
                // Candidates are topics in the list that can be merged and are not redirects;
                // other row types are skipped.
                if (data2 instanceof Topic && ((Topic) data2).isCanMerge() && !(((Topic) data2).isRedirect())) {
                    list_topics.add((Topic) data2);
                }
            }
            // The merge option needs at least two candidates; with only one, isShowMergeTopic is
            // left unchanged.
            if (list_topics.size() > 1) {
                data.isShowMergeTopic = true;
            }
            mergeCandidates = list_topics;
        }
        topic = data;
        this.autoRefresh = autoRefresh;
        MoreActionAdapter adapter_more = new MoreActionAdapter(activity, 5, topic,
            forumStatus.tapatalkForum, container);

        // The read action is shown only while the user is logged in.
        if (forumStatus != null) {
            adapter_more.setShowReadAction(forumStatus.isLogin());
        }

        adapter_more.buildActions();
        return new AlertDialog.Builder(activity)
            .setTitle(topic.getTitle())
            .setAdapter(adapter_more,
                new TopicMoreMenuClickListener(this, adapter_more, adapter, autoRefresh, data, container))
            .create();
    }

    public void subscribe() {

        // Follows the forum first when it is not among the favourites.
        if (!new ForumManager().isFavoriteForum(activity, forumStatus.tapatalkForum.getId())) {
            new ForumFollowRequest(activity)
                .follow(forumStatus.tapatalkForum);
        }

        // Marks the topic subscribed and sends subscribe_topic through the controller. The
        // SubforumActions call below then gets the forum id, user id, topic id and the tag manual.
        presenter.subscribe(topic);

        SubforumActions subforumActions = new SubforumActions(activity, forumStatus);
        subforumActions.subscribeTopic(forumStatus.tapatalkForum.getId(), forumStatus.tapatalkForum.getUserId(), topic.getId(), "manual");
        AppUtil.onTopicSubscribed();

    }

    public void openFeedAction(int position, AdapterLifecycle feed) {
        ForumActions.openThreadInMode(activity, topic, forumStatus, "search", "feed", position);
        // feed may be null, in which case no completion is reported.
        if (feed != null) {
            feed.notifyActionDone();
        }
    }

    /**
     * Remembers the query and position, so onLoginSuccess can repeat this same request after a
     * re-login.
     */
    public void loadPage(String containerTitle, int pos) {
        lastQuery = containerTitle;
        page = pos;
        // The request sent here is a topic delete with the title and position; DeleteTopicCallback
        // gets this object and the position.
        ModeratorActionHelper helper = new ModeratorActionHelper(activity, forumStatus);
        helper.deleteTopic(topic.getId(), containerTitle, pos, new DeleteTopicCallback(this, pos));
    }

    public void approve(boolean res) {
        // The approved state and the toast change at once, ahead of any reply.
        if (res) {
            topic.setApproved(res);
            Toast.makeText(activity, activity.getString(R.string.approve_successful_msg), Toast.LENGTH_LONG)
                .show();
        } else {
            topic.setApproved(res);
            Toast.makeText(activity, activity.getString(R.string.unapprove_successful_msg),
                Toast.LENGTH_LONG).show();
        }
        // The helper is built from the controller's activity and status, which are the same
        // objects this instance was given.
        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.approveTopic(topic.getId(), res, new ApproveTopicCallback(presenter));
    }

    public void unsubscribe() {
        Toast.makeText(activity, activity.getString(R.string.unsubscribe_topic_message),
            Toast.LENGTH_SHORT).show();
        presenter.unsubscribe(topic);

        SubforumActions subforumActions = new SubforumActions(activity, forumStatus);
        // Concatenation turns the forum id into a String for unsubscribeTopic.
        String forumId = "" + forumStatus.tapatalkForum.getId();
        forumStatus.tapatalkForum.getUserId();
        subforumActions.unsubscribeTopic(forumId, topic.getId());
        AppUtil.onTopicUnsubscribed();
    }

    public void reloadPage(String title, int position) {
        // Delegates to TopicActionController.loadThread, which requests posts in a window ending
        // just after the position.
        presenter.loadThread(title, position);
    }

    /**
     * Same local update, toast and request (m_approve_topic) as approve, answered through its own
     * callback.
     */
    public void moderateApprove(boolean res) {
        if (res) {
            topic.setApproved(res);
            Toast.makeText(activity, activity.getString(R.string.approve_successful_msg), Toast.LENGTH_LONG)
                .show();
        } else {
            topic.setApproved(res);
            Toast.makeText(activity, activity.getString(R.string.unapprove_successful_msg),
                Toast.LENGTH_LONG).show();
        }
        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.approveTopic(topic.getId(), res, new ModerateApproveTopicCallback(presenter));

    }

    @Override
    public void onLoginSuccess() {
        ((ForumProgressHost) activity).showProgress();
        ForumCookiesCache cookiesCache = new ForumCookiesCache();
        cookiesCache.writeTime = System.currentTimeMillis();
        // Cookies are saved under the constructor's key with a save time of 1800000 ms (30
        // minutes).
        cookiesCache.saveForTime = 1800000L;
        cookiesCache.cookies = forumStatus.cookies;
        AccountCache.saveCookies(cacheKey, cookiesCache);
        // Replays the last loadPage; before any loadPage call this passes a null title and page 0.
        loadPage(lastQuery, page);
    }

    public void closeTopic(boolean res) {
        // res selects both the closed state and the toast: true closes the topic, false reopens
        // it.
        if (res) {
            topic.setClosed(true);
            Toast.makeText(activity, activity.getString(R.string.close_successful_msg), Toast.LENGTH_LONG).show();
        } else {
            topic.setClosed(false);
            Toast.makeText(activity, activity.getString(R.string.open_successful_msg), Toast.LENGTH_LONG).show();
        }

        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.closeTopic(topic.getId(), res, new CloseTopicCallback(presenter));
    }

    public void stickTopic() {
        // Only a toast comes before the request; the Topic itself is not changed here.
        Toast.makeText(activity, activity.getString(R.string.sticky_successful_msg), Toast.LENGTH_LONG).show();
        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.stickTopic(topic.getId(), new StickTopicCallback(presenter));
    }

    public void unstickTopic() {
        Toast.makeText(activity, activity.getString(R.string.unsticky_successful_msg),
            Toast.LENGTH_LONG).show();
        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.unstickTopic(topic.getId(), new UnstickTopicCallback(presenter));
    }

    /**
     * Soft-deletes the topic without a reason (m_delete_topic, mode 1); the answer marks it deleted.
     */
    public void deleteTopic() {
        // Goes through loadPage, so the empty title and page 1 are recorded and a re-login repeats
        // this delete.
        loadPage("", 1);
    }

    public void restoreTopic() {
        // The deleted flag is cleared before the request, and UndeleteTopicCallback also receives
        // the topic.
        topic.setDeleted(false);
        ModeratorActionHelper helper = new ModeratorActionHelper(presenter.activity, presenter.forumStatus);
        helper.undeleteTopic(topic.getId(), new UndeleteTopicCallback(presenter, topic));
    }
}
