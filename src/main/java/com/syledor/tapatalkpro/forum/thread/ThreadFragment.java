/*
 * Shows one topic page by page and lets the user move between pages and send a quick reply. Once
 * the host activity exists, the fragment builds its presenter, post handler and adapter, then
 * picks the first request from the intent extras. Every page change goes through
 * presenter.loadPage and comes back through onTopicLoaded or onLoadError, which rebuild the list.
 * currentPage is zero-based but shown one-based, and totalPages is recomputed on each load to
 * bound the next, last and select requests. Presenter callbacks check isAdded and return early if
 * the fragment is no longer attached.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.tapatalkpro.action.MarkTopicReadHelper;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicModeratorActions;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.view.FloatingPageNavigationView;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

/**
 * The posts of one topic, a page at a time: the topic's title and poll on the first page, then
 * the posts, page buttons and a quick reply box. Loading and sending go through the
 * ThreadPresenter; the actions on one post through the ThreadPostHandler.
 */
public class ThreadFragment extends Fragment implements FloatingPageNavigationListener {
    public ThreadActivity activity;
    ForumStatus forumStatus;
    ThreadPresenter presenter;
    ThreadPostHandler postHandler;
    ThreadFeedAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FloatingPageNavigationView pageNavigation;
    private View replyLayout;
    private EditText replyInput;

    Topic topic;
    String topicId;
    /**
     * Default of 10 rows per page; startLoading also falls back to 10 when the extra is missing,
     * unreadable, zero or negative, so the page arithmetic never divides by zero.
     */
    int perPage = 10;
    /**
     * Zero-based index of the page on screen; set only when a page is actually shown.
     */
    int currentPage;
    /**
     * Always at least 1 once computed; it bounds the last-page, next-page and page-select
     * requests.
     */
    int totalPages = 1;
    /** Set while opening at the latest post: the first answer only tells how many pages there are. */
    private boolean openAtLatest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only views are looked up here; the wiring waits for onActivityCreated because it needs
        // the ThreadActivity and its ForumStatus.
        View view = inflater.inflate(R.layout.layout_thread_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.thread_recyclerview);
        pageNavigation = (FloatingPageNavigationView) view.findViewById(R.id.thread_page_navigation);
        replyLayout = view.findViewById(R.id.quick_reply_layout);
        replyInput = (EditText) view.findViewById(R.id.quick_reply_input);
        view.findViewById(R.id.quick_reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a ThreadActivity; any other host throws ClassCastException
        // here.
        activity = (ThreadActivity) getActivity();
        forumStatus = activity.getForumStatus();
        presenter = new ThreadPresenter(this, forumStatus);
        postHandler = new ThreadPostHandler(this);
        adapter = new ThreadFeedAdapter(activity, forumStatus, postHandler);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        pageNavigation.setOnFloatingPageNavigationListener(this);
        // The page buttons and reply box stay hidden until the first loaded page gives the page
        // count and the reply rights.
        pageNavigation.hide();
        replyLayout.setVisibility(View.GONE);
        startLoading(activity.getIntent());
    }

    /** Reads where to start from the intent extras. */
    private void startLoading(Intent intent) {
        Topic extraTopic = (Topic) intent.getSerializableExtra("topic");
        // A serialized Topic extra takes precedence over the plain topic_id extra.
        topicId = extraTopic != null ? extraTopic.getId() : intent.getStringExtra("topic_id");
        // The perpage extra is read as a raw Object because it may come as an Integer or as text;
        // parseInt handles both.
        perPage = parseInt(intent.getExtras() == null ? null : intent.getExtras().get("perpage"), 10);
        if (perPage <= 0) {
            perPage = 10;
        }
        int viewMode = intent.getIntExtra(ThreadActivity.EXTRA_VIEW_MODE, 1);
        String postId = intent.getStringExtra("post_id");
        // The branches are checked in order: announcement, a specific post, first page, a given
        // page, unread, and finally the first page as the default.
        adapter.showFullScreenLoading();
        if (extraTopic != null && extraTopic.isAnn()) {
            presenter.loadAnnouncement(topicId);
        } else if (!StringUtils.isEmpty(postId) && (intent.getBooleanExtra("getPost", false) || viewMode == 4)) {
            presenter.loadByPost(postId, perPage);
        } else if (intent.getBooleanExtra("gotoFirstPost", false)) {
            presenter.loadPage(topicId, 0, perPage);
        } else if (intent.getExtras() != null && intent.getExtras().get("page") != null) {
            int page = parseInt(intent.getExtras().get("page"), 1);
            // The page extra is one-based, so page 3 loads index 2, and 0 or a negative value
            // loads index 0.
            presenter.loadPage(topicId, Math.max(0, page - 1), perPage);
        } else if (viewMode == 2 && forumStatus.isLogin()) {
            presenter.loadUnread(topicId, perPage);
        } else {
            // In view mode 7 this first request only learns the page count; onTopicLoaded then
            // asks for the last page.
            openAtLatest = viewMode == 7;
            presenter.loadPage(topicId, 0, perPage);
        }
    }

    /**
     * Returns an Integer as is; any other value is trimmed text, so " 20 " gives 20 and "abc" or
     * null gives defaultValue.
     */
    private static int parseInt(Object value, int defaultValue) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Shows a loaded page. positionInPage is the index of the post to show first (-1: the top).
     */
    void onTopicLoaded(Topic loaded, int page, int positionInPage) {
        if (!isAdded()) {
            return;
        }
        topic = loaded;
        if (!StringUtils.isEmpty(loaded.getId())) {
            topicId = loaded.getId();
        }
        ArrayList<PostData> posts = loaded.getPostDatas() == null ? new ArrayList<PostData>() : loaded.getPostDatas();
        // Uses the larger of the reply count and the number of posts seen through this page; with
        // perPage 10, page index 2 holding 7 posts and replyCount 25, total is 27 and totalPages
        // is (27+9)/10 = 3.
        int total = Math.max(loaded.getReplyCount(), page * perPage + posts.size());
        // An empty topic gives total 0, which still yields one page.
        totalPages = Math.max(1, (total + perPage - 1) / perPage);
        if (openAtLatest) {
            // Cleared before the second request so that its answer is shown normally; with only
            // one page, this answer is shown directly.
            openAtLatest = false;
            if (totalPages > 1) {
                presenter.loadPage(topicId, totalPages - 1, perPage);
                return;
            }
        }
        // Only pages actually shown update currentPage, so an aborted open-at-latest answer leaves
        // it unchanged.
        currentPage = page;
        adapter.setTopic(loaded);
        adapter.getItems().clear();
        // Only the first page gets the topic row and, if present, the poll row before the posts.
        if (page == 0) {
            adapter.getItems().add(loaded);
            if (loaded.getPoll() != null) {
                adapter.getItems().add(loaded.getPoll());
            }
        }
        adapter.getItems().addAll(posts);
        adapter.notifyDataSetChanged();
        if (totalPages > 1) {
            pageNavigation.setPage(currentPage + 1, totalPages);
            pageNavigation.show();
        } else {
            pageNavigation.hide();
        }
        activity.setTitle(loaded.getTitle());
        // The box appears only for a logged-in user on a topic that allows replies and is not
        // closed.
        replyLayout.setVisibility(forumStatus.isLogin() && loaded.isCanReply() && !loaded.isClosed() ? View.VISIBLE : View.GONE);
        if (positionInPage > 0) {
            // The header row count is 0 on later pages and 1 or 2 on the first; with a poll,
            // positionInPage 3 scrolls to adapter row 5.
            int headerRows = adapter.getItems().size() - posts.size();
            layoutManager.scrollToPositionWithOffset(headerRows + positionInPage, 0);
        } else {
            layoutManager.scrollToPosition(0);
        }
        // The topic is always marked read in the local forum status, and also on the server when
        // the user is logged in.
        forumStatus.addReadTopicMark(topicId);
        if (forumStatus.isLogin()) {
            new MarkTopicReadHelper(activity, forumStatus).markTopicRead(topicId, false);
        }
    }

    void onLoadError(boolean loginRequired, String message) {
        if (!isAdded()) {
            return;
        }
        String text = StringUtils.isEmpty(message) ? getString(R.string.forum_error_msg) : message;
        // A null topic means nothing has been shown yet, so the error replaces the whole list;
        // otherwise the current page stays and only a toast appears.
        if (topic == null) {
            if (loginRequired) {
                adapter.getItems().clear();
                // When login is required, this string item is put in place of all posts.
                adapter.getItems().add("no_permission_view");
                adapter.notifyDataSetChanged();
            } else {
                adapter.showFeedMessage(text);
            }
        } else {
            adapter.hideFullScreenLoading();
            adapter.notifyDataSetChanged();
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        // activity is null until onActivityCreated, so calls made earlier do nothing.
        if (activity != null) {
            activity.showProgress(activity.getString(R.string.processing));
        }
    }

    public void hideProgress() {
        if (activity != null) {
            activity.hideProgress();
        }
    }

    /** Loads the page shown again, after a post was changed. */
    void reload() {
        presenter.loadPage(topicId, currentPage, perPage);
    }

    void reloadLastPage() {
        // Uses totalPages from the last load; an empty result still requests index 0.
        presenter.loadPage(topicId, Math.max(0, totalPages - 1), perPage);
    }

    /** The topic's "more" menu: follow, mark read, jump and the moderation of the topic. */
    void showMoreMenu() {
        if (topic == null || forumStatus == null) {
            return;
        }
        new TopicModeratorActions(activity, forumStatus)
                .createMergeDialog(null, topic, MoreActionAdapter.CHANNEL_FORUM_NORMAL_CARD, false).show();
    }

    /** Puts the quoted text into the reply box. */
    void appendQuote(String quote) {
        if (!isAdded()) {
            return;
        }
        replyLayout.setVisibility(View.VISIBLE);
        String current = replyInput.getText().toString();
        // An empty box gets the quote and a newline; otherwise the quote goes on a new line after
        // the existing text.
        replyInput.setText(current.length() == 0 ? quote + "\n" : current + "\n" + quote + "\n");
        // Puts the cursor after the quote so typing continues below it.
        replyInput.setSelection(replyInput.getText().length());
        replyInput.requestFocus();
    }

    void focusReply() {
        replyLayout.setVisibility(View.VISIBLE);
        replyInput.requestFocus();
    }

    private void sendReply() {
        String text = replyInput.getText().toString().trim();
        // Whitespace-only text is ignored, and so is any attempt made before a topic has loaded.
        if (text.length() == 0 || topic == null) {
            return;
        }
        KeyboardUtils.hideSoftKeyboard(activity, replyInput);
        // The progress dialog stays up until onReplySent or onReplyFailed hides it.
        showProgress();
        presenter.reply(topic, text);
    }

    void onReplySent() {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        replyInput.setText("");
        Toast.makeText(activity, getString(R.string.thread_reply_sent), Toast.LENGTH_SHORT).show();
        // The last page is reloaded so that the new reply can appear.
        reloadLastPage();
    }

    void onReplyFailed(String message) {
        if (!isAdded()) {
            return;
        }
        hideProgress();
        Toast.makeText(activity, StringUtils.isEmpty(message) ? getString(R.string.forum_error_msg) : message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFirstPostClick() {
        presenter.loadPage(topicId, 0, perPage);
    }

    @Override
    public void onLastPostClick() {
        // totalPages is at least 1, so the last index is never negative.
        presenter.loadPage(topicId, totalPages - 1, perPage);
    }

    @Override
    public void onPreviousPageClick(int pageBlock) {
        // The target page is clamped at index 0, and the next-page handler clamps at totalPages -
        // 1, so repeated clicks at either end reload the same page.
        presenter.loadPage(topicId, Math.max(0, currentPage - 1), perPage);
    }

    @Override
    public void onNextPageClick(int pageBlock) {
        presenter.loadPage(topicId, Math.min(totalPages - 1, currentPage + 1), perPage);
    }

    @Override
    public void onPageSelectClick(int pageBlock) {
        // The labels are one-based while the checked item and the selected which are zero-based,
        // which matches the page index that loadPage takes.
        String[] pages = new String[totalPages];
        for (int i = 0; i < totalPages; i++) {
            pages[i] = String.valueOf(i + 1);
        }
        new AlertDialog.Builder(activity).setSingleChoiceItems(pages, currentPage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.loadPage(topicId, which, perPage);
            }
        }).create().show();
    }

    @Override
    public void onDestroy() {
        // presenter is null if the fragment is destroyed before onActivityCreated ran.
        if (presenter != null) {
            presenter.clear();
        }
        super.onDestroy();
    }
}
