/*
 * Shows one message box as a paged RecyclerView backed by the rows list. reload resets the paging
 * state and asks loadPage for offset 0, and scrolling to the end asks loadPage for the next
 * offset. Each load runs MessageTask on an IO thread and hands its page to onPageLoaded on the
 * main thread, which appends rows and decides whether more pages exist. The loading, noMore and
 * pageStart fields are shared by these three methods. Read state lives in each ChatMessage row and
 * is written to the message DAO whenever a row is opened or marked, and removed from it on delete.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.forumpm.ConversationAction;
import com.syledor.tapatalkpro.action.forumpm.PrivateMessageAction;
import com.syledor.tapatalkpro.activity.directory.ics.RefreshableTab;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.Action;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.TkRecyclerView;
import com.syledor.tools.ImageLoader;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One message box of a forum, 20 rows a page: the inbox or the sent box of private messages, or
 * the conversations of a forum that uses them. Pages are loaded by MessageTask (which also keeps
 * them in the message cache). A tap opens the message or conversation; a long press offers to
 * delete it. The menu starts a new message.
 */
public class PmListFragment extends RefreshableTab {
    /**
     * Rows per request; a page shorter than this marks the end of the box.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Item id of the compose entry; both tabs of PmFragment share one options menu, so
     * onCreateOptionsMenu checks for it before adding.
     */
    private static final int MENU_NEW_MESSAGE = 1060;

    ForumStatus forumStatus;
    /**
     * True for the inbox, false for the sent box; chooses the BoxType that MessageTask loads and
     * is passed on to the message screen.
     */
    boolean inbox = true;
    final List<ChatMessage> rows = new ArrayList<ChatMessage>();
    /**
     * Offset of the next page, set to rows.size() after each load; e.g. after two full pages of 20
     * it is 40.
     */
    int pageStart;
    /**
     * True while a request is in flight; loadPage returns early, so repeated scroll events cannot
     * start a second request.
     */
    boolean loading;
    /**
     * Set when the last page came back short; blocks further load-more requests until reload
     * clears it.
     */
    boolean noMore;

    private HideableToolbar.MultiSwipeRefreshLayout refreshLayout;
    private TkRecyclerView recyclerView;
    private View loadingView;
    private View emptyView;
    private MessageRowAdapter adapter;

    public static PmListFragment newInstance(boolean inbox, ForumStatus forumStatus) {
        PmListFragment fragment = new PmListFragment();
        fragment.setArguments(arguments(inbox, forumStatus));
        return fragment;
    }

    /**
     * Shared by newInstance and any caller that builds the fragment itself; onCreate falls back to
     * the inbox when is_inbox is absent.
     */
    public static Bundle arguments(boolean inbox, ForumStatus forumStatus) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_inbox", inbox);
        bundle.putSerializable("forumstatus", forumStatus);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            inbox = bundle.getBoolean("is_inbox", true);
            forumStatus = (ForumStatus) bundle.getSerializable("forumstatus");
        }
        if (forumStatus != null) {
            // Prefers the ForumStatus instance ConversationManager holds for the same forum id;
            // the deserialized argument is kept only when none is found.
            ForumStatus live = ConversationManager.getInstance().getForumStatus(forumStatus.getId().intValue());
            if (live != null) {
                forumStatus = live;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_recycerview_lay, container, false);
        refreshLayout = (HideableToolbar.MultiSwipeRefreshLayout) root.findViewById(R.id.refresh_layout);
        recyclerView = (TkRecyclerView) root.findViewById(R.id.recyclerview);
        loadingView = root.findViewById(R.id.full_loading);
        // The stub is inflated at once so emptyView is never null; it stays hidden until a
        // finished load leaves no rows.
        emptyView = ((ViewStub) root.findViewById(R.id.no_data)).inflate();
        ((TextView) emptyView.findViewById(R.id.message_text)).setText(R.string.no_pm);
        ((ImageView) emptyView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_topic);
        emptyView.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MessageRowAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list asks for the next page; loadPage ignores this while a load
        // runs or after the last page.
        recyclerView.setLoadingListener(new Action() {
            @Override
            public void execute() {
                loadPage(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(true);
            }
        });
        // The first load starts here rather than in onCreate because reload needs the views and
        // the adapter set up above.
        reload(false);
    }

    /**
     * Chooses the server call in markAllRead; open and delete go by each row's own type instead.
     */
    boolean isConversationList() {
        return forumStatus != null && forumStatus.isSupportConversation();
    }

    /** Loads the box again from its first page; pulled tells the pull-to-refresh started it. */
    public void reload(boolean pulled) {
        // Does nothing before the forum is known or once the fragment is detached, so PmFragment
        // can call it from events at any time.
        if (forumStatus == null || getActivity() == null) {
            return;
        }
        // Clearing loading lets loadPage(true) start even while a load-more request is still in
        // flight.
        loading = false;
        noMore = false;
        pageStart = 0;
        if (!pulled) {
            // The full-screen spinner only covers an empty list; a pull-to-refresh relies on the
            // swipe indicator instead.
            loadingView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        loadPage(true);
    }

    @Override
    public void refresh() {
        reload(false);
    }

    void loadPage(final boolean first) {
        // A first-page request ignores noMore, because a reload may find new messages after the
        // box was exhausted.
        if (loading || (!first && noMore) || forumStatus == null) {
            return;
        }
        loading = true;
        final Activity activity = getActivity();
        // The offset is fixed here on the main thread, before the background work starts, so it
        // matches the rows shown when the request was made.
        final int start = first ? 0 : pageStart;
        Observable.create(new Action1<Emitter<List<ChatMessage>>>() {
            @Override
            public void call(Emitter<List<ChatMessage>> emitter) {
                MessageTask task = new MessageTask(forumStatus, activity, inbox ? BoxType.Inbox : BoxType.SendBox,
                        start, PAGE_SIZE);
                // MessageTask runs synchronously on this IO thread; a null result becomes an empty
                // page, which onPageLoaded treats as the end of the box.
                task.run();
                List<ChatMessage> page = task.getMessages();
                emitter.onNext(page == null ? new ArrayList<ChatMessage>() : page);
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<ChatMessage>>bindToLifecycle())
                .subscribe(new Subscriber<List<ChatMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load only stops the indicators; rows and pageStart stay as they
                        // were, so the next scroll to the end asks for the same offset again.
                        loading = false;
                        loadingView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                        recyclerView.finishLoadingMore();
                    }

                    @Override
                    public void onNext(List<ChatMessage> page) {
                        onPageLoaded(first, page);
                    }
                });
    }

    void onPageLoaded(boolean first, List<ChatMessage> page) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadingMore();
        if (first) {
            // Old rows are cleared only when the new first page arrives, so the list stays on
            // screen during a reload.
            rows.clear();
        }
        rows.addAll(page);
        pageStart = rows.size();
        // Example: pages of 20 and then 7 give pageStart 27 and noMore true; a last page of
        // exactly 20 needs one more request returning 0 rows before noMore is set.
        noMore = page.size() < PAGE_SIZE;
        recyclerView.setNoMore(noMore);
        adapter.notifyDataSetChanged();
        // The empty view is decided only here and after a delete, once the box contents are known.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static boolean isUnread(ChatMessage row) {
        // Conversation rows keep their unread state in the new-post flag and private messages in
        // the unread flag. The null check comes first, so a row without a type counts as a private
        // message. setUnread below writes the same flag this reads.
        return row.getType() != null && row.getType() == ChatMessage.TYPE_CONVERSATION ? row.isNewPost() : row.isUnread();
    }

    static void setUnread(ChatMessage row, boolean unread) {
        if (row.getType() != null && row.getType() == ChatMessage.TYPE_CONVERSATION) {
            row.setNewPost(unread);
        } else {
            row.setUnread(unread);
        }
    }

    /** Marks every message of the box read, on the forum and in the cache. */
    public void markAllRead() {
        if (forumStatus == null || getActivity() == null) {
            return;
        }
        // Only the rows loaded so far are considered; unread ids are joined with commas, e.g. rows
        // 12 and 31 give "12,31".
        final List<ChatMessage> unread = new ArrayList<ChatMessage>();
        StringBuilder ids = new StringBuilder();
        for (ChatMessage row : rows) {
            if (isUnread(row)) {
                unread.add(row);
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(row.getMessageId());
            }
        }
        // With nothing unread, no request is made.
        if (unread.isEmpty()) {
            return;
        }
        Observable<HashMap> call;
        if (isConversationList()) {
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(ids.toString());
            // Forums with conversations get the mark_conversation_read method with the whole id
            // list as its single parameter; others use the private-message markRead call.
            call = PrivateMessageAction.observe(getActivity(), forumStatus, "mark_conversation_read", params);
        } else {
            call = new PrivateMessageAction(getActivity(), forumStatus).markRead(ids.toString());
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HashMap>bindToLifecycle())
                .subscribe(new Subscriber<HashMap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HashMap result) {
                        // Local flags and the cache change only after the server answers, so on
                        // error the rows stay unread. The captured rows are updated and saved in
                        // one transaction.
                        for (ChatMessage row : unread) {
                            setUnread(row, false);
                        }
                        DaoManager.getMessageDao().insertOrReplaceInTx(unread);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /** The message at the index was marked unread on its own screen: the row shows it. */
    public void markUnread(int index) {
        // The index comes from an event and may be stale or -1; anything outside the loaded rows
        // is ignored.
        if (index < 0 || index >= rows.size()) {
            return;
        }
        ChatMessage row = rows.get(index);
        setUnread(row, true);
        // The row is saved to the message cache as well as redrawn.
        DaoManager.getMessageDao().insertOrReplace(row);
        adapter.notifyItemChanged(index);
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    void open(int position) {
        ChatMessage row = rows.get(position);
        // Opening marks the row read locally and in the cache at once; no server call is made
        // here.
        if (isUnread(row)) {
            setUnread(row, false);
            DaoManager.getMessageDao().insertOrReplace(row);
            adapter.notifyItemChanged(position);
        }
        if (row.getType() != null && row.getType() == ChatMessage.TYPE_CONVERSATION) {
            Conversation conversation = new Conversation();
            conversation.setConv_id(row.getMessageId());
            conversation.setConv_subject(row.getTitle());
            // Conversations open by id and subject in the conversation screen, with the forum id
            // passed as an int.
            TkConversationActivity.startWithConfig(getActivity(), conversation, forumStatus.getId().intValue(), false);
        } else {
            PrivateMessage message = new PrivateMessage();
            message.setMsgid(row.getMessageId());
            message.setMsgSubject(row.getTitle());
            message.setMsgFrom(row.getName());
            message.setInbox(inbox);
            // Private messages open by id, subject and sender; the box flag and the list position
            // go with them.
            PMContentActivity.start(getActivity(), message, position, forumStatus.tapatalkForum);
        }
    }

    void confirmDelete(final int position) {
        // The row is captured now, so the later click deletes this message even if the list has
        // changed in the meantime.
        final ChatMessage row = rows.get(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(row.getTitle())
                .setItems(new CharSequence[]{getString(R.string.notificationtab_deletemessage)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(row);
                    }
                })
                .show();
    }

    void delete(ChatMessage row) {
        if (row.getType() != null && row.getType() == ChatMessage.TYPE_CONVERSATION) {
            // The server delete starts without a callback, and the row leaves the list right away
            // whatever the outcome.
            new ConversationAction(forumStatus, getActivity()).deleteConversation(row.getMessageId(), null);
        } else {
            new PrivateMessageAction(getActivity(), forumStatus).deleteMessage(row.getMessageId(), row.getLastMessageId(), null);
        }
        rows.remove(row);
        // A row without a database id has nothing to delete from the cache.
        if (row.getId() != null) {
            DaoManager.getMessageDao().delete(row);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only logged-in users get the compose item; the findItem check keeps the two tabs from
        // adding it twice to the shared menu.
        if (forumStatus != null && forumStatus.isLogin() && menu.findItem(MENU_NEW_MESSAGE) == null) {
            menu.add(0, MENU_NEW_MESSAGE, 0, R.string.quickaction_new_pm).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW_MESSAGE && forumStatus != null && getActivity() != null) {
            // Forums that support conversations start a conversation and others a private message;
            // both calls leave the two trailing arguments null.
            if (forumStatus.isSupportConversation()) {
                CreateMessageActivity.startConversation(getActivity(), forumStatus.getId(), null, null);
            } else {
                CreateMessageActivity.startPrivateMessage(getActivity(), forumStatus.getId(), null, null);
            }
            // Returning true keeps the item from reaching the other tab's handler, so only one
            // compose screen opens.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The rows: sender (or the other side in the sent box), subject, preview and time. */
    final class MessageRowAdapter extends RecyclerView.Adapter<MessageRowHolder> {
        @Override
        public MessageRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageRowHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_messagetab_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MessageRowHolder holder, int position) {
            holder.bind(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    final class MessageRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        final ImageView avatarView;
        final TextView nameView;
        final TextView titleView;
        final TextView contentView;
        final TextView timeView;
        final View unreadView;

        MessageRowHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.notificationmessage_usericon);
            nameView = (TextView) itemView.findViewById(R.id.notificationmessage_username);
            titleView = (TextView) itemView.findViewById(R.id.notificationmessage_title);
            contentView = (TextView) itemView.findViewById(R.id.notificationmessage_content);
            timeView = (TextView) itemView.findViewById(R.id.notificationmessage_time);
            unreadView = itemView.findViewById(R.id.notificationmessage_point);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bind(ChatMessage row) {
            nameView.setText(row.getName());
            titleView.setText(row.getTitle());
            contentView.setText(row.getContent());
            // ChatMessage dates are in milliseconds and formatTime receives seconds; e.g. 1500000
            // ms becomes 1500.
            timeView.setText(row.getDate() == null ? ""
                    : FormatUtils.formatTime(itemView.getContext(), row.getDate().getTime() / 1000));
            // The bold title and the dot follow the same flag that open and markUnread change.
            boolean unread = isUnread(row);
            titleView.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
            ImageLoader.loadImage(row.getAvatarUrl(), avatarView, ThemeUtil.getThemedResource(itemView.getContext(),
                    R.drawable.default_avatar, R.drawable.default_avatar_dark));
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION covers a tap on a row that is being removed or is not yet laid out.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                open(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false for a row without a position leaves the long press unconsumed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return false;
            }
            confirmDelete(getAdapterPosition());
            return true;
        }
    }
}
