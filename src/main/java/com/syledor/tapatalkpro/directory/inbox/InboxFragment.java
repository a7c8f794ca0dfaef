/*
 * Shows one inbox list that merges forum conversations (type 0), private messages (type 1) and
 * chat rooms (type 2), all read back from the local message store. Server fetches, forum message
 * pages through TaskQueue and MessageTask and room lists through ChatRoomSync, write into that
 * store, and their callbacks call loadMessageList. That method queries the store on an io thread
 * through LoadMessagesAction and lets InboxSubscriber replace the adapter items on the main
 * thread. onActivityCreated must run before any loading, because it creates the adapter, chat
 * manager and task helpers the other methods use. Incoming EventMessage actions trigger targeted
 * updates, deletions or reloads, and paging grows pageOffset by 20 each time all forum tasks
 * report finished.
 */
package com.syledor.tapatalkpro.directory.inbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ForumHelper;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryCallback;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.plugin.ChatThreadPool;
import com.syledor.tapatalkpro.chat.request.ChatRoomSync;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.pm.PmTaskManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.TaskQueue;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.LoadingDialog;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.view.ListItemDecoration;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.syledor.tools.Logger;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.NetworkConfig;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.TapatalkEngine;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InboxFragment extends BaseLifecycleFragment implements SwipeRefreshLayout.OnRefreshListener, AccountEntryCallback, InboxCallback {
    public static final String TAG = "d";

    public static InboxFragment newInstance() {
        return new InboxFragment();
    }

    LinearLayoutManager layoutManager;
    InboxAdapter adapter;
    BaseActivity activity;
    /**
     * Real rows from the last store read. Kept apart from the adapter items, which can also hold
     * the placeholder string and the loading footer, so emptiness checks look at real rows only.
     */
    List<ChatMessage> chatRooms = new ArrayList<>();
    ForumManager forumManager = new ForumManager();
    /**
     * Filled by getForums under the class lock, because LoadMessagesAction reads it from an io
     * thread.
     */
    private List<TapatalkForum> forums;

    /**
     * Builds the inbox row for a chat room from its latest stored message.
     */
    ChatMessage createChatMessage(BThread thread, BMessage message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(2);
        chatMessage.setThread(thread);
        // User and target are both the current user's id; the hide-status event in onEvent finds
        // the room row by exactly these values.
        chatMessage.setUserId("" + UserSession.getInstance().getUserId());
        chatMessage.setForumId(thread.getEntityID());
        chatMessage.setTargetId("" + UserSession.getInstance().getUserId());
        // Forum id and message id are both the room's entity id, which is also how the hide-status
        // lookup matches the row.
        chatMessage.setMessageId(thread.getEntityID());
        // The deleted flag is copied only when the user-hide value is 2; any other value stores
        // the row as not deleted.
        chatMessage.setDeleted(thread.getUserHide() == 2 ? thread.isDeleted() : false);
        chatMessage.setName(thread.getName());
        chatMessage.setLogo(thread.getLogo());
        BLinkData linkData = DaoCore.a(BLinkData.class,
                new Property[]{BLinkDataDao.Properties.UserId, BLinkDataDao.Properties.ThreadId},
                chatManager.getCurrentUser().getId(), thread.getId());
        List<BMessage> messages;
        // Only invitegroup threads that have a link record pass that record's value as the second
        // query argument; every other thread passes 0.
        if (linkData != null && "invitegroup".equals(thread.getType())) {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), linkData.d().longValue(), 0);
        } else {
            messages = BThread.getMessagesForThreadForEntityID(thread.getId(), 0L, 0);
        }
        String text;
        // messages.get(0) is taken as the newest message. If it is a system message, the next one
        // is used instead when there is one.
        if (messages.size() > 0) {
            BMessage lastMessage = messages.get(0);
            if (ChatManager.isSystemMessage(lastMessage) && messages.size() > 1) {
                lastMessage = messages.get(1);
            }
            if (!StringUtils.isEmpty(lastMessage.getEntityID())) {
                chatMessage.setLastMessageId(lastMessage.getEntityID());
            }
            // The stored time is divided by 1000 before it becomes a Date, so 86,400,000 becomes
            // 86,400.
            chatMessage.setDate(new Date(lastMessage.getDate().getTime() / 1000L));
            // Messages of type 2 show the photo label instead of their text.
            if (lastMessage.getType().intValue() != 2) {
                text = lastMessage.getText();
            } else {
                text = activity.getString(R.string.chat_photo);
            }
        } else {
            text = activity.getString(R.string.chat_no_msg);
        }
        // Concatenating with an empty string turns a null text into "null", so the content is
        // never null.
        chatMessage.setContent("" + text);
        // The room counts as unread when its thread reports any unread message.
        chatMessage.setUnread(thread.getUnReadMessages().size() > 0);
        chatMessage.setUserHide(thread.getUserHide());
        return chatMessage;
    }

    /**
     * Returns the cached logged-in forums, reloading them when forced or when none are cached.
     */
    List<TapatalkForum> getForums(boolean forceReload) {
        // The lock is on the class, so every instance shares it; LoadMessagesAction calls this
        // from an io thread.
        synchronized (InboxFragment.class) {
            // An empty cached list counts as no cache, so with no logged-in forums every call
            // reloads.
            if (forceReload || forums == null || forums.size() == 0) {
                forums = ForumManager.getLoggedInAccounts(activity);
            }
            return forums;
        }
    }

    /**
     * Applies an update_message_list event to the matching adapter row in place: update type 0
     * removes the row, and any other type copies the payload's unread count. Only adapter items
     * change; chatRooms and the store are left as they were.
     */
    private void updateMessageItem(EventMessage event) {
        Object payload = event.getObject("message");
        int type = event.getInt("message_list_update_type");
        if (payload != null) {
            if (!(payload instanceof ChatMessage)) return;
            ChatMessage message = (ChatMessage) payload;
            String forumId = message.getForumId();
            String messageId = message.getMessageId();
            int unreadCount = message.getUnreadCount();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemAt(i) instanceof ChatMessage) {
                    ChatMessage item = (ChatMessage) adapter.getItemAt(i);
                    // The row's forum id and the payload's message id must be non-null here, or
                    // equals throws.
                    if (item.getForumId().equals(forumId) && messageId.equals(item.getMessageId())) {
                        if (type == 0) {
                            adapter.getItems().remove(i);
                            adapter.notifyItemRemoved(i);
                        } else {
                            item.setUnreadCount(unreadCount);
                            adapter.notifyItemChanged(i);
                        }
                        // Stops at the first match, so a duplicate row keeps its old state.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes the current user's store rows that have this message id, forum id and type, then
     * reads the list again. onEvent passes type 0 for a left conversation and 1 for a deleted
     * private message. On any failure the stack trace is printed and no reload happens.
     */
    private void deleteMessages(String messageId, String forumId, int type) {
        try {
            DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                    MessageDao.Properties.ForumId.eq(forumId),
                    MessageDao.Properties.Type.eq(type),
                    MessageDao.Properties.MessageId.eq(messageId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            loadMessageList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers pass the room ids from a delete_chatroom event, or the group-chat id of a removed
     * forum.
     */
    private static void deleteCachedMessages(Object... threadIds) {
        DaoManager.getMessageDao();
        MessageDao.deleteCached(threadIds);
    }

    /** 0 while the first page is shown; grows by the page size as pages are added. */
    int getPageIndex() { return pageOffset; }

    /** A next page is being loaded (the scroll listener asks for it). */
    void setFetchInProgress(boolean inProgress) { pendingScroll = inProgress; }

    /**
     * Casts the host to AccountEntryActivity, so the fragment must be hosted by one or this
     * throws; LoadMessagesAction calls it on every list load.
     */
    void requestUnreadCounts(ArrayList<String> userIds) {
        new UnreadCountTask((AccountEntryActivity) activity).countUnreadMessages(userIds);
    }

    ForumHelper forumHelper;
    /**
     * onRefresh resets this to 0. After the first finished round it is 20, and the query limit is
     * 20 in both cases, so the list only grows to 40 rows after the second round.
     */
    int pageOffset = 0;
    /**
     * Rooms from the last room-list fetch, keyed by room id. loadRooms clears it, RoomListCallback
     * fills it, and mark_chatroom_read looks rooms up here.
     */
    HashMap<String, ChatMessage> chatRoomMap = new HashMap<>();
    /**
     * onRefresh fetches only while this is true; it comes from the host activity or is set by the
     * update_msg_tab_after_auinfo event.
     */
    boolean fromAccountEntry = false;
    /**
     * Set once by loadInitialData and never cleared, so the initial load runs at most once per
     * fragment instance.
     */
    private boolean initialLoadPending = false;
    /**
     * Set by disableSwipeRefresh so that enableSwipeRefresh knows to send the layout a new down
     * event.
     */
    private boolean swipeDisabledByTouch = false;
    /**
     * Keeps loadRooms from starting a second room fetch; RoomListCallback clears it when the list
     * arrives.
     */
    boolean fetchInProgress = false;
    InboxHandler handler;
    volatile boolean showingEmpty = false;
    private boolean firstResume = true;
    /**
     * Message from the last new_chat_message event that carried one, kept so RoomCreatedCallback
     * can attach the fetched room to it.
     */
    BMessage pendingMessage = null;
    private PmTaskManager pmTask;
    View emptyView;
    /**
     * While true, InboxSubscriber appends a loading footer and DeleteConversationListener holds
     * back the empty view; the finished event clears it.
     */
    volatile boolean pendingScroll;
    volatile boolean refreshing;

    /**
     * Runs CancelNotificationsTask with argument 2 on the chat thread pool, wrapped as a future
     * with no result; called on creation and each time the fragment becomes visible.
     */
    private void submitChatTask() {
        RunnableFuture task = ChatThreadPool.getInstance().getExecutor().newTaskFor(new CancelNotificationsTask(activity, 2), null);
        ChatThreadPool.getInstance().execute(task);
    }

    /**
     * Chooses between a full refresh and a rooms-only load by the last full refresh time. It
     * refreshes when no time is stored, when the stored time is in the future, or when more than
     * 1800 seconds have passed. A refresh 40 minutes ago gives 2400 > 1800, so onRefresh runs; 10
     * minutes ago gives 600, so only loadRooms runs.
     */
    private void refreshIfStale() {
        long timestamp = System.currentTimeMillis();
        long lastRefreshTime = PreferenceUtil.getPreferences(activity).getLong(PreferenceUtil.LAST_REFRESH_TIME, 0);
        boolean shouldRefresh = lastRefreshTime == 0 || !(lastRefreshTime <= timestamp) || (timestamp - lastRefreshTime) / 1000 > 60 * 30;
        if (shouldRefresh) {
            onRefresh();
        } else {
            loadRooms();
        }
    }

    private void loadInitialData() {
        if (activity == null) return;
        if (initialLoadPending) return;
        // Because of short-circuiting, the services check runs only while the shown-dialog
        // preference is unset, and only a failed check writes that key as true.
        if (!PreferenceUtil.isGooglePlayDialogShown(activity) &&
                !ChatManager.getInstance().checkGooglePlayServices(activity, true)) {
            PreferenceUtil.getPreferences(activity).edit().putBoolean("showed_google_play_services_dialog", true).apply();
        }
        // A list that already has items isn't reloaded, and the pending flag stays clear, so a
        // later call can still load.
        if (adapter.getItemCount() > 0) return;
        initialLoadPending = true;
        loadMessageList();
    }

    /**
     * Judges emptiness by chatRooms rather than by the adapter, then replaces every adapter item
     * with the single placeholder string. It runs after each store read and after row deletions.
     */
    void showNoMessagesIfEmpty() {
        if (StringUtils.isEmpty(chatRooms)) {
            adapter.getItems().clear();
            adapter.getItems().add("no_private_messages");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a room-list fetch unless one is running. If chat isn't ready, or the value stored
     * under authentication-id differs from the current user id, chat is set up again with
     * InboxListener; otherwise the rooms are fetched directly, once the services check passes.
     */
    private void loadRooms() {
        // The map is cleared before the guard, so a call made during a running fetch still empties
        // it.
        chatRoomMap.clear();
        if (fetchInProgress) return;
        fetchInProgress = true;
        if (!chatManager.isChatReady()) {
            chatManager.initChat(activity, true, new InboxListener(this));
        } else if (!com.braunster.chatsdk.network.b.a.getString("authentication-id", "").equals(String.valueOf(UserSession.getInstance().getUserId()))) {
            chatManager.initChat(activity, true, new InboxListener(this));
        } else {
            if (!chatManager.checkGooglePlayServices(activity, false)) {
                return;
            }
            fetchRoomsFromServer();
        }
    }

    /**
     * Called from onRefresh right after pageOffset is reset to 0. Only when the task manager
     * reports status 0 for offset 0 and page size 20 does it stop the spinner, and only an adapter
     * with no items then switches to the empty view.
     */
    final void onPageEmpty() {
        if (pmTask.getLoadStatus(pageOffset, 20) == 0 && pageOffset == 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter.getItemCount() == 0) {
                showingEmpty = true;
                refreshing = false;
                showEmptyView();
            }
        }
    }

    /**
     * Set in onActivityCreated; loadRooms and createChatMessage rely on it.
     */
    ChatManager chatManager;

    /**
     * Asks for the room list at the list-room URL with no room id; RoomListCallback merges the
     * result into chatRoomMap and reads the list again.
     */
    final void fetchRoomsFromServer() {
        new ChatRoomSync(activity).fetchRoomList(ApiUrls.getListRoomUrl(activity, null), new RoomListCallback(this));
    }

    /**
     * Recounts unread totals on a new plain thread. getForums runs first on the calling thread, so
     * the task gets the cached list. Called after every change to a row's new or unread state.
     */
    final void syncMessagesInBackground() {
        new Thread(new UnreadCountTask(getForums(false))).start();
    }

    /**
     * Reads the list again after its rows changed. Reading it recounts the unread rows for the
     * home screen (LoadMessagesAction), so they are counted on their own only without a list.
     */
    final void reloadMessageList() {
        if (adapter != null) {
            loadMessageList();
        } else {
            syncMessagesInBackground();
        }
    }

    /**
     * Estimates the scroll distance in pixels by assuming every row is as tall as the first
     * visible one, plus 46 dp. For example, first visible position 3, rows 100 px tall and a top
     * at -20 give 20 + 300 px plus 46 dp.
     */
    int getScrollOffset() {
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        return -firstChild.getTop() + firstVisiblePosition * firstChild.getHeight()
                + DisplayUtils.dp2px(activity, 46.0F);
    }

    /**
     * Inflates the no-data stub once and keeps it in emptyView; if inflating throws, emptyView
     * stays null and only the options menu is refreshed. rootView must already exist, since
     * onCreateView sets it.
     */
    final void showEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.no_data_layout);
            try {
                emptyView = viewStub.inflate();
            } catch (Exception e) {
            }
        }
        if (emptyView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            emptyView.setPadding(padding, 0, padding, 0);
            emptyView.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) emptyView.findViewById(R.id.message_icon);
            TextView textView = (TextView) emptyView.findViewById(R.id.message_text);
            imageView.setImageResource(R.drawable.empty_inbox);
            textView.setText(R.string.no_pm);
            ThemeUtil.setViewBackground(emptyView, R.color.background_gray_l, R.color.background_gray_d);
        }
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /**
     * Reads the list off the main thread: LoadMessagesAction queries the store on the io
     * scheduler, and InboxSubscriber applies the rows on the main thread. bindToLifecycle ties the
     * subscription to the activity's lifecycle, and activity must already be set by
     * onActivityCreated.
     */
    final void loadMessageList() {
        Action1<Emitter<List<Object>>> loadAction = new LoadMessagesAction(this);
        Observable.create(loadAction, Emitter.BackpressureMode.BUFFER)
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InboxSubscriber(this));
    }

    /**
     * Adds the footer only when the last item is a real row, so a footer or placeholder at the end
     * prevents a second one. An empty adapter asks for index -1; any exception is printed and no
     * footer is added.
     */
    void addLoadingFooterIfNeeded() {
        try {
            if (adapter.getItemAt(adapter.getItemCount() - 1) instanceof ChatMessage) {
                adapter.addLoadingFooter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (getActivity() != null) getActivity().invalidateOptionsMenu();
    }

    /**
     * Turns pull-to-refresh back on. If disableSwipeRefresh turned it off, a synthetic ACTION_DOWN
     * at (0, 0) is fed to the layout so its touch tracking starts from a new down event, and the
     * event is recycled after use.
     */
    @Override
    public final void enableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        if (swipeDisabledByTouch) {
            swipeDisabledByTouch = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now,
                    MotionEvent.ACTION_DOWN, 0f, 0f, 0);
            swipeRefreshLayout.onTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Opens the row at position, clearing its new or unread state first. Type 0 opens the
     * conversation screen, type 1 the private-message screen, and any other type the chat room. A
     * cleared state is saved to the store and unread totals are recounted.
     */
    @Override
    public final void onProgress(int position) {
        // Positions outside the adapter and items that aren't rows, such as the placeholder or
        // footer, are ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        Object row = adapter.getItemAt(position);
        if (!(row instanceof ChatMessage)) {
            return;
        }
        ChatMessage item = (ChatMessage) row;
        String analyticsType = "";
        if (item.getType() == 0) {
            analyticsType = "msg";
            if (item.isNewPost()) {
                item.setNewPost(false);
                adapter.notifyDataSetChanged();
                DaoManager.getMessageDao().insertOrReplace(item);
                syncMessagesInBackground();
            }
            Conversation conversation = new Conversation();
            conversation.setConv_id(item.getMessageId());
            // isNewPost is read after it was cleared above, so the conversation always opens with
            // false.
            conversation.setNew_post(item.isNewPost());
            conversation.setConv_subject(item.getTitle());
            // A forum id that doesn't parse as an integer falls back to 0.
            int forumId = 0;
            try {
                forumId = Integer.valueOf(item.getForumId());
            } catch (Exception ignored) {
            }
            TkConversationActivity.startWithConfig(activity, conversation, forumId, true);
            TapatalkTracker.getInstance().trackEventWithValue("global_inbox_card_clicked", "type", analyticsType);
        } else if (item.getType() == 1) {
            analyticsType = "msg";
            Integer flag = item.getUnreadFlag();
            // Unread when the count isn't zero, when the flag is 1 (a null flag counts as read),
            // or when the unread bit is set.
            if (item.getUnreadCount() != 0 || (flag != null && flag.intValue() == 1) || item.isUnread()) {
                item.setUnreadCount(0);
                item.setFlag(0);
                item.setUnread(false);
                adapter.notifyDataSetChanged();
                DaoManager.getMessageDao().insertOrReplace(item);
                syncMessagesInBackground();
            }
            PrivateMessage message = new PrivateMessage();
            message.setMsgid(item.getMessageId());
            message.setMsgState(0);
            message.setInbox(true);
            message.setMsgSubject(item.getTitle());
            PMContentActivity.start(activity, message, forumManager.getForumById(activity, item.getForumId()), true);
            TapatalkTracker.getInstance().trackEventWithValue("global_inbox_card_clicked", "type", analyticsType);
        } else {
            analyticsType = "chat";
            // A chat row without a thread only shows the network error toast and opens nothing.
            if (item.getThread() == null) {
                Toast.makeText(activity, activity.getString(R.string.network_error_param), Toast.LENGTH_LONG).show();
            } else {
                Intent chatRoomIntent = new Intent(activity, ChatRoomChatActivity.class);
                chatRoomIntent.putExtra("bthread", (BThread) DaoCore.a(BThread.class, item.getThread().getEntityID()));
                activity.startActivityForResult(chatRoomIntent, 62056);
                if (item.isUnread()) {
                    item.setUnread(false);
                    adapter.notifyDataSetChanged();
                    DaoManager.getMessageDao().insertOrReplace(item);
                    syncMessagesInBackground();
                }
                TapatalkTracker.getInstance().trackEventWithValue("global_inbox_card_clicked", "type", analyticsType);
            }
        }
        // Redraws this row once more, even after a branch above redrew the whole list.
        adapter.notifyItemChanged(position);
    }

    @Override
    public final void disableSwipeRefresh() {
        swipeRefreshLayout.setEnabled(false);
        swipeDisabledByTouch = true;
    }

    /**
     * Shows the options for the row at position. Conversation and private-message rows get a
     * yes/no delete dialog, titled delete-and-unfollow for conversations. Chat rows get a menu
     * built from their mute state and room kind, which RoomOptionsListener handles. Positions out
     * of range and non-row items are ignored.
     */
    @Override
    public final void onError(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        Object row = adapter.getItemAt(position);
        if (!(row instanceof ChatMessage)) {
            return;
        }
        ChatMessage item = (ChatMessage) row;
        switch (item.getType()) {
            case 0:
            case 1:
                new MoreActionAdapter(activity, 5, null, MoreActionAdapter.CHANNEL_NOTIFICATION_TAB_SUBSCRIPTION).buildActions();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // DeleteConversationListener keeps this position, so it removes whatever item sits
                // there when yes is pressed.
                builder.setPositiveButton(activity.getString(R.string.yes), new DeleteConversationListener(this, item, position));
                builder.setNegativeButton(activity.getString(R.string.no), new NegativeDialogListener(this));
                builder.setTitle(item.getType() == 0 ? activity.getString(R.string.delete_and_unfollow) : activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case 2:
                final BThread thread = item.getThread();
                if (thread == null) {
                    break;
                }
                AlertDialog.Builder popDialog = new AlertDialog.Builder(activity);
                popDialog.setTitle(String.format("%s %s", item.getName(), activity.getString(R.string.chatroom)));
                final ArrayList<String> items = new ArrayList<>();
                // The label comes from the mute_room_ preference for this room, the same key that
                // RoomOptionsListener writes.
                if (PreferenceUtil.getPreferences(activity).getBoolean("mute_room_" + thread.getEntityID(), false)) {
                    items.add(activity.getString(R.string.unmute));
                } else items.add(activity.getString(R.string.notification_settings_mute));
                // Forum group chats can be hidden but not deleted. Other rooms can be deleted, and
                // those that are also not 1to1 can be deleted and left. thread.getType() must be
                // non-null for that last check.
                if (ChatThreadHelper.isForumGroupChatId(thread.getEntityID())) {
                    items.add(activity.getString(R.string.hide));
                }
                if (!ChatThreadHelper.isForumGroupChatId(thread.getEntityID())) {
                    items.add(activity.getString(R.string.delete_reason_dialog_title));
                }
                if (!ChatThreadHelper.isForumGroupChatId(thread.getEntityID()) && !thread.getType().equals("1to1")) {
                    items.add(activity.getString(R.string.delete_and_leave));
                }
                MenuAdapter menuAdapter = new MenuAdapter(this, items);
                // RoomOptionsListener matches the tapped option by its label text, so the labels
                // here and there must come from the same string resources.
                popDialog.setAdapter(menuAdapter, new RoomOptionsListener(this, items, thread, position, item));
                AlertDialog roomDialog = popDialog.create();
                roomDialog.show();
                break;
        }
    }

    /**
     * Created on the first mark-all-read and reused after that.
     */
    LoadingDialog loadingDialog;

    /**
     * Marks everything read by showing the processing dialog and then running MarkAllReadTask on a
     * new thread. Nothing happens without an activity or once it is finishing, so no dialog opens
     * on a closing window.
     */
    @Override
    public final void onFinish() {
        if (activity == null) return;
        if (activity.isFinishing()) return;
        if (loadingDialog == null) loadingDialog = new LoadingDialog(activity, R.string.processing);
        loadingDialog.show();
        new Thread(new MarkAllReadTask(this)).start();
    }

    /**
     * Either helper is still null before onActivityCreated, hence the checks.
     */
    public final void cancelPendingTasks() {
        if (pmTask != null) pmTask.cancel();
        if (forumHelper != null) forumHelper.cancel();
    }

    public final void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Sets up, in order, the state every other method relies on: activity, handler, chat manager,
     * adapter and layout manager, then the task helpers. The loads at the end need all of these,
     * so they come last. A launch from a push notification first clears the thread table.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) this.getActivity();
        handler = new InboxHandler(this);
        boolean isFromPush = activity.getIntent().getBooleanExtra("isFromPush", false);
        if (isFromPush) {
            DaoManager.getThreadDao().clear();
        }
        this.chatManager = ChatManager.getInstance();
        adapter = new InboxAdapter(activity, this);
        // StickyLayoutManager takes the adapter, so the adapter must be created first.
        layoutManager = new StickyLayoutManager(activity, adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListItemDecoration(true));
        recyclerView.setAdapter(adapter);
        pmTask = new PmTaskManager(activity);
        forumHelper = new ForumHelper(activity);
        if (activity instanceof AccountEntryActivity) {
            AccountEntryActivity accountEntryActivity = (AccountEntryActivity) this.activity;
            this.fromAccountEntry = accountEntryActivity.fromAccountEntry;
        }
        // A forced forum reload runs first, because the unread recount and the refresh after it
        // read the cached list.
        getForums(true);
        syncMessagesInBackground();
        refreshIfStale();
        // Loads now only if already visible; otherwise a later setUserVisibleHint call does it.
        if (getUserVisibleHint()) loadInitialData();
        submitChatTask();
        recyclerView.setBackgroundColor(ThemeUtil.getThemeColor(activity, ActivityCompat.getColor(activity, R.color.gray_e8), ActivityCompat.getColor(activity, R.color.dark_bg_color)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        if (emptyView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            emptyView.setPadding(padding, 0, padding, 0);
        }
        if (messageTabLayout != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            messageTabLayout.setPadding(padding, messageTabLayout.getPaddingTop(), padding, messageTabLayout.getPaddingBottom());
        }
    }

    private View messageTabLayout;
    TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View markReadButton;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_layout_message, container, false);
        messageTabLayout = rootView.findViewById(R.id.message_tab_layout);
        swipeRefreshLayout = (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.enableTimeOut();
        swipeRefreshLayout.setColorSchemeResources(ThemeUtil.getSwipeColors());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
        markReadButton = rootView.findViewById(R.id.mark_read);
        markReadButton.setOnClickListener(new MarkReadClickListener(this));
        return rootView;
    }

    private LoadMoreScrollListener scrollListener;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (recyclerView != null) recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onEvent(EventMessage event) {
        if (event != null) {
            // Each action is handled on its own, and unknown actions are ignored.
            switch (event.getAction()) {
                case "com.tapatalk.fiatforumcom|refresh_home_tab_msg":
                    // While tasks are still running on the first page, a forum that brought rows
                    // triggers a reload. When all tasks have finished, the page grows by 20, the
                    // spinner and the refresh and scroll flags are reset, and the list is read
                    // again.
                    boolean pmFinished = (boolean) event.getData().get("app_home_message_task_finished");
                    if (!pmFinished && pageOffset == 0) {
                        int pmSize = (int) event.getData().get("key_sendbox_list_size_per_forum");
                        if (pmSize > 0) {
                            loadMessageList();
                        }
                    }
                    if (pmFinished) {
                        new StringBuilder("Total finished,before clear,page:").append(pageOffset);
                        new StringBuilder("Total finished,before clear,list size+").append(adapter.getItemCount());
                        pageOffset += 20;
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);
                        refreshing = false;
                        pendingScroll = false;
                        loadMessageList();
                    }
                    break;
                case "com.tapatalk.fiatforumcom|update_msg_tab_after_auinfo":
                    getForums(true);
                    // Only the first such event with the flag false starts the stale check,
                    // because the flag is set here.
                    if (!fromAccountEntry) {
                        fromAccountEntry = true;
                        refreshIfStale();
                    }
                    break;
                case "com.tapatalk.fiatforumcom|delete_chatroom":
                    // The event carries a String array of room ids whose cached messages are
                    // dropped.
                    String[] threadIds = (String[]) event.getData().get("threadid");
                    deleteCachedMessages(threadIds);
                    loadMessageList();
                    break;
                case "com.tapatalk.fiatforumcom|load_chatroom_message":
                    ResponseMap responseMap = new ResponseMap(event.getData());
                    String lastMessageId = responseMap.getString("last_msgid", "");
                    String roomId = responseMap.getString("roomid", "");
                    BMessage message = null;
                    // The room is looked up only when the last message is found; it must then
                    // exist, or getName throws.
                    if (!StringUtils.isEmpty(lastMessageId)) {
                        message = DaoCore.a(BMessage.class, (Object) lastMessageId);
                    }
                    if (message != null) {
                        BThread room = DaoCore.a(BThread.class, roomId);
                        Logger.debug("chatfirst", room.getName() + " load message finished");
                        message.setThread(room);
                        new UpdateMessageTask(this).execute(message);
                    }
                    break;
                case "com.tapatalk.fiatforumcom|load_user_last_message":
                    HashMap<String, Object> lastMessageData = event.getData();
                    if (lastMessageData.containsKey("bmessage")) {
                        BMessage lastMessage = (BMessage) lastMessageData.get("bmessage");
                        new UpdateMessageTask(this).execute(lastMessage);
                    }
                    break;
                case "com.tapatalk.fiatforumcom|load_newchatroom":
                    ResponseMap roomsUpdate = new ResponseMap(event.getData());
                    Logger.debug("firebase", "receive UserDetailsChange() called");
                    String rooms = roomsUpdate.getString("rooms_updated", "");
                    String savedRooms = ChatManager.getInstance().getCurrentUser().getUserRoomsUpdated();
                    // Rooms are fetched again only when the event's rooms-updated value differs
                    // from the one saved on the current chat user.
                    if (!savedRooms.equals(rooms)) {
                        fetchRoomsFromServer();
                    }
                    break;
                case "com.tapatalk.fiatforumcom|refresh_chatroom":
                    loadRooms();
                    break;
                case "com.tapatalk.fiatforumcom|refresh_hidestatus_chatroom":
                    String forumId = (String) event.getData().get("chat_room_id");
                    Integer visibleStatus = (Integer) event.getData().get("chat_room_visible_status");
                    if (StringUtils.isEmpty(forumId) || visibleStatus == null) {
                        break;
                    }
                    try {
                        // Finds the room row by the values createChatMessage writes: forum id and
                        // message id both equal the room id, and user and target both equal the
                        // current user. unique() fails on duplicate rows, and the catch prints
                        // that.
                        ChatMessage chatRoom = DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq(UserSession.getInstance().getUserId()),
                                MessageDao.Properties.ForumId.eq(forumId),
                                MessageDao.Properties.TargetId.eq(UserSession.getInstance().getUserId()),
                                MessageDao.Properties.MessageId.eq(forumId),
                                MessageDao.Properties.Type.eq(2)).unique();
                        if (chatRoom != null) {
                            chatRoom.setUserHide(visibleStatus);
                            DaoManager.getMessageDao().insertOrReplaceInTx(chatRoom);
                        }
                        loadMessageList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "com.tapatalk.fiatforumcom|mark_chatroom_read":
                    String readRoomId = event.getString("roomid");
                    // Marks the room read only if it came in the last room-list fetch; the recount
                    // runs either way.
                    if (chatRoomMap != null && chatRoomMap.containsKey(readRoomId)) {
                        ChatMessage chatMessage = chatRoomMap.get(readRoomId);
                        chatMessage.setUnread(false);
                        DaoManager.getMessageDao().insertOrReplaceInTx(chatMessage);
                        adapter.notifyDataSetChanged();
                    }
                    syncMessagesInBackground();
                    break;
                case "com.tapatalk.fiatforumcom|new_chat_message":
                    HashMap<String, Object> newMessageData = event.getData();
                    // When the event has no bmessage, the message kept from an earlier event is
                    // used again.
                    if (newMessageData.containsKey("bmessage")) {
                        pendingMessage = (BMessage) newMessageData.get("bmessage");
                    }
                    if (pendingMessage == null) {
                        break;
                    }
                    BThread messageThread = DaoCore.a(BThread.class, (Object) event.getString("roomid"));
                    // A message whose thread is missing or has no type gets its room fetched
                    // first; RoomCreatedCallback then attaches the room and updates the list.
                    if (pendingMessage.getThread() == null || StringUtils.isEmpty(pendingMessage.getThread().getType())) {
                        ChatRoomSync roomSync = new ChatRoomSync(activity, TapatalkEngine.CallMethod.SNC);
                        roomSync.fetchRoomInfo(ApiUrls.getListRoomUrl(activity, event.getString("roomid")), new RoomCreatedCallback(this));
                    } else {
                        if (pendingMessage != null) {
                            pendingMessage.setThread(messageThread);
                        }
                        new UpdateMessageTask(this).execute(pendingMessage);
                    }
                    break;
                case "com.tapatalk.fiatforumcom|del_or_logout_forum":
                    Object forum = event.getData().get("forumid");
                    if (forum instanceof String) {
                        getForums(true);
                        // Drops the forum's group-chat cache and every stored row of the current
                        // user for that forum, then reads the list again.
                        forumId = (String) event.getData().get("forumid");
                        deleteCachedMessages(ChatThreadHelper.toForumGroupChatId(forumId));
                        DaoManager.getMessageDao().queryBuilder().where(MessageDao.Properties.UserId.eq(String.valueOf(UserSession.getInstance().getUserId())),
                                MessageDao.Properties.ForumId.eq(forumId)).buildDelete().executeDeleteWithoutDetachingEntities();
                        loadMessageList();
                    }
                    break;
                case "com.tapatalk.fiatforumcom|leave_delete_conversation":
                    // Type 0 marks conversation rows; the delete_pm case below uses type 1 for
                    // private messages.
                    deleteMessages((String) event.getData().get("conversation_id"), (String) event.getData().get("forumid"), 0);
                    break;
                case "com.tapatalk.fiatforumcom|delete_pm":
                    deleteMessages((String) event.getData().get("pm_id"), (String) event.getData().get("forumid"), 1);
                    break;
                case "refresh_inbox":
                    loadMessageList();
                    break;
                case "reconnect_firebase":
                    fetchRoomsFromServer();
                    break;
                case "com.tapatalk.fiatforumcom|update_message_list":
                    updateMessageItem(event);
                    syncMessagesInBackground();
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        if (!fromAccountEntry) {
            swipeRefreshLayout.post(new StartRefreshingRunnable(this));
        }
        if (NetworkConfig.isConnected(activity)) {
            if (fromAccountEntry && !refreshing) {
                getForums(true);
                // refreshIfStale compares against the time written here.
                PreferenceUtil.getPreferences(activity).edit().putLong(PreferenceUtil.LAST_REFRESH_TIME, System.currentTimeMillis()).apply();
                // Stays true until the finished event or an empty first page clears it, which
                // keeps refreshes from overlapping.
                refreshing = true;
                swipeRefreshLayout.post(new ShowSpinnerRunnable(this));
                pageOffset = 0;
                onPageEmpty();
                loadRooms();
                loadForumMessages();
            } else {
                if (adapter.getItemCount() == 0) {
                    showingEmpty = true;
                    showEmptyView();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (adapter.getItemCount() == 0) {
                showingEmpty = true;
                showEmptyView();
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Fetches the first page of private messages or conversations of each signed-in forum into
     * the message store; the list reloads as each forum's page comes in.
     */
    private void loadForumMessages() {
        // One queue covers every forum, and RefreshRequestCallback reads the list again after each
        // task.
        TaskQueue taskQueue = new RefreshRequestCallback(this);
        for (TapatalkForum forum : getForums(false)) {
            ForumStatus forumStatus = new ForumStatus(activity);
            forumStatus.tapatalkForum = forum;
            // Offset 0 and 20 rows: always the first page, whatever pageOffset is.
            taskQueue.enqueue(new MessageTask(forumStatus, activity, 0, 20));
        }
        taskQueue.executeQueued();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            long timestamp = System.currentTimeMillis();
            long lastRefreshTime = PreferenceUtil.getPreferences(activity).getLong(PreferenceUtil.LAST_RESUME_TIME, 0);
            boolean shouldRefresh = lastRefreshTime == 0 || !(lastRefreshTime <= timestamp) || (timestamp - lastRefreshTime) / 1000 > 60 * 30;
            if (shouldRefresh) {
                firstResume = false;
                loadRooms();
            }
        } else {
            firstResume = false;
            loadRooms();
        }
        if (activity != null) {
            String forumIdsString = PreferenceUtil.getPreferences(activity).getString(PreferenceUtil.PENDING_FORUM_IDS, "");
            PreferenceUtil.getPreferences(activity).edit().putString(PreferenceUtil.PENDING_FORUM_IDS, "").apply();
            TaskQueue taskQueue = new RefreshRequestCallback(this);
            for (String id : forumIdsString.split(",")) {
                TapatalkForum forum = forumManager.getForumById(activity, id);
                if (forum != null) {
                    ForumStatus forumStatus = new ForumStatus(activity);
                    forumStatus.tapatalkForum = forum;
                    taskQueue.enqueue(new MessageTask(forumStatus, activity, 0, 20));
                    taskQueue.executeQueued();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getActivity() != null) {
            activity = (BaseActivity) this.getActivity();
        }
        if (isVisibleToUser && activity != null) {
            submitChatTask();
        }
        loadInitialData();
    }

}
