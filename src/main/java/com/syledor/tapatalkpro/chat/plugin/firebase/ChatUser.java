/*
 * Wraps a local BUser as a chat entity under the "users" path, keyed by the entity id read at
 * construction. loadFromServer and stopListening pass that id to the network layer.
 * updateFromFirebase copies the signed-in account's id onto the entity, fills a blank name from
 * the current session, and stores the entity through DaoCore.c.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.auth.FirebaseUser;
import com.syledor.tapatalkpro.bean.UserSession;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class ChatUser extends ChatEntity<BUser> {
    private ChatUser(final BUser user) {
        super();

        this.entity = user;
        // This field is read only once; updateFromFirebase later changes the entity's id but not
        // entityId, so stopListening and loadFromServer keep the id from construction.
        this.entityId =  user.getEntityID();
        this.path = "users";
    }

    public static ChatUser forUser(final BUser user) {
        return new ChatUser(user);
    }

    public static ChatUser forId(final String id) {
        return forUser(DaoCore.a(BUser.class, id));
    }

    public final void stopListening() {
        com.braunster.chatsdk.network.b.a().b().b().a(entityId);
    }

    public final void updateFromFirebase(final FirebaseUser firebaseUser) {

        entity.setEntityID(firebaseUser.a());

        firebaseUser.g();

        firebaseUser.h();

        // Use the current session's user name when the entity has none.
        if (com.braunster.chatsdk.a_2.a(this.entity.getName()))
        {
            this.entity.setName(UserSession.getInstance().getUserName());
        }

        // The entity is replaced by the object DaoCore.c returns, and getUser returns that object
        // afterwards.
        this.entity = DaoCore.c(entity);
    }

    public final Promise<Void, Void, Void> loadFromServer() {
        // The deferred is returned unsettled; it resolves or rejects only when the network layer
        // completes it.
        final DeferredObject<Void, Void, Void> deferred = new DeferredObject<Void, Void, Void>();
        com.braunster.chatsdk.network.b.a().b().b().a(entityId, deferred);
        return deferred;
    }

    public final BUser getUser() {
        return getModel();
    }

    public final String getPushChannel() {
        return this.entity.pushChannel();
    }
}
