/*
 * Shared steps for the chat tests: start a server whose new accounts get ids earlier tests never
 * used, sign in and connect the chat, and open one-to-one rooms. Other steps read, write and tap
 * messages on the chat service and in the room screen. Connecting and starting a chat block until
 * the chat reports start or a room is started, and fail after 8 s. Messages are read and written
 * directly on the room's message node, so a test can act as the other side of a conversation.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.TestSupport;

import org.robolectric.Robolectric;

import localserver.Backend;
import localserver.LocalServer;

/**
 * What the chat tests share. The chat's Firebase tree and the chat manager live for the whole
 * run, so each test gets app accounts (chat user ids) no other test used, and a fresh chat
 * manager, and connects to the chat as the app does.
 */
final class ChatFixture {
    /** Ids below 100 are left to tests that do not chat (their accounts may still reach the chat tree). */
    private static int usedIds = 100;

    private ChatFixture() {
    }

    /** Starts the local server; the accounts made next get ids no earlier test had. */
    static LocalServer startServer() throws Exception {
        // Each call creates usedIds filler accounts, then raises the count by 10. The first server
        // gets 100 fillers, the next 110, then 120, so each test's own accounts are made after a
        // longer run of fillers than the last test's.
        LocalServer server = TestSupport.startServer();
        for (int i = 0; i < usedIds; i++) {
            server.backend().addAccount("earlier" + i, "earlier" + i + "@mail.example", "secret0");
        }
        usedIds += 10;
        // Resetting the long-lived chat manager keeps one test's chat state out of the next.
        ChatManager.getInstance().reset();
        return server;
    }

    /** The account signed in to the app and connected to the chat (initChat with a backend token). */
    static Backend.Account connect(Activity activity, LocalServer server, String name) throws Exception {
        Backend.Account account = TestSupport.signIn(activity.getApplicationContext(), server, name);
        // Set by onStart; onStop is ignored. If onStart does not fire within 8 s, connect fails
        // with an IllegalStateException.
        final boolean[] started = new boolean[1];
        ChatManager.getInstance().initChat(activity, true, new ChatEventListener() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onStop() {
            }
        });
        if (!TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return started[0];
            }
        }, 8000)) {
            throw new IllegalStateException("the chat did not connect");
        }
        return account;
    }

    /** Starts the one-to-one chat with the account as a profile's chat button does, and opens the room it made. */
    static ChatRoomFragment startChat(final Activity home, Backend.Account with) throws Exception {
        ChatManager.getInstance().startChatWithUser(home,
                new TapaTalkToChatBean(true, "", with.username, with.username, String.valueOf(with.auId), false));
        // The chat must start ChatRoomChatActivity within 8 s; no start, or a start of any other
        // activity, fails the call.
        Intent started = TestSupport.awaitStarted(home, 8000);
        if (started == null || !ChatRoomChatActivity.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("no chat room started");
        }
        return open(started);
    }

    /** The room screen started with the intent. */
    static ChatRoomFragment open(Intent intent) {
        // The room activity is fully set up before its fragments are searched; a room without a
        // ChatRoomFragment fails.
        ChatRoomChatActivity room = Robolectric.buildActivity(ChatRoomChatActivity.class, intent).setup().get();
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomFragment) return (ChatRoomFragment) f;
        }
        throw new AssertionError("no chat room shown");
    }

    /** Signs in to the forum as the forum screens do (its status is kept, its user id stored). */
    static void signInToForum(Activity home, com.syledor.tapatalkpro.bean.TapatalkForum forum) throws Exception {
        final boolean[] open = new boolean[1];
        com.syledor.tapatalkpro.forum.conversation.ConversationManager.getInstance().getForumStatus(home, forum)
                .subscribe(new rx.functions.Action1<com.syledor.tapatalkpro.bean.ForumStatus>() {
                    @Override
                    public void call(com.syledor.tapatalkpro.bean.ForumStatus status) {
                        // A null status counts as not open, so the wait runs on to its 8 s limit
                        // and fails.
                        open[0] = status != null;
                    }
                });
        if (!TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return open[0];
            }
        }, 8000)) {
            throw new AssertionError("the forum did not open");
        }
    }

    static void send(ChatRoomFragment room, String text) {
        ((android.widget.EditText) room.getView().findViewById(com.tapatalk.fiatforumcom.R.id.chat_input)).setText(text);
        // The text must be in the input before the send button is clicked.
        room.getView().findViewById(com.tapatalk.fiatforumcom.R.id.chat_send).performClick();
    }

    /** How many messages with this text the room holds on the chat service. */
    static int stored(String rid, String type, String text) {
        int count = 0;
        for (com.google.firebase.database.DataSnapshot message
                : com.syledor.tapatalkpro.chat.plugin.FirebasePaths.getMessagesRef(rid, type).getSnapshot().getChildren()) {
            // Counts only children whose b() result is a Map with a matching text entry and skips
            // all others, so a message sent twice gives a count of 2.
            if (message.b() instanceof java.util.Map && text.equals(((java.util.Map<?, ?>) message.b()).get("text"))) count++;
        }
        return count;
    }

    /** A message written to the room as the sender's app writes it (a notice of the service: uid "0", type 10 to 12). */
    static String write(String rid, String roomType, String uid, int type, String text, long time) {
        com.google.firebase.database.d ref = com.syledor.tapatalkpro.chat.plugin.FirebasePaths.getMessagesRef(rid, roomType).a();
        java.util.Map<String, Object> message = new java.util.HashMap<String, Object>();
        message.put("text", text);
        message.put("time", time);
        // type is boxed as a Long like time. userName is built from the uid, so uid "105" gives
        // "user105".
        message.put("type", (long) type);
        message.put("uid", uid);
        message.put("rid", rid);
        message.put("userName", "user" + uid);
        ref.setValue(message);
        return ref.f();
    }

    /** A text from the account into its one-to-one room with the other. */
    static String write(Backend.Account from, Backend.Account to, String text) {
        // An ordinary text: type 0 in the 1to1 room of the two accounts, stamped with the current
        // time.
        return write(oneToOne(from, to), "1to1", String.valueOf(from.auId), 0, text, System.currentTimeMillis());
    }

    static String oneToOne(Backend.Account a, Backend.Account b) {
        // The smaller auId always comes first, so both directions name the same room: ids 105 and
        // 101 give 0-101-105.
        return "0-" + Math.min(a.auId, b.auId) + "-" + Math.max(a.auId, b.auId);
    }

    /** Confirms the latest dialog (the app's own dialogs). */
    static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the link of the shown notice, as its text view passes the tap on. */
    static void tapNotice(final ChatRoomFragment room, final String html) throws Exception {
        // Waits up to 8 s for the notice with this text to appear among the room's messages.
        org.junit.Assert.assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(room, html) != null;
            }
        }, 8000));
        int position = room.adapter.getMessages().indexOf(shown(room, html));
        // The notice row must use view type 6; a holder of that type is then created and bound at
        // the notice's position, as the list itself would do.
        org.junit.Assert.assertEquals(6, room.adapter.getItemViewType(position));
        android.support.v7.widget.RecyclerView.ViewHolder holder = room.adapter.createViewHolder(room.messageList, 6);
        room.adapter.bindViewHolder(holder, position);
        // The tap is handed straight to the message view's movement method, with "action" as the
        // link.
        android.widget.TextView text = (android.widget.TextView) holder.itemView.findViewById(com.tapatalk.fiatforumcom.R.id.message);
        ((com.syledor.tools.text.LinkClickMovementMethod) text.getMovementMethod()).onLinkClick("action");
    }

    /** The shown message with this text, or null. */
    static ChatMessageItem shown(ChatRoomFragment room, String text) {
        for (ChatMessageItem item : room.adapter.getMessages()) {
            // Compares with text.equals, so an item whose text is null is skipped, and the first
            // match wins.
            if (text.equals(item.getText())) return item;
        }
        return null;
    }
}
