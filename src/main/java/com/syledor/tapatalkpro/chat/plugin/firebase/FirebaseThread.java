/*
 * Wraps a local BThread as a chat entity under "rooms" and links it to the remote database and the
 * network layer. Remote data reaches the row through updateFromMap, which copies only correctly
 * typed, accepted fields and then stores the entity with DaoCore.c. sendMessage writes one message
 * map to two locations, and only the first write decides its promise. Loading, fetching users,
 * subscribing and removal pass the id read at construction to the network layer, and deleteThread
 * combines several of these with local deletes for threads that are not public.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import org.jdeferred.android.AndroidExecutionScope;

import com.braunster.chatsdk.dao.BLinkData;
import com.braunster.chatsdk.dao.BLinkDataDao;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.ExecutorDeferred;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class FirebaseThread extends ChatEntity<BThread> {
    /**
     * thread and entity point to the same BThread; the setters go through thread, while
     * updateFromMap and deleteThread use entity.
     */
    private BThread thread;

    public FirebaseThread(final BThread thread) {
        super();
        this.entity = thread;
        this.entityId =  thread.getEntityID();
        this.thread = thread;
        this.path = "rooms";
    }

    public FirebaseThread(final String entityId) {
        this(DaoCore.a(BThread.class, entityId));
    }

    public final Promise<BThread, Void, Void> loadThread() {
        // loadThread and fetchUsers both create their deferred with
        // AndroidExecutionScope.BACKGROUND and leave settling it to the network layer.
        final Deferred<BThread, Void, Void> deferred = new ExecutorDeferred<BThread, Void, Void>(
                AndroidExecutionScope.BACKGROUND);
        com.braunster.chatsdk.network.b.a().b().b().b(entityId, thread.getType(), deferred);
        return deferred.promise();
    }

    public final Promise<Void, com.braunster.chatsdk.c.a_2, Void> sendMessage(final BMessage message, final String type) {
        final Deferred<Void, com.braunster.chatsdk.c.a_2, Void> deferred = new DeferredObject<Void, com.braunster.chatsdk.c.a_2, Void>();
        final com.google.firebase.database.d messageRef =  FirebasePaths.messageRef(entity.getEntityID(), type);
        final com.google.firebase.database.d threadMessageRef = FirebasePaths.threadMessageRef(entity.getEntityID(), type);

        // Reusing FirebaseMessage.toMap keeps the field names the same as a single-message send;
        // "msgid" is added so FirebaseMessage's snapshot constructor can find the local row by id.
        final Map<String, Object> chatMessage = new FirebaseMessage(message).toMap();
        chatMessage.put("msgid", message.getEntityID());

        // Unlike FirebaseMessage.sendToFirebase, this write passes no second value before the
        // callback.
        messageRef.a(chatMessage, new com.google.firebase.database.e() {
            @Override
            public final void onComplete(final com.google.firebase.database.c error, final com.google.firebase.database.d reference) {
                if (error == null) {
                    deferred.resolve(null);
                } else {
                    deferred.reject(BFirebaseNetworkAdapter.fromFirebaseError(error));
                }
            }
        });

        // The result of this write is not reported to the caller.
        threadMessageRef.a(chatMessage, new com.google.firebase.database.e() {
            @Override
            public final void onComplete(final com.google.firebase.database.c error, final com.google.firebase.database.d reference) {
            }
        });

        return deferred.promise();
    }

    public final void setType(final String type) {
        this.thread.setType( type);
    }

    public final void setReadTime(final Date date) {
        this.thread.setReadTime( date);
    }

    final void updateFromMap(Map<String, Object> threadMap) {
        // A null map changes nothing and stores nothing.
        if (threadMap == null) return;

        // "created" may be a Long or a Double, and only positive values are used; for example, the
        // Double 1.5E12 becomes the date 1500000000000 ms. Any other class is ignored.
        if (threadMap.containsKey("created")) {

            if (threadMap.get("created") instanceof Long)
            {
                Long dateCreated = (Long) threadMap.get("created");
                if (dateCreated != null && dateCreated > 0)
                {
                    entity.setCreationDate(new Date(dateCreated));
                }
            }
            else if (threadMap.get("created") instanceof Double)
            {
                Double dateCreated = (Double) threadMap.get("created");
                if (dateCreated != null && dateCreated > 0)
                {
                    entity.setCreationDate(new Date(dateCreated.longValue()));
                }
            }
        }

        // Each string field must be a String; name, description and logo must also pass a_2.b, or
        // the old value is kept.
        if (threadMap.containsKey("type") && threadMap.get("type") instanceof String) {
            entity.setType((String) threadMap.get("type"));
        }

        if (threadMap.containsKey("name") && threadMap.get("name") instanceof String) {
            final String name = (String) threadMap.get("name");
            if (com.braunster.chatsdk.a_2.b(name))
                entity.setName(name);
        }

        if (threadMap.containsKey("description") && threadMap.get("description") instanceof String) {
            final String description = (String) threadMap.get("description");
            if (com.braunster.chatsdk.a_2.b(description))
                entity.setDescription(description);
        }

        if (threadMap.containsKey("logo") && threadMap.get("logo") instanceof String) {
            final String logo = (String) threadMap.get("logo");
            if (com.braunster.chatsdk.a_2.b(logo))
                entity.setLogo(logo);
        }

        if (threadMap.containsKey("userCreated") && threadMap.get("userCreated") instanceof Boolean) {
            entity.setUserCreated( (Boolean) threadMap.get("userCreated"));
        }

        if (threadMap.containsKey("creator") && threadMap.get("creator") instanceof String) {
            entity.setCreatorEntityId((String) threadMap.get("creator"));
        }

        // The thread is marked deleted only when "enable" is a Long equal to 0; any other value,
        // including an Integer 0, marks it not deleted.
        if (threadMap.containsKey("enable")) {
            new StringBuilder("enable=").append(threadMap.get("enable"));
            entity.setDeleted(threadMap.get("enable") instanceof  Long && (Long) threadMap.get("enable") == 0);
        }

        // The entity is stored even when no key matched.
        DaoCore.c(entity);
    }

    public final void setDeleted(final boolean deleted) {
        this.thread.setDeleted( deleted);
    }

    public final Promise<Void , com.braunster.chatsdk.c.a_2, Void> deleteThread(final boolean localOnly) {
        final Deferred<Void, com.braunster.chatsdk.c.a_2, Void> deferred = new DeferredObject<Void, com.braunster.chatsdk.c.a_2, Void>();
        // For a public thread nothing is done, and the promise is returned still pending.
        if (!entity.isPublic()) {
            // Messages are deleted first, and the link rows are collected by thread id before the
            // thread row is deleted; they are removed after it.
            for (final BMessage message : DaoCore.a(BMessage.class, BMessageDao.Properties.ThreadId, entity.getId()))
                DaoCore.b(message);
            // Server removal, unsubscribing and listener removal are called without waiting for
            // them, and the promise resolves right after the local deletes.
            removeFromServer();
            unsubscribeThread();
            removeListeners();
            List<BLinkData> linkDataList = DaoCore.a(BLinkData.class, BLinkDataDao.Properties.ThreadId, entity.getId());
            DaoCore.b(entity);
            for (BLinkData linkData : linkDataList)
            {
                DaoCore.b(linkData);
            }

            deferred.resolve(null);
        }
        return deferred.promise();
    }

    public final void removeFromServer() {
        com.braunster.chatsdk.network.b.a().b().b().d(entityId);
    }

    /**
     * Maps the server role to the thread role the screens read, as UserMetaListener.roleOf does:
     * admin and owner→2 (may manage the room), mod→1, and anything else to 0. A null role throws.
     */
    public final void setRole(final String role) {
        if (role == null) {
            // The null check runs before roleOf, so a null role fails here with the message
            // "role".
            throw new NullPointerException("role");
        }
        thread.setRole(UserMetaListener.roleOf(role));
    }

    public final void setDeleteTime(final Date date) {
        this.thread.setDeleteTime( date);
    }

    public final Promise<BThread, Void, Void> fetchUsers() {
        final Deferred<BThread, Void, Void> deferred = new ExecutorDeferred<BThread, Void, Void>(
                AndroidExecutionScope.BACKGROUND);
        // This passes the same id and type as loadThread but calls a different network-layer
        // method.
        com.braunster.chatsdk.network.b.a().b().b().a(entityId, thread.getType(), deferred);
        return deferred.promise();
    }

    public final void unsubscribeThread() {
        com.braunster.chatsdk.network.b.a().b().b().c(entityId);
    }

    public final void subscribe() {
        com.braunster.chatsdk.network.b.a().b().b().a(entityId, thread.getType());
    }

    public final void removeListeners(){
        com.braunster.chatsdk.network.b.a().b().b().b(entityId);
    }
}
