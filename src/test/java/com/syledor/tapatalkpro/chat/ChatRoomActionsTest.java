/*
 * Tests two room actions against a local server with bob added and amy connected. The first points
 * the app's backend at an unreachable address so a message in a not-yet-joined group room fails.
 * It then restores the local server, resends through the resend dialog and checks the message is
 * stored exactly once. The second writes two service notices into a one-to-one room and taps their
 * links: one opens bob's profile, the other leaves the room, blocks bob and finishes the screen.
 */
package com.syledor.tapatalkpro.chat;

import static com.syledor.tapatalkpro.chat.ChatFixture.shown;
import static com.syledor.tapatalkpro.chat.ChatFixture.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tools.net.api.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.Backend;
import localserver.LocalServer;

/** Resending a failed message, and the links of the chat service's notices in a room. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatRoomActionsTest {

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
    public void aFailedSendCanBeResentOnceAndShowsAsSent() throws Exception {
        // A group room not joined yet: a message first joins it (add_room), which fails while the
        // app's backend cannot be reached.
        BThread trip = new BThread();
        trip.setEntityID("group-trip-" + amy.auId);
        trip.setType("group");
        AppConfig.setBackendOverride("http://127.0.0.1:1");
        final ChatRoomFragment room = ChatFixture.open(new Intent(home, ChatRoomChatActivity.class).putExtra("bthread", trip));
        // A condition that never holds makes waitFor a fixed 1.5 second pause, and its result is
        // ignored.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false; // the room tries to join and gives up
            }
        }, 1500);
        ChatFixture.send(room, "Are we there yet");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // shown is checked for null first because it returns null until the bubble exists;
                // the send counts as failed once it reports delivered 2.
                return shown(room, "Are we there yet") != null && shown(room, "Are we there yet").getDelivered() == 2;
            }
        }, 8000));
        // Nothing may reach the store while the backend is unreachable.
        assertEquals(0, stored(trip.getEntityID(), "group", "Are we there yet"));

        // The backend must point at the local server again before the dialog is confirmed, or the
        // resend would fail the same way.
        AppConfig.setBackendOverride(server.getBaseUrl());
        ChatAdapter.showResendDialog(room.adapter, shown(room, "Are we there yet"));
        ChatFixture.confirm();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return stored(room.thread.getEntityID(), "group", "Are we there yet") > 0
                        && shown(room, "Are we there yet").getDelivered() == 0;
            }
        }, 8000));
        // Exactly 1 shows the message was stored once, not once per attempt.
        assertEquals(1, stored(trip.getEntityID(), "group", "Are we there yet"));
    }

    @Test
    public void noticeLinksOpenTheOtherUserAndLeaveAndBlock() throws Exception {
        final ChatRoomFragment room = ChatFixture.startChat(home, bob);
        String rid = room.thread.getEntityID();
        String started = "bob started this chat. <a href=\"action\">See his profile</a>";
        // Notices are written with sender 0 and types 10 and 12 straight into the room, then
        // tapped by their text.
        ChatFixture.write(rid, "1to1", "0", 10, started, System.currentTimeMillis());
        ChatFixture.tapNotice(room, started);
        Intent profile = shadowOf(room.getActivity()).getNextStartedActivity();
        // The profile intent must carry bob's auId as a string.
        assertEquals(String.valueOf(bob.auId), profile.getStringExtra("intent_data_targetauid"));

        String block = "Not someone you know? <a href=\"action\">Leave and block</a>";
        ChatFixture.write(rid, "1to1", "0", 12, block, System.currentTimeMillis());
        ChatFixture.tapNotice(room, block);
        ChatFixture.confirm();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Leaving shows on the backend as amy's auId gone from the room's members, with
                // bob in her blocked list.
                return amy.blocked.contains(bob.auId)
                        && !server.backend().getRoom(room.thread.getEntityID()).members.containsKey(amy.auId);
            }
        }, 8000));
        assertTrue(room.getActivity().isFinishing());
    }
}
