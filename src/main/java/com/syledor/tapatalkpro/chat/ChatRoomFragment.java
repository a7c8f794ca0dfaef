/*
 * Drives one chat room screen, from the arguments set by newInstance through sign-in, loading and
 * sending. onCreate resolves the room, its forum id and the saved user status, and
 * onActivityCreated starts the Google Play services check. loadChat runs only after both the chat
 * sign-in and that check have succeeded; chatLoaded makes it run once, so its listeners are
 * registered once and removed again in onDestroy. Every page of messages passes through
 * showMessages, which merges it with the shown messages by key, drops blocked senders and status
 * 1, and sorts by date. An own message shows at once and is updated when the send callback reports
 * success or failure.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.android.gms.common.GoogleApiAvailability;
import com.syledor.actionmenu.JoinLauncher;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.ChatMessageLoader;
import com.syledor.tapatalkpro.action.directory.ForumListLoader;
import com.syledor.tapatalkpro.action.forum.ForumNotificationApi;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.chat.plugin.ChatUserStatus;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.chat.plugin.firebase.RoomMessageListener;
import com.syledor.tapatalkpro.chat.request.ChatRequestSender;
import com.syledor.tapatalkpro.chat.request.ChatRoomSync;
import com.syledor.tapatalkpro.chat.request.RoomApi;
import com.syledor.tapatalkpro.chat.request.UserApi;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.forumlist.ChatThreads;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.share.ShareData;
import com.syledor.tapatalkpro.ui.ChatEmptyTipLayout;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ChatThreadHelper;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;
import com.tapatalk.fiatforumcom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A chat room: its messages (stored ones first, then the room's latest from the chat service, older
 * pages by pulling down), live messages while open, and the input to send text and images. Before
 * the room loads, Google Play services and the chat sign-in are checked; a user who is not yet in
 * the room joins it (add_room); a forum chat that needs the forum account starts the forum login.
 * Messages of blocked users are not shown. The room's settings open from the menu.
 *
 * The listeners, callbacks and subscribers of this screen are the package-level classes it creates
 * (EmptyTipDismissListener, LocalMessagesSubscriber, TextMessageSendCallback, ...); the static
 * methods under "steps of the listener classes" (loadOlderMessages, showLatestMessages, ...) are
 * the steps they call back into.
 */
public class ChatRoomFragment extends BaseLifecycleFragment {
    /**
     * Keys of the argument Bundle that newInstance fills; onCreate reads the room, forum status,
     * forum, message id and chat bean back from it.
     */
    private static final String ARG_THREAD = "bthread";
    private static final String ARG_FORUM_STATUS = "forum_status";
    private static final String ARG_SUPER_COURT_ROOM = "is_from_super_court_room";
    private static final String ARG_ABNORMAL_FORUM = "from_abnormal_forum";
    private static final String ARG_FORUM = "tapatalkforum";
    private static final String ARG_SHARE_LINK = "sharelink";
    private static final String ARG_MSG_ID = "chatMsgId";
    private static final String ARG_MSG_TIME = "chatMsgTime";
    private static final String ARG_CHAT_BEAN = "tapachatbean";

    /**
     * Id of the only menu entry; the request codes below are matched in onActivityResult, except
     * REQUEST_STORAGE, which onRequestPermissionsResult checks.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int REQUEST_GALLERY = 1000;
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_SETTINGS = 1003;
    private static final int REQUEST_STORAGE = 2;
    /**
     * Messages per page, used for the first stored page, the latest page from the service and
     * every older page.
     */
    private static final int PAGE_SIZE = 20;

    BaseActivity activity;
    BThread thread;
    TapatalkForum forum;
    /**
     * Stays 0 when no forum is known; 0 also turns off the saved user status, the forum
     * notification call and the forum id sent with add_room.
     */
    int forumId;
    ChatAdapter adapter;
    LinearLayoutManager layoutManager;
    RecyclerView messageList;
    View fullLoadingView;
    ChatEmptyTipLayout emptyTipLayout;
    View unpublishedTipLayout;
    View guestReplyLayout;
    PtrFrameLayout pullToRefreshLayout;
    View sendButton;
    /** Bounds of the loaded message ranges, newest first, in pairs (newest, oldest) per range. */
    List<Long> messageTimestamps = new ArrayList<Long>();
    /**
     * One loader serves the stored page, the latest page, older pages and marking the room read.
     */
    ChatMessageLoader messageLoader = new ChatMessageLoader();
    IncomingMessageListener messageEventListener;
    /**
     * Null when forumId is 0 or no status was saved for the forum; the adapter and every image
     * uploader receive it as it is.
     */
    ChatUserStatus userStatus;
    /**
     * Starts at 2 and is replaced by the stored room's option or by list_room; updateReplyState
     * shows the unpublished tip only for 0.
     */
    int roomOption = 2;
    /**
     * Only loadRemoteMessages sets it here, and the listener classes change it through the static
     * setSyncing; while it is true, updateMessages and canLoad start no load.
     */
    boolean isSyncing;
    /** App users of this room by au_id, for their avatars. */
    HashMap<String, UserBean> userCache = new HashMap<String, UserBean>();

    private EditText inputView;
    private View imageButton;
    private View loginFailedLayout;
    private ForumStatus forumStatus;
    private TapaTalkToChatBean chatBean;
    private String chatMsgId;
    /**
     * Set only through the static setGoogleAvailable; onChatLoginSucceeded loads the room only
     * once it is true.
     */
    private boolean googleAvailable;
    /**
     * Set by the first loadChat and never cleared, so listeners and the join request happen once;
     * onResume and updateMessages act only after it is set.
     */
    private boolean chatLoaded;
    /**
     * While true, updateReplyState treats the user as a guest and shows the guest reply bar.
     */
    private boolean needForumLogin;
    /**
     * The three room listeners are created in loadChat and released in onDestroy only if they
     * exist.
     */
    private RoomMessageListener roomListener;
    private FirebaseChildListener childListener;
    private ChatImageUploader imageUploader;
    /**
     * Replaced in onActivityCreated by a new set copied from the chat manager's connected user
     * ids; isBlocked checks senders against it.
     */
    private Set<String> blockedUserIds = new HashSet<String>();
    /**
     * Null when nothing was shared; takeShared fills it and sendSharedImages empties it back to
     * null.
     */
    private List<Uri> sharedImages;

    /**
     * Every argument goes into the Bundle, so a recreated fragment gets them again; the room,
     * forum status, forum and chat bean travel as Serializable.
     */
    public static ChatRoomFragment newInstance(BThread thread, ForumStatus forumStatus, boolean fromSuperCourtRoom,
                                               boolean fromAbnormalForum, TapatalkForum forum, boolean shareLink,
                                               String chatMsgId, long chatMsgTime, TapaTalkToChatBean chatBean) {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_THREAD, thread);
        args.putSerializable(ARG_FORUM_STATUS, forumStatus);
        args.putBoolean(ARG_SUPER_COURT_ROOM, fromSuperCourtRoom);
        args.putBoolean(ARG_ABNORMAL_FORUM, fromAbnormalForum);
        args.putSerializable(ARG_FORUM, forum);
        args.putBoolean(ARG_SHARE_LINK, shareLink);
        args.putString(ARG_MSG_ID, chatMsgId);
        args.putLong(ARG_MSG_TIME, chatMsgTime);
        args.putSerializable(ARG_CHAT_BEAN, chatBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, or this cast fails.
        activity = (BaseActivity) getActivity();
        Bundle args = getArguments();
        // The arguments are those of newInstance; a missing room fails on the lookup below.
        BThread given = (BThread) args.getSerializable(ARG_THREAD);
        forumStatus = (ForumStatus) args.getSerializable(ARG_FORUM_STATUS);
        forum = (TapatalkForum) args.getSerializable(ARG_FORUM);
        chatMsgId = args.getString(ARG_MSG_ID);
        chatBean = (TapaTalkToChatBean) args.getSerializable(ARG_CHAT_BEAN);

        // The room passed in is a copy; the stored room is the one that listeners update.
        thread = DaoCore.a(BThread.class, given.getEntityID());
        // A stored room without a type has not been filled yet, so it takes the type, name and
        // logo of the room passed in.
        if (StringUtils.isEmpty(thread.getType())) {
            thread.setType(given.getType());
            thread.setName(given.getName());
            thread.setLogo(given.getLogo());
            DaoCore.c(thread);
        }
        // The forum id comes from a forum chat's room id first, then from the forum, then from the
        // forum status; for example, a forum chat id wins even when a different forum was passed,
        // and with none of these forumId stays 0.
        if (ChatThreadHelper.isForumChat(thread.getEntityID())) {
            forumId = ChatThreadHelper.toForumId(thread.getEntityID());
        } else if (forum != null && forum.getId() != null) {
            forumId = forum.getId().intValue();
        } else if (forumStatus != null) {
            forumId = StringUtils.toInt(forumStatus.getForumId());
        }
        if (forumId != 0) {
            // The status is saved per forum under "chat_user_status_" plus the id, for example
            // chat_user_status_12; without a saved value userStatus stays null.
            String status = PreferenceUtil.getPreferences(activity).getString("chat_user_status_" + forumId, null);
            userStatus = status == null ? null : ChatUserStatus.getValueOf(status);
        }
        // The room's stored option replaces the default 2 until list_room answers.
        if (thread.getRoomOption() != null) {
            roomOption = thread.getRoomOption().intValue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_layout, container, false);
        messageList = (RecyclerView) view.findViewById(R.id.chat_message_list);
        pullToRefreshLayout = (PtrFrameLayout) view.findViewById(R.id.chat_ptr_frame);
        fullLoadingView = view.findViewById(R.id.chat_full_loading);
        emptyTipLayout = (ChatEmptyTipLayout) view.findViewById(R.id.chat_empty_tip);
        unpublishedTipLayout = view.findViewById(R.id.chat_unpublished_tip);
        guestReplyLayout = view.findViewById(R.id.chat_guest_reply_layout);
        loginFailedLayout = view.findViewById(R.id.chat_login_failed_layout);
        inputView = (EditText) view.findViewById(R.id.chat_input);
        sendButton = view.findViewById(R.id.chat_send);
        imageButton = view.findViewById(R.id.chat_pick_image);

        layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps a short list against the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        // The adapter starts empty; showMessages replaces its list and addOwnMessage appends to
        // it.
        adapter = new ChatAdapter(activity, thread, new ArrayList<ChatMessageItem>(), userStatus, userCache);
        messageList.setAdapter(adapter);
        // Scrolling to the end marks the room read (see NewestScrollListener).
        messageList.addOnScrollListener(new NewestScrollListener(this));

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(activity);
        pullToRefreshLayout.setHeaderView(header);
        pullToRefreshLayout.addPtrUIHandler(header);
        // Pulling down runs the older-page load through OlderMessagesPtrHandler.
        pullToRefreshLayout.setPtrHandler(new OlderMessagesPtrHandler(this));

        emptyTipLayout.setOnDismissClickListener(new EmptyTipDismissListener(this));
        // The tips and the failed-login notice stay hidden until the room info or a failed sign-in
        // shows them.
        emptyTipLayout.setVisibility(View.GONE);
        unpublishedTipLayout.setVisibility(View.GONE);
        unpublishedTipLayout.findViewById(R.id.chat_unpublished_tip_close).setOnClickListener(new UnpublishedTipCloseListener(this));
        guestReplyLayout.setOnClickListener(new GuestReplyClickListener(this));
        loginFailedLayout.setVisibility(View.GONE);
        loginFailedLayout.setOnClickListener(new LoginRetryClickListener(this));
        fullLoadingView.setOnClickListener(new LoadingViewClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        imageButton.setOnClickListener(new PickImageClickListener(this));
        inputView.addTextChangedListener(new MentionTextWatcher(this));
        // A long press on the input goes through PasteListener, which decides from the input
        // state.
        inputView.setOnLongClickListener(new PasteListener(new RoomInputCallback(this)));
        // The input or the guest bar is chosen before any room info has arrived, from the session
        // and forum account alone.
        updateReplyState();
        // Shared content is taken only on first creation of a screen opened with compose_channel
        // 1; takeShared clears it, so a recreation finds nothing anyway.
        if (savedInstanceState == null && activity.getIntent().getIntExtra("compose_channel", 0) == 1) {
            takeShared();
        }
        return view;
    }

    /**
     * Content shared into the app (share screen): its text waits in the input, its images are sent
     * once the room has loaded. The shared content is used once.
     */
    private void takeShared() {
        // ShareData is a single shared holder, so what the share screen left there is taken from
        // it.
        ShareData shareData = ShareData.getInstance();
        if (!shareData.hasContent()) {
            return;
        }
        if (!StringUtils.isEmpty(shareData.getText())) {
            inputView.setText(shareData.getText());
        }
        // The list is created even with no image, so sendSharedImages finds an empty list and only
        // resets it.
        sharedImages = new ArrayList<Uri>();
        if (shareData.getImageUri() != null) {
            sharedImages.add(shareData.getImageUri());
        }
        if (shareData.getImageUris() != null) {
            sharedImages.addAll(shareData.getImageUris());
        }
        // Cleared after reading, so the same content is not put into another room.
        shareData.clear();
    }

    /** Sends the shared images, each through its own uploader (an uploader holds one image). */
    private void sendSharedImages() {
        // Without permission to post pictures or links, the shared images are dropped, not kept
        // for later.
        if (sharedImages == null || sharedImages.isEmpty() || !ChatManager.canPostPicOrLink(activity)) {
            sharedImages = null;
            return;
        }
        for (Uri uri : sharedImages) {
            // Each image gets a fresh uploader instead of the shared imageUploader; an image that
            // fails validateImage is skipped without a message in the list.
            ChatImageUploader uploader = new ChatImageUploader(activity, thread, userStatus);
            if (uploader.validateImage(uri, MediaFileUtils.getPathFromUri(activity, uri))) {
                BMessage message = uploader.createImageMessage();
                // The message is shown before the upload starts, and ImageMessageSendCallback
                // reports the outcome.
                addOwnMessage(message);
                uploader.sendImageMessage(message, new ImageMessageSendCallback(this));
            }
        }
        sharedImages = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new set is built from the manager's ids, so later changes to the manager's ids do not
        // change it.
        blockedUserIds = new HashSet<String>(ChatManager.getInstance().getConnectedUserIds());
        // Only a forum chat with a known forum id starts the forum notification call.
        if (forumId != 0 && ChatThreadHelper.isForumChat(thread.getEntityID())) {
            new ForumNotificationApi(activity, new InitiateDataListener(this)).initiateForum(String.valueOf(forumId));
        }
        // The Play services check runs on every creation; its outcome reaches the fragment through
        // the three listener classes.
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity)
                .addOnSuccessListener(new PlayServicesSuccessListener(this))
                .addOnCanceledListener(new PlayServicesCancelListener(this))
                .addOnFailureListener(new PlayServicesFailureListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to a loaded room counts as reading it; before loadChat there is nothing to
        // mark.
        if (chatLoaded) {
            markRead();
        }
    }

    @Override
    public void onDestroy() {
        // Each listener is removed only if loadChat created it; the room listener also leaves the
        // plugin map under the room id it was put in with.
        if (messageEventListener != null) {
            new MessageListenerRemover(this).run();
        }
        if (roomListener != null) {
            roomListener.stop();
            ChatManager.getInstance().getPluginMap().remove(thread.getEntityID());
        }
        if (childListener != null) {
            ChatPluginManager.getInstance(activity).unregister(thread, childListener);
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- loading the room

    /** The chat sign-in is done: the room loads (once Google Play services were found). */
    void onChatLoginSucceeded() {
        loginFailedLayout.setVisibility(View.GONE);
        inputView.setEnabled(true);
        // Without Play services confirmed, the sign-in success alone does not load the room.
        if (googleAvailable) {
            loadChat();
        }
    }

    /** The chat sign-in failed: the input is off and a tap on the notice signs in again. */
    void setInputTextNoLogin() {
        // The input and the send button are turned off, and the full loader makes way for the
        // retry notice.
        inputView.setEnabled(false);
        sendButton.setEnabled(false);
        fullLoadingView.setVisibility(View.GONE);
        loginFailedLayout.setVisibility(View.VISIBLE);
    }

    private void loadChat() {
        // A second call, for example another sign-in success, returns here, so the listeners and
        // add_room are not repeated.
        if (chatLoaded) {
            return;
        }
        chatLoaded = true;
        String roomId = thread.getEntityID();
        if (messageEventListener == null) {
            // The listener is tagged with "MessageTAG" plus the room id, for example MessageTAGabc
            // for room abc.
            messageEventListener = new IncomingMessageListener(this, "MessageTAG" + roomId, roomId);
            ChatManager.getInstance().getNetworkAdapter().b().a(messageEventListener);
        }
        if (roomListener == null) {
            roomListener = RoomMessageListener.start(thread);
            // Kept in the plugin map under the room id so onDestroy can take it out again.
            ChatManager.getInstance().getPluginMap().put(roomId, roomListener);
        }
        if (childListener == null) {
            childListener = new FirebaseChildListener(roomId, this);
            ChatPluginManager.getInstance(activity).register(thread, childListener);
        }
        // 1to1 rooms fetch no room info; other rooms apply their settings when list_room answers,
        // or go to RoomInfoFailCallback.
        if (!"1to1".equals(thread.getType())) {
            fetchRoomInfo().then(new RoomInfoDoneCallback(this), new RoomInfoFailCallback(this));
        }
        loadUsers();
        // A member of the room, or a 1to1 room, loads messages at once; anyone else joins with
        // add_room, and AddRoomCallback handles what follows.
        if (thread.getInRoom() || "1to1".equals(thread.getType())) {
            loadMessages();
        } else {
            // With no forum id the request carries null, not "0".
            String fid = forumId != 0 ? String.valueOf(forumId) : null;
            new RoomApi(activity).addRoom(fid, roomId, new AddRoomCallback(this));
        }
        // Shared images are sent here, without waiting for the messages or the add_room answer.
        sendSharedImages();
    }

    /** The room's info (list_room): resolves with the answer, rejects with it (or null) on an error. */
    Promise<JsonResponse, JsonResponse, Void> fetchRoomInfo() {
        // The deferred is settled by RoomInfoResultCallback, so loadChat can attach separate done
        // and fail callbacks through then().
        Deferred<JsonResponse, JsonResponse, Void> deferred = new DeferredObject<JsonResponse, JsonResponse, Void>();
        new ChatRoomSync(activity).fetchRoomInfo(ApiUrls.getListRoomUrl(activity, thread.getEntityID()),
                new RoomInfoResultCallback(this, deferred));
        return deferred.promise();
    }

    /** Loads the room's members: their roles for groups, their names and avatars for all rooms. */
    private void loadUsers() {
        // Private rooms take their user ids from the room id itself and fetch those users by id,
        // without a room request.
        if (ChatThreadHelper.isPrivateThread(thread)) {
            new UserApi(activity).fetchUserMap(StringUtils.join(ChatManager.parseThreadUserIds(thread.getEntityID())),
                    new UsersListener(this));
            return;
        }
        final RoomUserListCallback callback = new RoomUserListCallback(this);
        // Only a successful list_room_user answer reaches RoomUserListCallback; a failed request
        // leaves the members as they were.
        new HttpRequest(activity).request(ApiUrls.getListRoomUsersUrl(activity, thread.getEntityID(), 1, 100, false),
                new UsersResponse(callback));
    }

    /** Shows the stored messages of the room, then its latest ones from the chat service. */
    public void loadMessages() {
        // The full-screen loader shows only over an empty list, so a reload over shown messages
        // does not cover them.
        if (adapter.getItemCount() == 0) {
            fullLoadingView.setVisibility(View.VISIBLE);
        }
        // Stored messages are read on the io scheduler and shown on the main thread; the
        // subscription is bound to the fragment's lifecycle, and LocalMessagesSubscriber goes on
        // from there.
        messageLoader.loadMessages(thread, 0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<BMessage>>bindToLifecycle())
                .subscribe(new LocalMessagesSubscriber(this));
    }

    /** Starts over: the shown messages are dropped and loaded again. */
    void reloadChat() {
        // The timestamps are cleared with the list, so loadOlderMessages does not continue from
        // ranges that are no longer shown.
        messageTimestamps.clear();
        adapter.setMessages(new ArrayList<ChatMessageItem>());
        loadMessages();
    }

    private void loadRemoteMessages() {
        // Marked as syncing before the request, so updateMessages and canLoad start no second load
        // until the listener classes reset it.
        setSyncing(true);
        messageLoader.loadRemoteMessages(thread, 0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<List<BMessage>>bindToLifecycle())
                .subscribe(new RemoteMessagesSubscriber(this));
    }

    /** A page of older messages: stored ones when they join the loaded range, else from the service. */
    @SuppressWarnings("unchecked")
    private void loadOlderMessages() {
        // 0 means nothing is shown and no range is known, so the pull ends at once.
        long before = oldestLoadedTime();
        if (before == 0) {
            pullToRefreshLayout.refreshComplete();
            return;
        }
        // The remote page is the fallback: switchIfEmpty turns to it only when the stored step
        // emits nothing or LoadedRangeFilter rejects its page.
        Observable remote = messageLoader.loadRemoteMessages(thread, before - 1, PAGE_SIZE);
        // Both pages end just before the oldest message shown, which is not loaded again.
        Observable.just(Long.valueOf(before - 1))
                .flatMap(new LocalMessagesBeforeMapper(this))
                .filter(new LoadedRangeFilter(this))
                .switchIfEmpty(remote)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new LoadOlderMessagesSubscriber(this));
    }

    private long oldestLoadedTime() {
        // The last entry is the oldest bound of the oldest range; for example, ranges [5000, 4000,
        // 3000, 2000] give 2000.
        if (!messageTimestamps.isEmpty()) {
            return messageTimestamps.get(messageTimestamps.size() - 1).longValue();
        }
        // Without known ranges the first shown item is used, as the list is sorted oldest first;
        // an empty list gives 0.
        return adapter.getItemCount() > 0 ? adapter.getItem(0).getTime() : 0L;
    }

    /** Something was added to the room on the service: its latest messages are read again. */
    void updateMessages(Object key) {
        // Nothing happens before the room has loaded or while a latest-page load runs, so a burst
        // of changes starts only one load.
        if (chatLoaded && !isSyncing) {
            loadRemoteMessages();
        }
    }

    /** A message arrived in the open room: the empty tip goes and the room counts as read. */
    void refreshRoomStatus() {
        // No scroll happens here; adding the message to the list is left to the listener that
        // calls this.
        emptyTipLayout.setVisibility(View.GONE);
        markRead();
    }

    private void markRead() {
        String roomId = thread.getEntityID();
        // The read state goes three ways: the message loader, the saved read time for this room,
        // and the mark-room-read request.
        messageLoader.markThreadAsRead(roomId);
        PreferenceUtil.saveRoomReadTime(activity, roomId, System.currentTimeMillis());
        new ChatRequestSender(activity).sendMessage(ApiUrls.getMarkRoomReadUrl(activity, roomId));
    }

    /** Shows a page of messages among those shown, in time order, without repeats or blocked users. */
    private void showMessages(List<BMessage> loaded, boolean keepPosition) {
        // The map is keyed by keyOf, so a message loaded again replaces the shown copy instead of
        // appearing twice, and insertion order is kept for the stable sort below.
        LinkedHashMap<String, BMessage> byKey = new LinkedHashMap<String, BMessage>();
        for (ChatMessageItem item : adapter.getMessages()) {
            BMessage message = item.getMessage();
            byKey.put(keyOf(message), message);
        }
        int added = 0;
        for (BMessage message : loaded) {
            // Null entries, blocked senders and messages with status 1 are skipped; the status is
            // checked for null before it is compared.
            if (message == null || isBlocked(message)
                    || message.getStatus() != null && message.getStatus().intValue() == 1) {
                continue;
            }
            // Only new keys count, so a page that repeats shown messages adds 0 and leaves the
            // position where it was.
            if (byKey.put(keyOf(message), message) == null) {
                added++;
            }
        }
        List<BMessage> all = new ArrayList<BMessage>(byKey.values());
        Collections.sort(all, new DateOrder());
        // The first visible position is read before setMessages replaces the list.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        adapter.setMessages(adapter.convertMessages(all));
        if (keepPosition) {
            // Older messages land above the view, so the first visible item moves down by added;
            // for example, first visible 0 and 20 older messages scroll to 20, keeping the same
            // message on top. Math.max covers the -1 an empty list returns.
            layoutManager.scrollToPositionWithOffset(Math.max(0, firstVisible) + added, 0);
        } else if (adapter.getItemCount() > 0) {
            // Without keepPosition the list jumps to the newest message.
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private static String keyOf(BMessage message) {
        // A message without an entity id is keyed by its local id with a prefix; for example, id 7
        // gives local-7, which keeps it apart from plain service ids.
        return StringUtils.isEmpty(message.getEntityID()) ? "local-" + message.getId() : message.getEntityID();
    }

    /** Whether the message comes from a user the signed-in user blocked. */
    boolean isBlocked(BMessage message) {
        // A message with no sender is never treated as blocked.
        BUser sender = message.getSender();
        return sender != null && blockedUserIds.contains(sender.getEntityID());
    }

    // ---------------------------------------------------------------- replying

    /** Shows the input, the guest reply bar or the unpublished-room tip for the user and room. */
    void updateReplyState() {
        // The views are null until onCreateView has run, so an earlier call does nothing.
        if (guestReplyLayout == null) {
            return;
        }
        boolean forumChat = ChatThreadHelper.isForumChat(thread.getEntityID());
        // The guest bar replaces the input for a guest, for a forum chat without a forum account,
        // and while the forum login is needed.
        boolean guest = UserSession.getInstance().isGuest()
                || forumChat && !ChatThreadHelper.hasForumAccount(activity, String.valueOf(forumId))
                || needForumLogin;
        guestReplyLayout.setVisibility(guest ? View.VISIBLE : View.GONE);
        inputView.setVisibility(guest ? View.GONE : View.VISIBLE);
        sendButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        imageButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        // Once has_shown_unpublished_tip_in_chatroom plus the forum id is true, the tip stays
        // hidden for that forum.
        boolean tipShown = forum != null && PreferenceUtil.getPrefs(activity)
                .getBoolean("has_shown_unpublished_tip_in_chatroom" + forum.getId(), false);
        // The tip needs all of these: a forum chat, roomOption 0, a known forum and the tip not
        // shown before.
        unpublishedTipLayout.setVisibility(forumChat && roomOption == 0 && forum != null && !tipShown ? View.VISIBLE : View.GONE);
    }

    private void sendMessage() {
        // The text is trimmed, so whitespace-only input sends nothing and stays in the input.
        String text = inputView.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        // Text containing a link is not sent when canPostPicOrLink refuses, and it stays in the
        // input.
        if (Patterns.WEB_URL.matcher(text).find() && !ChatManager.canPostPicOrLink(activity)) {
            return;
        }
        // Type 0 is what this screen sets for text messages; image messages come from
        // ChatImageUploader.
        BMessage message = newMessage(0);
        message.setText(text);
        DaoCore.c(message);
        // The input is cleared and the message shown before sending, so the user sees it at once.
        inputView.setText("");
        addOwnMessage(message);
        // needsJoin asks the manager to join the room before sending; the outcome reaches
        // TextMessageSendCallback through SendResult.
        ChatManager.getInstance().resendMessage(needsJoin(), thread, message,
                new SendResult(new TextMessageSendCallback(this, message)));
    }

    private BMessage newMessage(int type) {
        BMessage message = new BMessage();
        // The entity id comes from the room's messages path before sending, so showMessages keys
        // this message by it rather than by its local id.
        message.setEntityID(FirebasePaths.getMessagesRef(thread.getEntityID(), thread.getType()).a().f());
        message.setThread(thread);
        message.setType(type);
        message.setSender(ChatManager.getInstance().getCurrentUser());
        message.setSenderName(UserSession.getInstance().getDisplayName());
        message.setDate(new Date());
        // Delivered starts at 1 while sending; onMessageSent sets 0 and onMessageFailed sets 2.
        message.setDelivered(1);
        message.setIsRead(true);
        // In a forum chat, the sender's forum user id and name come from the forum status, when
        // one is loaded for forumId.
        ForumStatus status = forumId != 0 ? ConversationManager.getInstance().getForumStatus(forumId) : null;
        if (status != null && ChatThreadHelper.isForumChat(thread.getEntityID())) {
            message.setForumUid(status.getUserId());
            message.setForumUserName(status.getCurrentUserName());
        }
        return message;
    }

    /** A user outside the room (not a 1to1 room) joins it before the message goes out. */
    private boolean needsJoin() {
        return !"1to1".equals(thread.getType()) && !thread.getInRoom();
    }

    private void addOwnMessage(BMessage message) {
        emptyTipLayout.setVisibility(View.GONE);
        // The list scrolls to the new last item, so the own message is always in view, even if the
        // user had scrolled up.
        adapter.addMessage(message);
        messageList.scrollToPosition(adapter.getItemCount() - 1);
        AppUtil.saveThreadMessage(thread.getEntityID(), message);
    }

    /** A message was sent (or came back from the service): shown as sent. */
    private void onMessageSent(BMessage message) {
        // A success without a message changes nothing.
        if (message == null) {
            return;
        }
        message.setDelivered(0);
        DaoCore.c(message);
        adapter.addMessage(message);
    }

    /** A message could not be sent: shown as failed (a tap offers to resend it). */
    private void onMessageFailed(BMessage message) {
        // Delivered 2 marks the failure in the list, and a short network error toast follows.
        message.setDelivered(2);
        DaoCore.c(message);
        adapter.addMessage(message);
        Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    /** Picks an image to send: from the gallery or the camera, once storage may be used. */
    void requestPickImage() {
        if (!ChatManager.canPostPicOrLink(activity)) {
            return;
        }
        // Without storage permission the request stops here; after a grant with REQUEST_STORAGE,
        // onRequestPermissionsResult opens the dialog.
        if (!StringUtils.checkStoragePermission(activity, this)) {
            return;
        }
        imageUploader().showUploadSourceDialog(this);
    }

    private ChatImageUploader imageUploader() {
        // Created once and reused, so the source dialog, the gallery and camera results and the
        // permission result share one uploader.
        if (imageUploader == null) {
            imageUploader = new ChatImageUploader(activity, thread, userStatus);
        }
        return imageUploader;
    }

    private void sendImage(Uri uri, String path) {
        ChatImageUploader uploader = imageUploader();
        // An image that fails validation is not sent and adds no message.
        if (!uploader.validateImage(uri, path)) {
            return;
        }
        BMessage message = uploader.createImageMessage();
        addOwnMessage(message);
        uploader.sendImageMessage(message, new ImageMessageSendCallback(this));
    }

    /**
     * Pastes the clipboard's text into the input; a link is pasted only when the user may post
     * links. Returns whether the clipboard held text.
     */
    boolean pasteFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // No clipboard service, an empty clip or a first item without text all give false.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return false;
        }
        CharSequence text = clip.getItemAt(0).getText();
        // A link that may not be posted is dropped, but true is still returned.
        if (Patterns.WEB_URL.matcher(text).find() && !ChatManager.canPostPicOrLink(activity)) {
            return true;
        }
        // Selection bounds can be -1 without a cursor, so they are raised to 0 and ordered; for
        // example, a selection dragged from 8 back to 3 replaces 3 to 8.
        int start = Math.max(inputView.getSelectionStart(), 0);
        int end = Math.max(inputView.getSelectionEnd(), 0);
        inputView.getText().replace(Math.min(start, end), Math.max(start, end), text);
        return true;
    }

    /** The guest reply bar: sign up, sign in to the forum, or join the room. */
    private void onGuestReplyClicked() {
        // The checks go in order: a guest is sent to sign up, a forum chat without a forum account
        // to the forum login, anyone else joins the room.
        if (UserSession.getInstance().isGuest()) {
            new JoinLauncher(activity, "data_from_chat").launchJoin();
        } else if (ChatThreadHelper.isForumChat(thread.getEntityID())
                && !ChatThreadHelper.hasForumAccount(activity, String.valueOf(forumId))) {
            setNeedForumLogin(true);
        } else {
            new RoomApi(activity).addRoom(forumId != 0 ? String.valueOf(forumId) : null, thread.getEntityID(),
                    new GuestJoinRoomCallback(this));
        }
    }

    /** The room needs the forum account: the forum is found and its login shown. */
    private void setNeedForumLogin(boolean need) {
        needForumLogin = need;
        // The reply state follows the flag at once, before the forum has loaded.
        updateReplyState();
        if (!need) {
            return;
        }
        // With a forum object its login loads directly; with only an id, the forum is first
        // fetched from the forum list while the full loader shows.
        if (forum != null) {
            ConversationManager.getInstance().loadForum(activity, forum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<ForumStatus>bindToLifecycle())
                    .subscribe(new ForumLoginSubscriber(this));
        } else if (forumId != 0) {
            fullLoadingView.setVisibility(View.VISIBLE);
            new ForumListLoader(activity).loadForums(Arrays.asList(String.valueOf(forumId)), null, new LoginForumListCallback(this));
        }
    }

    /** The room's info arrived: its settings are stored and the reply state follows them. */
    private void applyRoomInfo(JsonResponse response) {
        // An error answer or one without data changes nothing, and roomOption keeps its value.
        if (response == null || response.getData() == null) {
            return;
        }
        ChatRoomListBean bean = ChatManager.parseChatRoom(response.getData());
        // ChatThreads.convertRoom receives the bean only when it has a room id; the room option is
        // applied in either case.
        if (!StringUtils.isEmpty(bean.getRoomId())) {
            ChatThreads.convertRoom(bean);
        }
        roomOption = bean.getRoomOption();
        // The option is also set on the room, which is where onCreate reads roomOption from the
        // next time.
        thread.setRoomOption(roomOption);
        DaoCore.c(thread);
        updateReplyState();
    }

    private void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    private boolean canLoad(boolean newer) {
        // Nothing loads while syncing, before the adapter exists or with an empty list; an older
        // page also waits for a running pull, a newer one does not. For example, during a pull
        // canLoad(true) is true and canLoad(false) is false.
        if (isSyncing || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        return newer || !pullToRefreshLayout.isRefreshing();
    }

    /** After the latest messages: the room counts as read and a message asked for is shown. */
    private void afterRemoteLoad() {
        markRead();
        if (StringUtils.isEmpty(chatMsgId)) {
            return;
        }
        // The message asked for by id is looked for among the shown items and scrolled to; the id
        // is cleared whether it was found or not, so later loads do not jump again.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (chatMsgId.equals(adapter.getItem(i).getEntityId())) {
                messageList.scrollToPosition(i);
                break;
            }
        }
        chatMsgId = null;
    }

    // ---------------------------------------------------------------- screen

    /** Back closes the room. */
    void handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group 0 is removed first, so the settings entry is not added twice when the menu is
        // built again.
        menu.removeGroup(0);
        menu.add(0, MENU_SETTINGS, 0, R.string.chatroom_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            Intent intent = new Intent(activity, ChatRoomInfoActivity.class);
            // The room and chat bean go to the settings screen under the same names as this
            // fragment's arguments.
            intent.putExtra("bthread", thread);
            intent.putExtra("tapachatbean", chatBean);
            intent.putExtra("open", 1);
            startActivityForResult(intent, REQUEST_SETTINGS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen answers with its own codes, and 1 is not RESULT_OK (-1), so it is
        // handled before the RESULT_OK check.
        if (requestCode == REQUEST_SETTINGS) {
            // 1: the room was left or its messages cleared.
            if (resultCode == 1) {
                activity.finish();
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The gallery returns an Image under "image" in the extras; without it nothing is sent.
        if (requestCode == REQUEST_GALLERY && data != null && data.getExtras() != null) {
            Image image = (Image) data.getExtras().get("image");
            if (image != null) {
                sendImage(Uri.fromFile(new File(image.getPath())), image.getPath());
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera returns no data, so the path comes from AccountCache.
            String path = AccountCache.getCameraImagePath(activity);
            sendImage(Uri.fromFile(new File(path)), path);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED; only the first result is checked.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == 0) {
            imageUploader().showUploadSourceDialog(this);
        }
    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Events can arrive before onCreate has set the room; nothing happens then.
        if (thread == null) {
            return;
        }
        // Clearing all messages of this room, matched by thread id, reloads the list; a reconnect
        // loads the latest page only once the room has loaded.
        if ("clear_chatroom_all_messages".equals(event.getName())
                && thread.getEntityID().equals(event.getString("threadid"))) {
            reloadChat();
        } else if ("reconnect_firebase".equals(event.getName()) && chatLoaded) {
            updateMessages(null);
        }
    }

    // ---------------------------------------------------------------- steps of the listener classes

    static void sendMessage(ChatRoomFragment fragment) {
        // Static entry points let the package's listener classes run private steps, holding only a
        // reference to the fragment.
        fragment.sendMessage();
    }

    static void onMessageSent(ChatRoomFragment fragment, BMessage message) {
        fragment.onMessageSent(message);
    }

    static void onMessageFailed(ChatRoomFragment fragment, BMessage message, com.braunster.chatsdk.c.a_2 error) {
        // Only the message is passed on; the failure is shown the same way whatever the error.
        fragment.onMessageFailed(message);
    }

    static void applyRoomInfo(ChatRoomFragment fragment, JsonResponse response) {
        fragment.applyRoomInfo(response);
    }

    @SuppressWarnings("unchecked")
    static void showLatestMessages(ChatRoomFragment fragment, List messages) {
        // false scrolls to the newest message once the page is shown.
        fragment.showMessages((List<BMessage>) messages, false);
    }

    static void setGoogleAvailable(ChatRoomFragment fragment, boolean available) {
        // The only place where googleAvailable changes.
        fragment.googleAvailable = available;
    }

    @SuppressWarnings("unchecked")
    static void showOlderMessages(ChatRoomFragment fragment, List messages) {
        // true keeps the message the user was reading in place while the older page goes above it.
        fragment.showMessages((List<BMessage>) messages, true);
    }

    static void setNeedForumLogin(ChatRoomFragment fragment, boolean need) {
        fragment.setNeedForumLogin(need);
    }

    static boolean canLoad(ChatRoomFragment fragment, boolean newer) {
        // newer is true for loads toward the newest messages, false for older pages.
        return fragment.canLoad(newer);
    }

    static void setSyncing(ChatRoomFragment fragment, boolean syncing) {
        fragment.setSyncing(syncing);
    }

    static void onGuestReplyClicked(ChatRoomFragment fragment) {
        fragment.onGuestReplyClicked();
    }

    static void hideFullLoading(ChatRoomFragment fragment) {
        // The full loader is hidden directly, without touching the other layouts.
        fragment.fullLoadingView.setVisibility(View.GONE);
    }

    static void loadChat(ChatRoomFragment fragment) {
        fragment.loadChat();
    }

    static void loadOlderMessages(ChatRoomFragment fragment) {
        fragment.loadOlderMessages();
    }

    static void loadRemoteMessages(ChatRoomFragment fragment) {
        fragment.loadRemoteMessages();
    }

    static void afterRemoteLoad(ChatRoomFragment fragment) {
        fragment.afterRemoteLoad();
    }

    // ---------------------------------------------------------------- helpers

    /** Messages by time, oldest first. */
    private static final class DateOrder implements Comparator<BMessage> {
        @Override
        public int compare(BMessage first, BMessage second) {
            // A message without a date counts as time 0, so it sorts before all dated ones; equal
            // times keep their merge order because Collections.sort is stable.
            long a = first.getDate() == null ? 0 : first.getDate().getTime();
            long b = second.getDate() == null ? 0 : second.getDate().getTime();
            // The times are compared, not subtracted, so times far apart cannot overflow an int
            // result.
            return a < b ? -1 : a == b ? 0 : 1;
        }
    }

    /** The outcome of a send, handed to the room's SendMessageCallback. */
    private static final class SendResult implements ResendCallback {
        private final SendMessageCallback callback;

        SendResult(SendMessageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResendSuccess(BMessage message) {
            // A success goes to onMessageReceived with the sent message.
            callback.onMessageReceived(message);
        }

        @Override
        public void onResendFailed(com.braunster.chatsdk.c.a_2 error) {
            // A failure goes to onMessageStatusChanged with the error as it came.
            callback.onMessageStatusChanged(error);
        }
    }

    /** The answer of list_room_user, handed to the room's UserListCallback. */
    private static final class UsersResponse extends HttpCallback {
        private final RoomUserListCallback callback;

        UsersResponse(RoomUserListCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Object json) {
            // A failed request or an answer that does not parse never reaches the callback.
            JsonResponse response = JsonResponse.parse(json);
            if (response != null && response.isSuccess()) {
                callback.onUsersResponse(response);
            }
        }
    }

    /** Long press on the input pastes the clipboard, when the room allows it. */
    private static final class PasteListener implements View.OnLongClickListener {
        private final com.syledor.tapatalkpro.view.ChatInputCallback input;

        PasteListener(com.syledor.tapatalkpro.view.ChatInputCallback input) {
            this.input = input;
        }

        @Override
        public boolean onLongClick(View view) {
            // true consumes the long press when the input is enabled; otherwise the EditText
            // handles it as usual.
            return input.isInputEnabled();
        }
    }

    /** Scrolled to the newest message: the room counts as read. */
    private static final class NewestScrollListener extends RecyclerView.OnScrollListener {
        private final ChatRoomFragment fragment;
        private final com.syledor.tapatalkpro.view.ChatInputCallback input;

        NewestScrollListener(ChatRoomFragment fragment) {
            this.fragment = fragment;
            // The listener builds its own RoomInputCallback, so it reads the input state the same
            // way PasteListener does.
            this.input = new RoomInputCallback(fragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The check runs only when scrolling stops and the input callback allows newer loads.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || !input.canLoadNewer()) {
                return;
            }
            // The last item in view means the newest message is on screen; for example, with 30
            // items the last visible position must be 29.
            if (fragment.layoutManager.findLastVisibleItemPosition() >= fragment.adapter.getItemCount() - 1) {
                fragment.markRead();
            }
        }
    }
}
