/*
 * Tests a one-to-one chat between amy and bob against a local server. Each test opens the room
 * with ChatFixture.startChat and either writes messages for bob straight into the chat store or
 * sends them from the room. It then polls until the room's adapter and the store agree. stored
 * counts copies in the store, and shown finds a bubble by its text, giving null when it is absent.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.chat.ChatFixture.shown;
import static com.syledor.tapatalkpro.chat.ChatFixture.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.Backend;
import localserver.LocalServer;

/** A one-to-one chat started from a profile: sending, receiving, older pages, blocked senders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatRoomTest {

    private LocalServer server;
    private Activity home;
    private Backend.Account amy;
    private Backend.Account bob;

    @Before
    public void setUp() throws Exception {
        server = ChatFixture.startServer();
        bob = server.backend().addAccount("bob", "bob@mail.example", "secret2");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        amy = ChatFixture.connect(home, server, "amy");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsAChatAndSendsATextMessage() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        final String rid = ChatFixture.oneToOne(amy, bob);
        // The room's id must equal the fixture's one-to-one id, and the backend room must already
        // list bob as a member.
        assertEquals(rid, room.thread.getEntityID());
        assertTrue(server.backend().getRoom(rid).members.containsKey(bob.auId));
        ChatFixture.send(room, "Hello Bob");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Exactly one stored copy rules out a double send, and delivered 0 is the state a
                // stored send is waited for.
                return stored(rid, "1to1", "Hello Bob") == 1 && shown(room, "Hello Bob").getDelivered() == 0;
            }
        }, 8000);
        assertEquals(0, shown(room, "Hello Bob").getBubbleType()); // a sent bubble
    }

    @Test
    public void showsTheOtherUsersMessageAsReceived() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        ChatFixture.write(bob, amy, "Hi Amy");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(room, "Hi Amy") != null;
            }
        }, 8000);
        assertEquals(1, shown(room, "Hi Amy").getBubbleType()); // a received bubble
    }

    @Test
    public void pullingDownShowsOlderMessages() throws Exception {
        long start = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 25; i++) {
            ChatFixture.write(ChatFixture.oneToOne(amy, bob), "1to1", String.valueOf(bob.auId), 0, "Line " + i, start + i * 1000L);
        }
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(room, "Line 25") != null && shown(room, "Line 6") != null;
            }
        }, 8000);
        assertNull(shown(room, "Line 5"));
        ChatRoomFragment.loadOlderMessages(room); // what pulling the list down does
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(room, "Line 1") != null;
            }
        }, 8000);
        // 25 items means every written line is listed and nothing else.
        assertEquals(25, room.adapter.getItemCount());
    }

    @Test
    public void messagesOfABlockedUserAreHidden() throws Exception {
        final ChatRoomFragment first = ChatFixture.startChat(home, bob);
        ChatFixture.write(bob, amy, "Buy cheap watches");
        ChatFixture.send(first, "See you");
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Both messages must be in place before the block, so the reopened room can show
                // amy's message while leaving out bob's.
                return shown(first, "Buy cheap watches") != null && stored(ChatFixture.oneToOne(amy, bob), "1to1", "See you") == 1;
            }
        }, 8000);
        // Amy blocks bob (as leave-and-block does); the room opened again hides his messages.
        ChatManager.getInstance().blockUser(first.thread);
        // The room is opened again with the same thread, so its list is loaded anew after the
        // block.
        final ChatRoomFragment again = ChatFixture.open(new Intent(home, ChatRoomChatActivity.class).putExtra("bthread", first.thread));
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(again, "See you") != null;
            }
        }, 8000);
        // Checked only once amy's message shows, so bob's absence comes from the loaded list and
        // not from one still loading.
        assertNull(shown(again, "Buy cheap watches"));
    }
}
