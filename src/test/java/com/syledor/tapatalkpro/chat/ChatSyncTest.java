/*
 * Tests that the chat's background sync follows changes made elsewhere. call sends a backend
 * request as another device of an account would, and stored checks the local DaoCore store for a
 * message with text. The first test creates a room from bob's side, marks a message deleted and
 * adds a block, polling the local store or ChatManager after each. The second logs out, checks a
 * new room no longer arrives, then connects again.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.google.firebase.auth.FirebaseAuth;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.chat.plugin.FirebasePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import localserver.Backend;
import localserver.LocalServer;

/** The chat's background listeners keep the device's store in step with the chat service, until sign-out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class ChatSyncTest {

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

    /** A backend call made by another device of the account (its own au_id and token). */
    private void call(Backend.Account as, String path) throws Exception {
        // au_id and token are appended after ? or &, depending on whether the path already has a
        // query.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path
                + (path.contains("?") ? "&" : "?") + "au_id=" + as.auId + "&token=" + as.token).openConnection();
        // getInputStream throws on an error status, so a failed call fails the test; the body is
        // drained before closing.
        InputStream in = connection.getInputStream();
        while (in.read() >= 0) {
            // the answer is not needed
        }
        in.close();
    }

    private static boolean stored(String messageKey) {
        // The result of DaoCore.a counts only when non-null and carrying text.
        BMessage message = DaoCore.a(BMessage.class, (Object) messageKey);
        return message != null && message.getText() != null;
    }

    @Test
    public void keepsRoomsFirstMessagesDeletionsAndBlocksInStep() throws Exception {
        // The same 0-min-max id the app gives a one-to-one room, correct whichever auId is
        // smaller.
        final String rid = "0-" + Math.min(amy.auId, bob.auId) + "-" + Math.max(amy.auId, bob.auId);
        // The returned key is used below to find and delete bob's message.
        final String first = ChatFixture.write(bob, amy, "Hi, it is bob");
        // Bob starts the chat on his phone: the room reaches amy's store with its first messages.
        call(bob, "/api/firebase/create_room?invitee_ids=" + amy.auId);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                BThread room = DaoCore.a(BThread.class, (Object) rid);
                return room != null && "1to1".equals(room.getType()) && stored(first);
            }
        }, 8000));
        // Bob deletes his message: it goes from amy's store when her room entry next changes
        // (she reads the room on another device).
        FirebasePaths.getDeletedMessagesRef(rid, "1to1").a(first).setValue(Boolean.TRUE);
        // The deletion is written first, so it is in place when this call changes amy's room
        // entry.
        call(amy, "/api/firebase/mark_room_read?room_id=" + rid);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !stored(first);
            }
        }, 8000));
        // Amy blocks bob on another device: this device learns it too.
        call(amy, "/api/user/settings/add?setting_name=block&value=" + bob.auId);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The block arrives as bob's auId, as a string, among ChatManager's connected user
                // ids.
                return ChatManager.getInstance().getConnectedUserIds().contains(String.valueOf(bob.auId));
            }
        }, 8000));
    }

    @Test
    public void signingOutOfTheChatStopsTheSync() throws Exception {
        ChatManager.getInstance().logout(home);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(ChatManager.getInstance().isChatReady());
        final String rid = "0-" + Math.min(amy.auId, bob.auId) + "-" + Math.max(amy.auId, bob.auId);
        call(bob, "/api/firebase/create_room?invitee_ids=" + amy.auId);
        // With a condition that never holds, waitFor gives the sync one second to act, and its
        // result is ignored.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 1000);
        BThread room = DaoCore.a(BThread.class, (Object) rid);
        // A room present with a null type also passes; only a synced room is expected to carry its
        // type.
        assertTrue(room == null || room.getType() == null);
        // Signing in again connects anew.
        ChatFixture.connect(home, server, "amy2");
        // The manager must become ready again after logout when a new account connects.
        assertEquals(true, ChatManager.getInstance().isChatReady());
    }
}
