/*
 * Loads topic pages and sends the thread screen's forum actions, reporting each outcome back to
 * the ThreadFragment through its callbacks, toasts and reload. Every page load takes a fresh
 * number from requestCount and hands it to a PageCallback, which passes its answer or error on
 * only while that number is still the latest. Calling clear() raises the counter, so any answer
 * still on its way is dropped. Writes go through the action classes and usually end with a toast
 * and a reload. Undelete and approval go through PostModeration, which can send itself again after
 * a moderator login.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.action.GuestReplyPoster;
import com.syledor.tapatalkpro.action.topic.DeleteCallback;
import com.syledor.tapatalkpro.action.topic.PostDeleter;
import com.syledor.tapatalkpro.action.topic.TopicAction;
import com.syledor.tapatalkpro.action.topic.TopicCallback;
import com.syledor.tapatalkpro.action.topic.TopicLoader;
import com.syledor.tapatalkpro.action.topic.VoteCallback;
import com.syledor.tapatalkpro.action.topic.VoteManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.composer.BanActionHandler;
import com.syledor.tapatalkpro.composer.ForumAnswers;
import com.syledor.tapatalkpro.forum.moderator.sections.ModeratorActions;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the pages of a topic and sends what the thread screen does to the forum: replies, quotes,
 * reports, votes, post deletion, approval and bans. It is a list adapter only to ban through
 * BanActionHandler: no list shows it, so it has no rows.
 */
public class ThreadPresenter extends BanActionHandler {
    private final ThreadFragment fragment;
    private final ForumStatus forumStatus;
    private final Activity activity;
    /** Numbers the page requests, so that only the answer to the latest one is shown. */
    private int requestCount;

    public ThreadPresenter(ThreadFragment fragment, ForumStatus forumStatus) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.forumStatus = forumStatus;
        this.activity = fragment.getActivity();
    }

    // ------------------------------------------------------------------ reading

    /** Page is zero-based: get_thread from page * perPage to the page's last post. */
    void loadPage(String topicId, int page, int perPage) {
        // Both ends are inclusive: page 2 with 20 per page asks for posts 40 to 59.
        int start = page * perPage;
        new TopicLoader(forumStatus, activity).loadThread(topicId, start, start + perPage - 1,
                new PageCallback(++requestCount, page, perPage, false));
    }

    /** The page holding the post; the forum tells the post's position in the topic. */
    void loadByPost(String postId, int perPage) {
        // The page passed here is only a placeholder: byPosition makes onTopic work out the real
        // page from the position the forum returns.
        new TopicLoader(forumStatus, activity).loadThreadByPost(postId, perPage,
                new PageCallback(++requestCount, 0, perPage, true));
    }

    /** The page holding the user's first unread post. */
    void loadUnread(String topicId, int perPage) {
        new TopicLoader(forumStatus, activity).loadUnreadThreads(topicId, perPage,
                new PageCallback(++requestCount, 0, perPage, true));
    }

    /**
     * The whole announcement is one page; byPosition is false, so the Integer.MAX_VALUE page size
     * is stored but never used in any arithmetic.
     */
    void loadAnnouncement(String topicId) {
        new TopicLoader(forumStatus, activity).loadAnnouncement(topicId,
                new PageCallback(++requestCount, 0, Integer.MAX_VALUE, false));
    }

    /**
     * Holds the request number and page layout of one load, so that an answer can be matched to
     * the request that asked for it.
     */
    private final class PageCallback implements TopicCallback {
        private final int request;
        private final int page;
        private final int perPage;
        private final boolean byPosition;

        PageCallback(int request, int page, int perPage, boolean byPosition) {
            this.request = request;
            this.page = page;
            this.perPage = perPage;
            this.byPosition = byPosition;
        }

        @Override
        public void onTopic(Topic topic) {
            // Any later load or clear() has moved requestCount on, so this answer is stale and the
            // fragment never sees it.
            if (request != requestCount) {
                return;
            }
            if (byPosition) {
                // The position is the post's one-based place in the whole topic.
                int position = topic.getJumpToPosition();
                // For example, position 45 with 20 per page gives page (44 / 20) = 2 and index (44
                // % 20) = 4. A position of zero or less falls back to the first post of the first
                // page.
                int shownPage = position > 0 ? (position - 1) / perPage : 0;
                int index = position > 0 ? (position - 1) % perPage : 0;
                fragment.onTopicLoaded(topic, shownPage, index);
            } else {
                // An index of -1 marks a plain page load; the byPosition branch only ever gives
                // indexes from 0 to perPage - 1.
                fragment.onTopicLoaded(topic, page, -1);
            }
        }

        @Override
        public void onError(boolean loginRequired, String message) {
            // Errors are filtered the same way, so a failure of a superseded load is not shown.
            if (request == requestCount) {
                fragment.onLoadError(loginRequired, message);
            }
        }
    }

    // ------------------------------------------------------------------ writing

    /** reply_post to the topic; the new post shows on the last page. */
    void reply(Topic topic, String text) {
        new GuestReplyPoster(activity, forumStatus, new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // ForumAnswers decides success from both the raw response and its map, and gives
                // the error text to show when the reply fails.
                ResponseMap map = ForumAnswers.mapOf(response);
                if (ForumAnswers.succeeded(response, map)) {
                    fragment.onReplySent();
                } else {
                    fragment.onReplyFailed(ForumAnswers.errorOf(response, map));
                }
            }
        }).replyToPost(topic.getForumId(), "", text, topic.getId(), new ArrayList<String>(), null, null);
    }

    /** get_quote_post; the reply box gets the quote (or one built from the post when none comes). */
    void quotePost(final PostData post) {
        new TopicAction(forumStatus, activity).getQuotePost(post.getPostId(), new BaseForumCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                // When the answer has no post_content, or it is empty, a quote is built locally
                // from the author's real name and the post text.
                String quote = ForumAnswers.mapOf(response).getString("post_content", "");
                if (StringUtils.isEmpty(quote)) {
                    quote = "[quote=\"" + post.getRealName() + "\"]" + post.getPostContent() + "[/quote]";
                }
                fragment.appendQuote(quote);
            }
        });
    }

    void reportPost(String postId, String reason) {
        // No callback is passed, so the toast shows as soon as the request is sent, whatever the
        // forum answers.
        new TopicAction(forumStatus, activity).reportPost(reason, postId, null);
        Toast.makeText(activity, activity.getString(R.string.thread_report_sent), Toast.LENGTH_SHORT).show();
    }

    void vote(List<String> optionIds) {
        // An empty selection returns before any progress is shown or request is sent.
        if (optionIds.isEmpty()) {
            return;
        }
        fragment.showProgress();
        new VoteManager(forumStatus, activity).vote(fragment.topicId, optionIds, true, new VoteCallback() {
            @Override
            public void onFailure(String errorMsg) {
                fragment.hideProgress();
                Toast.makeText(activity, StringUtils.isEmpty(errorMsg)
                        ? activity.getString(R.string.forum_error_msg) : errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List<String> optionList, String tapatalkResponse) {
                fragment.hideProgress();
                Toast.makeText(activity, activity.getString(R.string.thread_poll_voted), Toast.LENGTH_SHORT).show();
                fragment.reload();
            }
        });
    }

    /** m_delete_post, from the delete dialogs. */
    public void deletePost(String postId, boolean hardDelete, String reason) {
        new PostDeleter(forumStatus, activity, new DeleteCallback() {
            @Override
            public void onSuccess() {
                // Progress is hidden on both outcomes. The page is reloaded only on success, and
                // on error a toast shows only when the forum sent a message.
                fragment.hideProgress();
                Toast.makeText(activity, activity.getString(R.string.delete_post_successful_msg), Toast.LENGTH_SHORT).show();
                fragment.reload();
            }

            @Override
            public void onError(String message) {
                fragment.hideProgress();
                if (!StringUtils.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        }).deletePost(postId, hardDelete, reason);
    }

    void undeletePost(PostData post) {
        // The number picks the request in PostModeration: 0 sends an undelete.
        new PostModeration(post, 0).send();
    }

    void approvePost(PostData post, boolean approve) {
        // 1 approves and 2 unapproves; both go through the same approvePost request.
        new PostModeration(post, approve ? 1 : 2).send();
    }

    /** m_undelete_post (what 0) or m_approve_post (1 approve, 2 unapprove), retried after a moderator login. */
    private final class PostModeration extends BaseForumCallback implements ModeratorActions {
        private final PostData post;
        private final int what;

        PostModeration(PostData post, int what) {
            this.post = post;
            this.what = what;
        }

        void send() {
            // Progress is shown on every send, including the resend after a moderator login, and
            // onResponse hides it again.
            fragment.showProgress();
            TopicAction action = new TopicAction(forumStatus, activity);
            if (what == 0) {
                action.undeletePost(post.getPostId(), this);
            } else {
                action.approvePost(what == 1, post.getPostId(), this);
            }
        }

        @Override
        public void onLoginSuccess() {
            // Sends the same post with the same action again once the moderator login has worked.
            send();
        }

        @Override
        public void onResponse(EngineResponse response) {
            fragment.hideProgress();
            ResponseMap map = ForumAnswers.mapOf(response);
            // A missing is_login_mod counts as true, so only an explicit false opens the login
            // dialog. This object is passed to that dialog so that onLoginSuccess can send again.
            if (!map.getBoolean("is_login_mod", true)) {
                ModerationDialogs.createLoginModDialog(activity, forumStatus, this).show();
                return;
            }
            if (ForumAnswers.succeeded(response, map)) {
                // For example, what 2 shows the unapprove message; any value other than 0 or 1
                // falls into that last branch.
                int message = what == 0 ? R.string.thread_post_restored
                        : what == 1 ? R.string.approve_successful_msg : R.string.unapprove_successful_msg;
                Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
                fragment.reload();
            } else {
                String text = ForumAnswers.errorOf(response, map);
                // When the forum's error text is empty, the generic forum error message is shown
                // instead.
                Toast.makeText(activity, StringUtils.isEmpty(text) ? activity.getString(R.string.forum_error_msg) : text,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ------------------------------------------------------------------ BanActionHandler

    /** A ban was answered: the page is loaded again to show the author's new state. */
    @Override
    public void handleResponse(EngineResponse engineResponse) {
        // The fragment may have left its activity before the ban answer arrives; it reloads only
        // while it is still added.
        if (fragment.isAdded()) {
            fragment.reload();
        }
    }

    @Override
    public void clear() {
        // Clearing shows no rows. Raising the counter means no PageCallback that is already
        // waiting can match it any more.
        requestCount++;
    }

    @Override
    public int getCount() {
        // No rows, so the list methods below are never asked for a real position.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
