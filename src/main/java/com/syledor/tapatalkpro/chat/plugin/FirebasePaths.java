/*
 * Builds the chat backend's database references from one fixed server URL. Every helper starts
 * from getBaseRef, which, as a side effect, installs a TapatalkFirebaseAdapter in the chat SDK
 * when none is set. Named paths go through getRefForPath, which rebuilds a URL from the base
 * reference's string, a '/' and the segment. Room paths pick a segment by room type and then pass
 * the room id to a(); the message, last-message and deleted-message helpers add one more segment.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.syledor.tapatalkpro.TapatalkApp;

public final class FirebasePaths {
    public static com.google.firebase.database.d getBaseRef() {
        String serverUrl = "https://chat-backend.example/production/";

        if (com.braunster.chatsdk.a_2.a(serverUrl))
            throw new NullPointerException("Please set the server url in ChatDefines class");

        // Runs on every call, so even plain path lookups can set up the SDK's network adapter.
        if (com.braunster.chatsdk.network.b.a().b() == null) {
            TapatalkFirebaseAdapter firebaseAdapter = new TapatalkFirebaseAdapter(TapatalkApp.getInstance().getApplicationContext());
            com.braunster.chatsdk.network.b.a().a(firebaseAdapter);
        }

        return com.google.firebase.database.g.a().a(serverUrl);
    }

    public static com.google.firebase.database.d getUserRef(String userId) {
        return getRefForPath("users").a(userId);
    }

    public static com.google.firebase.database.d getRoomRef(String roomId, String roomType) {
        // The room path depends on the room type.
        com.google.firebase.database.d typeRef;
        // Type names are matched exactly and case-sensitively. 'public' reuses getPublicRoomRef,
        // while null or any unlisted type, such as 'private', falls back to the '1to1' segment.
        if ("public".equals(roomType)) {
            typeRef = getPublicRoomRef();
        } else if ("group".equals(roomType)) {
            typeRef = getRefForPath("rooms").a("group");
        } else if ("invitegroup".equals(roomType)) {
            typeRef = getRefForPath("rooms").a("invitegroup");
        } else if ("blog".equals(roomType)) {
            typeRef = getRefForPath("rooms").a("blog");
        } else if ("tag".equals(roomType)) {
            typeRef = getRefForPath("rooms").a("tag");
        } else {
            typeRef = getRefForPath("rooms").a("1to1");
        }

        return typeRef.a(roomId);
    }

    public static com.google.firebase.database.d getPublicRoomRef() {
        return getRefForPath("rooms").a("public");
    }

    private static com.google.firebase.database.d getRefForPath(String path) {
        StringBuilder builder = new StringBuilder();
        builder.setLength(0);
        // Escaped colons in the base string, single ('%3A') or double-escaped ('%253A'), are
        // turned back into ':' before the URL is parsed again. With path 'rooms', the result is
        // the base string, then '/', then 'rooms'.
        String url = builder.append(getBaseRef().toString()).append("/").append(path).toString().replace("%3A", ":").replace("%253A", ":");
        return com.google.firebase.database.g.a().a(url);
    }

    public static com.google.firebase.database.d getLastMessageRef(String roomId, String roomType) {
        return getRoomRef(roomId, roomType).a("lastMessage");
    }

    public static com.google.firebase.database.d getRoomsLastMessageRef(String roomId, String userId) {
        // Unlike the room helpers, this path does not depend on room type: roomsLastMessage, then
        // the user id, then the room id.
        return getBaseRef().a("roomsLastMessage").a(userId).a(roomId);
    }

    public static com.google.firebase.database.d getMessagesRef(String roomId, String roomType) {
        return getRoomRef(roomId, roomType).a("messages");
    }

    public static com.google.firebase.database.d getDeletedMessagesRef(String roomId, String roomType) {
        return getRoomRef(roomId, roomType).a("deletedMessages");
    }

    /**
     * getRoomPath and getThreadRef return the same reference as getRoomRef, and messagesRef the
     * same as getMessagesRef.
     */
    public static com.google.firebase.database.d getRoomPath(String roomId, String roomType) { return getRoomRef(roomId, roomType); }

    public static com.google.firebase.database.d getThreadRef(String roomId, String roomType) { return getRoomRef(roomId, roomType); }

    public static com.google.firebase.database.d messagesRef(String roomId, String roomType) { return getMessagesRef(roomId, roomType); }

    /** A new message under the room's messages, keyed by a fresh push id. */
    public static com.google.firebase.database.d messageRef(String roomId, String roomType) { return getMessagesRef(roomId, roomType).a(); }

    /** The room's last message, rewritten with every message sent. */
    public static com.google.firebase.database.d threadMessageRef(String roomId, String roomType) { return getLastMessageRef(roomId, roomType); }

    /**
     * The singleton holds no state; getDatabase returns g.a() on each call.
     */
    private static final FirebasePaths instance = new FirebasePaths();

    public static FirebasePaths getInstance() { return instance; }

    public com.google.firebase.database.g getDatabase() { return com.google.firebase.database.g.a(); }
}
