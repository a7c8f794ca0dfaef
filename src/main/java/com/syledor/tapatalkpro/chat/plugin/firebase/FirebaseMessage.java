/*
 * Converts chat messages between the remote map form and local BMessage rows, and writes outgoing
 * ones. Reading goes through fromSnapshot: the constructor picks the local row by a given id, by
 * the snapshot's "msgid", or by matching time and text, then copies each known field from the map
 * onto it. Writing goes through send, which rejects at once when the message has no thread and
 * otherwise calls sendToFirebase. That method writes toMap() under the thread's messages path; on
 * success it resolves with the entity, and on failure it sets the stored row's delivered value to
 * 2 and rejects.
 */
package com.syledor.tapatalkpro.chat.plugin.firebase;

import org.jdeferred.android.AndroidExecutionScope;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BMessageDao;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.chat.plugin.BFirebaseNetworkAdapter;
import com.syledor.tapatalkpro.chat.plugin.ExecutorDeferred;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;
import com.syledor.tapatalkpro.util.StringUtils;

import de.greenrobot.dao.Property;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

public class FirebaseMessage extends ChatEntity<BMessage> {
    static final String logTag = "a";
    /**
     * Only the write callback in sendToFirebase checks this flag.
     */
    static boolean loggingEnabled = true;

    public FirebaseMessage(final BMessage message) {
        // This constructor leaves path unset, unlike the ChatUser and FirebaseThread constructors.
        this.entity = message;
        this.entityId = message.getEntityID();
    }

    private FirebaseMessage(final com.google.firebase.database.b dataSnapshot, final String entityId) {
        // Try to load the message entity with the given entity id.
        if (entityId != null) {
            this.entity = DaoCore.a(BMessage.class, entityId);
            this.entityId = entityId;
        }

        /*
         * Now check the snapshot for more data - if no entity id was given
         * the message is loaded using the snapshot data.
         */
        if (dataSnapshot.b() instanceof Map) {
            final Map<String, Object> map = (Map<String, Object>) dataSnapshot.b();

            // If entity id is null try to load or create the entity using the msgId detail from the snapshot.
            if (this.entityId == null) {
                String id = "";

                // We will try to load the entity using the message id from the snapshot.
                if (map.containsKey("msgid") && !map.get("msgid").equals(""))
                {
                    id = (String) map.get("msgid");
                    this.entity = DaoCore.a(BMessage.class, id);
                }
                else
                {
                    // We will try to create a unique entity id using the time and message args.

                    if (!map.containsKey("time") || map.get("time").equals(""))
                        return;

                    // The time must be a Long; for example, 1500000000000 gives the id
                    // "1500000000000".
                    id = (Long) map.get("time") + "";

                    String text = "";

                    // If "text" is not a String, the cast throws; the exception is swallowed and
                    // text stays "".
                    try {
                        text = (String) map.get("text");
                    } catch (Exception ignored) { }

                    // Trying to load the message from the database using the time and text properties.

                    List<BMessage> messageList = DaoCore.b(BMessage.class, new Property[]{
                            BMessageDao.Properties.Date,
                            BMessageDao.Properties.Text},
                            new Date((Long) map.get("time")), text);

                    // A row already stored with the same date and text is reused, and its own id
                    // replaces the time-based one, so no second row keyed by the time is made.
                    if (messageList.size() > 0)
                    {
                        this.entity = messageList.get(0);
                        id = entity.getEntityID();
                    }
                    else
                    {
                        this.entity = DaoCore.a(BMessage.class, id);
                    }
                }

                // entityId is set only on this path; an id passed in by the caller is kept
                // unchanged.
                this.entityId = id;
            }

            // Parsing message values...

            if (map.containsKey("text") && com.braunster.chatsdk.a_2.b((CharSequence) map.get("text")))
                this.entity.setText((String) map.get("text"));

            if (map.containsKey("type") && !map.get("type").equals(""))
            {
                // Integer and Long are both accepted, and a Long is narrowed to int; any other
                // class leaves the type unchanged.
                if (map.get("type") instanceof Integer)
                    this.entity.setType((Integer) map.get("type"));
                else if (map.get("type") instanceof Long)
                    this.entity.setType((int) (long) (Long) map.get("type"));
            }

            // A missing or empty time sets the date to epoch 0, overwriting any earlier date.
            if (map.containsKey("time") && !map.get("time").equals(""))
                this.entity.setDate(new Date((Long) map.get("time")));
            else this.entity.setDate(new Date(0));

            if (map.containsKey("thumbnail") && com.braunster.chatsdk.a_2.b((CharSequence) map.get("thumbnail")))
                this.entity.setImageThumbnail((String) map.get("thumbnail"));

            // Load or create the sender from the uid.

            if (map.containsKey("uid") && com.braunster.chatsdk.a_2.b((CharSequence) map.get("uid")))
            {
                BUser sender = DaoCore.a(BUser.class, (String) map.get("uid"));
                this.entity.setSender(sender);

                // If userName is provided then update the user name of the sender.
                if (map.containsKey("userName") && !map.get("userName").equals(""))
                    this.entity.getSender().setName((String) map.get("userName"));
            }

            // Determine message status from the deleted property.

            if (map.containsKey("deleted") || entity.getStatus() == Integer.valueOf(1))
                this.entity.setStatus(1);
            else this.entity.setStatus(0);

            if (map.containsKey("likes"))
                this.entity.setLikeList((String) map.get("likes"));
            if (map.containsKey("original_mid"))
                this.entity.setMetadataString("original_mid", (String) map.get("original_mid"));
            if (map.containsKey("original_rid"))
                this.entity.setMetadataString("original_rid", (String) map.get("original_rid"));
            if (map.containsKey("original_type"))
                this.entity.setMetadataString("original_type", (String) map.get("original_type"));
            if (map.containsKey("original_type"))
                this.entity.setMetadataString("original_type", (String) map.get("original_type"));
            if (map.containsKey("room_name"))
                this.entity.setMetadataString("room_name", (String) map.get("room_name"));
            if (map.containsKey("fuid"))
                this.entity.setForumUid((String) map.get("fuid"));
            if (map.containsKey("fname"))
                this.entity.setForumUserName((String) map.get("fname"));
            // adult_score must be a Long; any failed cast is swallowed and the score keeps its
            // previous value.
            try {
                if (map.containsKey("adult_score"))
                    this.entity.setImageAdultScore((int)(long)(Long) map.get("adult_score"));
            } catch (Exception ignored){}

        }
    }

    public static FirebaseMessage fromSnapshot(final com.google.firebase.database.b dataSnapshot, final String entityId) {
        return new FirebaseMessage(dataSnapshot, entityId);
    }

    /**
     * Writes toMap() to the message's own key if it has an entity id, otherwise to a new pushed
     * key, which becomes the message's id.
     */
    private Promise<BMessage, com.braunster.chatsdk.c.a_2, BMessage> sendToFirebase(
            final Deferred<BMessage, com.braunster.chatsdk.c.a_2, BMessage> deferred ) {

        com.google.firebase.database.d ref = null;

        // The id is set on the entity before the write, so the failure paths below can look up the
        // stored row by it.
        if(com.braunster.chatsdk.a_2.b(entity.getEntityID()))
            ref = FirebasePaths.messagesRef(entity.getThread().getEntityID(), entity.getThread().getType()).a(entity.getEntityID());
        else {
            ref = FirebasePaths.messagesRef(entity.getThread().getEntityID(), entity.getThread().getType()).a();
            entity.setEntityID(ref.f());
        }

        try
        {
            ref.a(this.toMap(), com.google.firebase.database.n.a, new com.google.firebase.database.e(){
                /**
                 * Once the value has successfully written to the server
                 * or when the write failed, this callback gets fired.
                 *
                 * @param firebaseError Is null when the operation completed successfully
                 * or a Firebase error object where a non-null value
                 * indicates the write failed.
                 */
                @Override
                public final void onComplete(final com.google.firebase.database.c firebaseError, final com.google.firebase.database.d reference) {
                    if (loggingEnabled) {
                        String tag = logTag;
                    }

                    // The entity resolved here carries the id chosen above, including one newly
                    // taken from the new ref.
                    if (firebaseError == null) {
                        deferred.resolve(entity);
                    }
                    else
                    {
                        new StringBuilder().append("sendMessage push failed called").append(firebaseError.c()).toString();
                        try
                        {
                            // The row is read again by id, marked delivered 2 and stored; errors
                            // here are only printed, so the reject below always runs.
                            final BMessage message = DaoCore.a(BMessage.class, (Object) entity.getEntityID());
                            message.setDelivered(2);
                            DaoCore.c(message);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        deferred.reject(BFirebaseNetworkAdapter.fromFirebaseError(firebaseError));
                    }
                }
            });
        }catch (Exception e){
            // A throw from the write call itself marks the row the same way, but it rejects with
            // null instead of a converted error, so failure handlers must accept null.
            try
            {
                final BMessage message = DaoCore.a(BMessage.class, (Object) entity.getEntityID());
                message.setDelivered(2);
                DaoCore.c(message);
            }catch (Exception e1){
                e1.printStackTrace();
            }
            deferred.reject(null);
        }
        return deferred.promise();
    }


    final Map<String, Object> toMap() {
        final Map<String, Object> messageItemValue = new HashMap<String, Object>();
        messageItemValue.put("text", entity.getText());
        // "time" holds com.google.firebase.database.n.a, the same object passed to the write call,
        // not the entity's own date.
        messageItemValue.put("time", com.google.firebase.database.n.a);
        messageItemValue.put("type", entity.getTypeSafely());
        // A sender and a thread are required: both are dereferenced here with no null check.
        messageItemValue.put("uid", entity.getSender().getEntityID());
        messageItemValue.put("rid", entity.getThread().getEntityID());

        // A thumbnail is written only for type 2 messages.
        if (2 == entity.getType()) {
            messageItemValue.put("thumbnail", entity.getImageThumbnail());
        }
        // The stored sender name wins, the sender's own name is the fallback, and with neither no
        // "userName" key is written.
        if (!StringUtils.isEmpty((CharSequence) entity.getSenderName())) {
            messageItemValue.put("userName", entity.getSenderName());
        } else if (entity.getSender() != null) {
            messageItemValue.put("userName", entity.getSender().getName());
        }

        if (StringUtils.isNotEmpty(entity.getForumUid()))
        {
            messageItemValue.put("fuid", entity.getForumUid());
        }
        if (StringUtils.isNotEmpty(entity.getForumUserName()))
        {
            messageItemValue.put("fname", entity.getForumUserName());
        }
        // Optional fields are left out of the map rather than written as empty or null.
        if (entity.getImageAdultScore() != null)
        {
            messageItemValue.put("adult_score", entity.getImageAdultScore());
        }

        return messageItemValue;
    }

    public final Promise<BMessage, com.braunster.chatsdk.c.a_2, BMessage> send() {

        // The deferred is created with AndroidExecutionScope.UI.
        final Deferred<BMessage, com.braunster.chatsdk.c.a_2, BMessage> deferred = new ExecutorDeferred<BMessage, com.braunster.chatsdk.c.a_2, BMessage>(
                AndroidExecutionScope.UI);

        if (entity.getThread() != null) {
            return sendToFirebase(deferred);
        } else {

            // With no thread there is no messages path to write to, so the promise is rejected
            // with null before any write.
            deferred.reject(null);
            return deferred.promise();
        }
    }

    public final BMessage toBMessage() {
        return getModel();
    }

    public final void markUndelivered(final int reason)
    {
        // The delivered value is set to 0 here, while failed writes in sendToFirebase set it to 2.
        this.entity.setDelivered(0);
    }
}
