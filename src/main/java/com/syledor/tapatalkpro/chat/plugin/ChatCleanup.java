/*
 * Keeps the chat session's registry of attached database listeners and registered Event objects,
 * and passes incoming changes on to those events. Each subscribe method records a ListenerBinding
 * in subscriptions under a prefixed key and uses an id list to skip repeat calls. Its matching
 * remove method looks the key up, calls syncListener on it and drops both entries. Listeners post
 * to the shared MessageHandler, which calls the notify methods and dispatchMessage on the main
 * thread; these walk the events map and hand each change to matching events or to all of them.
 * a(BUser) undoes everything at sign-out, and resetInstance makes the next getInstance start
 * empty.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.SharedPreferences;
import android.os.Handler;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.events.Event;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.plugin.firebase.BlockedUserListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ChatMessageListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ChatUser;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirebaseThread;
import com.syledor.tapatalkpro.chat.plugin.firebase.FirstLoginListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.FriendsListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadLoadListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.ThreadUpdateListener;
import com.syledor.tapatalkpro.chat.plugin.firebase.UserMetaListener;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.jdeferred.Deferred;

public final class ChatCleanup extends com.braunster.chatsdk.network.events.a_2 {
    private static ChatCleanup instance;
    /**
     * Registered events keyed by their b() value. a(Event) calls a() on any earlier event under
     * the same key and replaces it, and e(id) removes one.
     */
    private ConcurrentHashMap<String, Event> events = new ConcurrentHashMap<>();
    /**
     * Room ids whose meta listener is registered. isMetaPending checks this list, and RoomSyncTask
     * uses that check to skip rooms already being loaded.
     */
    private List<String> pendingMetaIds = new ArrayList<>();
    /**
     * Guard lists, one per subscribe method: userIds for a(roomId, roomType), threadIds for the
     * first-messages listener and roomMetaIds for the roomsUpdated listener. An id stays listed
     * until its matching remove method runs, so a second subscribe call for it returns early.
     */
    private List<String> userIds = new ArrayList<>();
    private List<String> threadIds = new ArrayList<>();
    private List<String> roomIds = new ArrayList<>();
    private List<String> roomMetaIds = new ArrayList<>();
    private List<String> pendingMessageIds = new ArrayList<>();
    /**
     * Bindings by key: 'blocker_' or 'friends_' plus a user id; 'user_', 'msg_first' or
     * 'user_meta_' plus a room id; and the bare room id for a room's meta listener. createTask and
     * putTask write here.
     */
    public ConcurrentHashMap<String, ListenerBinding> subscriptions = new ConcurrentHashMap<>();
    /**
     * Id of the user whose listeners are running. a(BUser) resets it to empty, so
     * startUserListeners will accept the same user again.
     */
    private String currentUserId = "";
    private com.google.firebase.database.d rootRef = null;
    private BlockedUserListener blockerListener = null;
    private FriendsListener friendsListener = null;
    private ChatMessageListener userSyncListener = null;
    private com.google.firebase.database.m userSyncQuery = null;

    /**
     * Main-thread handler passed to every listener created here; it holds only a weak reference
     * back to this object.
     */
    public final MessageHandler handler = new MessageHandler(this);
    /**
     * A single RoomsListener serves both the user's rooms and the public rooms, so a(BUser)
     * detaches it from both by passing this same instance.
     */
    private com.google.firebase.database.a_2 roomsListener = new RoomsListener(this);
    /**
     * Read by DeletedMessagesTask and RoomSyncTask for the last deleted message id saved per room.
     */
    SharedPreferences preferences;

    /**
     * Builds a binding for the listener and path and records it under id. Any earlier binding
     * under that id is replaced without being passed to syncListener.
     */
    private ListenerBinding createTask(String id, String path, ChatEventListener listener) {
        ListenerBinding task = ListenerBinding.create(listener, path);
        putTask(id, task);
        return task;
    }

    private ChatCleanup() {
        // Wraps these guard lists in synchronized views; pendingMessageIds stays a plain list.
        this.pendingMetaIds = Collections.synchronizedList(this.pendingMetaIds);
        this.userIds = Collections.synchronizedList(this.userIds);
        this.threadIds = Collections.synchronizedList(this.threadIds);
        this.roomIds = Collections.synchronizedList(this.roomIds);
        this.roomMetaIds = Collections.synchronizedList(this.roomMetaIds);

        // The preferences are fetched once, from the application context, when the instance is
        // built.
        preferences = PreferenceUtil.getPreferences(TapatalkApp.getInstance().getApplicationContext());
    }

    /**
     * Creates the instance lazily on the first call and again after resetInstance; nothing from
     * the old instance carries over.
     */
    public static ChatCleanup getInstance() {
        if (instance == null) {
            instance = new ChatCleanup();
        }
        return instance;
    }

    /**
     * Only drops the static reference. resetInstance detaches nothing itself, so listeners
     * attached by the old instance stay attached unless a(BUser) or stopListeners ran first.
     */
    public static void resetInstance() {
        instance = null;
    }


    /**
     * Asks the chat SDK's network layer for the current user's entity id on each call, rather than
     * reading currentUserId.
     */
    private static String getCurrentUserId() {
        return com.braunster.chatsdk.network.b.a().b().a().getEntityID();
    }


    @Override
    public Handler a() {
        return handler;
    }

    @Override
    public void a(BUser user) {
        // The blocker and friends bindings are looked up with the id the SDK reports now. It must
        // equal the id startUserListeners stored them under, or they are not found here.
        ListenerBinding binding = null;
        binding = this.subscriptions.get("blocker_".concat(getCurrentUserId()));
        if (binding != null)
            binding.syncListener();
        this.blockerListener = null;

        binding = this.subscriptions.get("friends_".concat(getCurrentUserId()));
        if (binding != null)
            binding.syncListener();
        this.friendsListener = null;

        // Each of the user's threads is wrapped in a FirebaseThread and run through
        // removeFromServer, unsubscribeThread and removeListeners, in that order.
        Iterator<BThread> threadIterator = user.getThreads().iterator();
        while (threadIterator.hasNext()) {
            BThread thread = threadIterator.next();
            FirebaseThread firebaseThread = new FirebaseThread(thread);
            firebaseThread.removeFromServer();
            firebaseThread.unsubscribeThread();
            firebaseThread.removeListeners();
        }
        // UserCleanupTask is handed to the shared pool before the pool's shutdown call further
        // below.
        ChatThreadPool.getInstance().execute(new UserCleanupTask(this, user));
        if ((com.braunster.chatsdk.network.b.a().b() instanceof AuthAdapter)) {
            AuthAdapter authAdapter = (AuthAdapter) com.braunster.chatsdk.network.b.a().b();
            ChatUser.forUser(user).getPushChannel();
            authAdapter.logout();
        }
        // Detaches roomsListener from the rooms of currentUserId, so this must run before the id
        // is cleared.
        FirebasePaths.getUserRef(this.currentUserId).a("rooms").b(this.roomsListener);
        this.currentUserId = "";
        FirebasePaths.getPublicRoomRef().b(this.roomsListener);
        // Every binding still in subscriptions goes through syncListener before the map is
        // cleared, including the blocker and friends bindings handled above.
        Iterator keyIterator = this.subscriptions.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            ListenerBinding listenerBinding = this.subscriptions.get(key);
            if (listenerBinding != null) {
                listenerBinding.syncListener();
            }
        }
        ChatThreadPool.getInstance().shutdown();
        this.subscriptions.clear();
        // Each registered event gets a() before the map is emptied. Every guard list is then
        // cleared so later subscribe calls are not skipped.
        Iterator eventIterator = this.events.values().iterator();
        while (eventIterator.hasNext()) {
            Event event = (Event) eventIterator.next();
            if (event != null) {
                event.a();
            }
        }
        this.events.clear();
        this.pendingMetaIds.clear();
        this.roomIds.clear();
        this.roomMetaIds.clear();
        this.threadIds.clear();
        this.userIds.clear();
        this.pendingMessageIds.clear();
    }

    @Override
    public void a(Event event) {
        // put returns the event previously stored under the same b() key, and that event gets a(),
        // so only the newest stays registered. A null b() value makes the concurrent map throw.
        Event oldE = this.events.put(event.b(), event);
        if (oldE != null)
            oldE.a();
    }

    /**
     * Only the first listener is attached; later calls are ignored until stopListeners clears the
     * stored pair. Query and listener are kept together so the same query detaches them.
     */
    public void attachUserSyncListener(com.google.firebase.database.m query, ChatMessageListener listener) {
        if (userSyncListener == null) {
            userSyncListener = listener;
            userSyncQuery = query;
            query.a((com.google.firebase.database.s) listener);
        }
    }

    public void addListener(com.google.firebase.database.m query, ChatMessageListener listener) {
        attachUserSyncListener(query, listener);
    }

    /**
     * Starts the signed-in user's listeners (once per user): the user's rooms and the public
     * rooms, each synced by RoomsListener, and the user's blocked users and friends.
     */
    public synchronized void startUserListeners(String userId) {
        // A repeated call for the running user does nothing. The id is also rejected when
        // com.braunster.chatsdk.a_2.a(userId) is true.
        if (com.braunster.chatsdk.a_2.a(userId) || userId.equals(this.currentUserId)) {
            return;
        }
        // The id is stored before anything is attached; a(BUser) reads it to detach roomsListener
        // from this user's rooms.
        this.currentUserId = userId;
        FirebasePaths.getUserRef(userId).a("rooms").a(this.roomsListener);
        FirebasePaths.getPublicRoomRef().a(this.roomsListener);

        BUser user = DaoCore.a(BUser.class, userId);
        com.google.firebase.database.d blockedRef = FirebasePaths.getUserRef(userId).a("blocked");
        this.blockerListener = new BlockedUserListener(user, this.handler);
        // Keyed 'blocker_' plus userId, the key a(BUser) later rebuilds from the SDK's current id.
        ListenerBinding blocked = createTask("blocker_" + userId, blockedRef.toString(), this.blockerListener);
        blockedRef.a((com.google.firebase.database.a_2) blocked.getListener());

        com.google.firebase.database.d friendsRef = FirebasePaths.getUserRef(userId).a("friends");
        this.friendsListener = new FriendsListener(userId, this.handler);
        ListenerBinding friends = createTask("friends_" + userId, friendsRef.toString(), this.friendsListener);
        friendsRef.a((com.google.firebase.database.a_2) friends.getListener());
    }

    /** Detaches the inbox's last-message listener of the signed-out user. */
    public static void stopListeners() {
        // Does nothing when there is no instance or no user-sync listener. Otherwise it detaches
        // through the stored query and clears both fields, so attachUserSyncListener can take a
        // new pair.
        if (instance != null && instance.userSyncListener != null) {
            instance.userSyncQuery.c((com.google.firebase.database.s) instance.userSyncListener);
            instance.userSyncListener = null;
            instance.userSyncQuery = null;
        }
    }

    /** Forgets every listener record, so the next sign-in starts from a new manager. */
    public static void clearListeners() {
        resetInstance();
    }

    @Override
    public void a(String roomId) {
        // Reverses a(roomId, deferred): the 'user_meta_' binding is synced and removed and the id
        // leaves roomMetaIds, so that listener can be attached again.
        ListenerBinding task = this.subscriptions.get("user_meta_" + roomId);
        if (task != null) {
            task.syncListener();
        }
        this.subscriptions.remove("user_meta_" + roomId);
        this.roomMetaIds.remove(roomId);
    }

    public void putTask(String id, ListenerBinding task) {
        this.subscriptions.put(id, task);
    }

    @Override
    public void a(String roomId, String roomType) {
        // The guard is keyed on roomId. b(roomId) removes both the id and the "user_" binding.
        if (this.userIds.contains(roomId))
            return;

        this.userIds.add(roomId);
        com.google.firebase.database.d usersMetaRef = FirebasePaths.getRoomRef(roomId, roomType).a("usersMeta");
        // The listener receives currentUserId as it is at this moment, which is empty if
        // startUserListeners has not run.
        UserMetaListener listener = UserMetaListener.create(this.currentUserId, roomId, this.handler);
        ListenerBinding binding = createTask("user_" + roomId, usersMetaRef.toString(), listener);
        usersMetaRef.a((com.google.firebase.database.a_2) binding.getListener());
    }

    @Override
    public void a(String roomId, String roomType, Deferred<BThread, Void, Void> deferred) {
        // A room that is already being listened to resolves the deferred with null at once and
        // attaches nothing.
        if (this.threadIds.contains(roomId)) {
            deferred.resolve(null);
            return;
        }

        if (!threadIds.contains(roomId))
            this.threadIds.add(roomId);

        final com.google.firebase.database.d path = FirebasePaths.getRoomRef(roomId, roomType).a("messages");
        final BThread thread = DaoCore.a(BThread.class, roomId);
        FirstLoginListener listener = new FirstLoginListener(this.handler, roomId, roomType, deferred);
        com.google.firebase.database.m query = path.g().a(10);
        // The key uses the BThread's entity id, while c(roomId) removes 'msg_first' plus roomId.
        // The two match only when that entity id equals roomId.
        ListenerBinding binding = createTask("msg_first" + thread.getEntityID(),
                query.h().toString(), listener);
        query.a((com.google.firebase.database.s) binding.getListener());
        Logger.d("chatfirst", "messageon called " + roomId);
    }

    @Override
    public void a(String roomId, Deferred<Void, Void, Void> deferred) {
        // A repeated room resolves the deferred with null immediately; the binding is keyed
        // 'user_meta_' plus roomId for a(roomId) to remove.
        if (roomMetaIds.contains(roomId)) {
            deferred.resolve(null);
            return;
        }
        roomMetaIds.add(roomId);
        com.google.firebase.database.d roomsUpdatedRef = FirebasePaths.getUserRef(roomId).a("meta").a("roomsUpdated");
        ThreadUpdateListener listener = new ThreadUpdateListener(roomId, deferred, this.handler);
        ListenerBinding task = createTask("user_meta_" + roomId, roomsUpdatedRef.toString(), listener);
        roomsUpdatedRef.a((com.google.firebase.database.s) task.getListener());
    }

    /**
     * An event receives the message when a_2.b(event.c()) is false, or when the message has no
     * thread or thread id, or when the thread's entity id equals event.c(). For example, an event
     * whose c() is 't1' with a_2.b true gets messages of thread 't1' and skips those of 't2'.
     * Events of type network.events.b first get a MessageEvent with the message id. Returns false
     * in every case.
     */
    public boolean dispatchMessage(BMessage message) {
        for (Event event : events.values()) {
            if (event != null) {
                if ((!com.braunster.chatsdk.a_2.b(event.c())) || (message.getThread() == null) || (message.getThread().getEntityID() == null) || (message.getThread().getEntityID().equals(event.c()))) {
                    if ((event instanceof com.braunster.chatsdk.network.events.b))
                        ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.MessageEvent, message.getEntityID());
                    event.a(message);
                }
            }
        }
        return false;
    }

    @Override
    public void b(String userId) {
        // Reverses a(roomId, roomType): the 'user_' binding is synced and removed and the id
        // leaves userIds, so usersMeta can be listened to again.
        ListenerBinding task = this.subscriptions.get("user_" + userId);
        if (task != null) {
            task.syncListener();
        }
        this.subscriptions.remove("user_" + userId);
        this.userIds.remove(userId);
    }

    @Override
    public void b(String roomId, String roomType, final Deferred<BThread, Void, Void> deferred) {
        // A room whose meta listener is already pending resolves with null. The binding is stored
        // under the bare roomId, which d(id) removes along with the pendingMetaIds entry.
        if (isMetaPending(roomId)) {
            deferred.resolve(null);
            return;
        }
        pendingMetaIds.add(roomId);
        com.google.firebase.database.d metaRef = FirebasePaths.getRoomRef(roomId, roomType).a("meta");
        ListenerBinding task = createTask(roomId, metaRef.toString(), new ThreadLoadListener(roomId, this.handler, deferred));

        metaRef.a((com.google.firebase.database.s) task.getListener());
    }

    /**
     * Sends a FollwerEvent with the user's id to every event of type network.events.b; a null user
     * sends nothing. Returns false in every case.
     */
    public boolean notifyFollowerChanged(BUser user) {
        if (user != null) {
            Iterator<Event> eventIterator = this.events.values().iterator();
            while (eventIterator.hasNext()) {
                Event event = eventIterator.next();
                if ((event != null) && ((event instanceof com.braunster.chatsdk.network.events.b))) {
                    ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.FollwerEvent, user.getEntityID());
                }
            }
        }
        return false;
    }

    /**
     * An event gets the ThreadEvent when a_2.b is false for its c() value or for threadId, or when
     * the two are equal.
     */
    public boolean notifyThreadEvent(String threadId, String userId) {
        for (Event event : events.values()) {
            if ((event != null) && (
                    (!com.braunster.chatsdk.a_2.b(event.c())) || (!com.braunster.chatsdk.a_2.b(threadId)) || (event.c().equals(threadId)))) {
                if ((event instanceof com.braunster.chatsdk.network.events.b))
                    ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.ThreadEvent, threadId);
            }
        }
        return false;
    }

    @Override
    public void c(String roomId) {
        // Reverses the first-messages listener: 'msg_first' plus roomId is synced and removed, and
        // the room is dropped from ChatManager's plugin map and from threadIds.
        ListenerBinding task = this.subscriptions.get("msg_first" + roomId);
        if (task != null) {
            task.syncListener();
        }
        this.subscriptions.remove("msg_first" + roomId);
        ChatManager.getInstance().getPluginMap().remove(roomId);

        this.threadIds.remove(roomId);
    }

    /**
     * Uses the same filter as notifyThreadEvent, with the user's entity id in place of the thread
     * id; a null user returns false without notifying anyone.
     */
    public boolean notifyUserDetailsChanged(BUser user) {
        if (user == null)
            return false;
        Iterator<Event> eventIterator = this.events.values().iterator();
        while (eventIterator.hasNext()) {
            Event event = eventIterator.next();
            if ((event != null) && (
                    (!com.braunster.chatsdk.a_2.b(event.c())) || (!com.braunster.chatsdk.a_2.b(user.getEntityID())) || (event.c().equals(user.getEntityID())))) {
                if ((event instanceof com.braunster.chatsdk.network.events.b))
                    ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.UserDetailsEvent, user.getEntityID());
            }
        }
        return false;
    }

    @Override
    public void d(String id) {
        // Reverses b(roomId, roomType, deferred): the binding under the bare id is synced and
        // removed and the id leaves pendingMetaIds, so isMetaPending turns false.
        ListenerBinding task = this.subscriptions.get(id);
        if (task != null) {
            task.syncListener();
        }
        this.subscriptions.remove(id);
        this.pendingMetaIds.remove(id);
    }

    /**
     * Unlike notifyFollowerChanged, this sends a FollwerEvent without any id to every event of
     * type network.events.b.
     */
    public boolean notifyFollowersChanged() {
        for (Event event : events.values()) {
            if ((event != null) && ((event instanceof com.braunster.chatsdk.network.events.b))) {
                ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.FollwerEvent);
            }
        }
        return false;
    }

    public void notifyFriendsChanged() {
        for (Event event : events.values()) {
            if ((event != null) && ((event instanceof com.braunster.chatsdk.network.events.b))) {
                ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.FriendsChangeEvent);
            }
        }
    }

    @Override
    public boolean e(String id) {
        if (com.braunster.chatsdk.a_2.a(id)) {
            return false;
        }
        Event event = this.events.remove(id);
        if (event != null) {
            event.a();
        }
        return event != null;
    }

    public void notifyBlockedChanged() {
        for (Event event : events.values()) {
            if ((event != null) && ((event instanceof com.braunster.chatsdk.network.events.b))) {
                ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.BlockedChangedEvent);
            }
        }
    }

    /**
     * Skips events whose c() value names a different id; notifyThreadAdded below applies the same
     * filter with ThreadAddedEvent.
     */
    public boolean notifyThreadChanged(String id) {
        for (Event event : events.values()) {
            if ((event != null)
                    && ((!com.braunster.chatsdk.a_2.b(event.c())) || (id.equals(event.c())))) {
                if ((event instanceof com.braunster.chatsdk.network.events.b))
                    ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.ThreadEvent, id);
            }
        }
        return false;
    }

    public boolean notifyThreadAdded(String id) {
        for (Event event : events.values()) {
            if ((event != null)
                    && ((!com.braunster.chatsdk.a_2.b(event.c())) || (id.equals(event.c())))) {
                if ((event instanceof com.braunster.chatsdk.network.events.b))
                    ((com.braunster.chatsdk.network.events.b) event).a(Event.Type.ThreadAddedEvent, id);
            }
        }
        return false;
    }

    /**
     * True from the time b(roomId, roomType, deferred) registers a meta listener for the id until
     * d(id) runs.
     */
    public boolean isMetaPending(String id) {
        return this.pendingMetaIds.contains(id);
    }
}
