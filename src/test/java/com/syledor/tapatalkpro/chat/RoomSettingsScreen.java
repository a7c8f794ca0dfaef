/*
 * Helpers that drive the room settings screen in Robolectric tests. They create a room with given
 * accounts, open ChatRoomInfoActivity on it and return its ChatSettingsFragment, find or await a
 * member row, and invite an account from ChatAddPeopleFragment. Each waiting helper polls through
 * TestSupport.waitFor for up to 8000 ms and fails the test through assertTrue if the condition
 * never holds.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.TestSupport;

import org.jdeferred.DoneCallback;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import localserver.Backend;

/** Rooms made as the app makes them, and their settings screen (ChatRoomInfoActivity). */
final class RoomSettingsScreen {

    private RoomSettingsScreen() {
    }

    /** Waits until the add-people screen lists the account, then taps it to invite it to the room. */
    static void invite(final ChatAddPeopleFragment people, final Backend.Account account) throws InterruptedException {
        // A one-element array lets the anonymous Condition write the match back, since captured
        // locals must be final.
        final com.syledor.tapatalkpro.bean.UserBean[] found = new com.syledor.tapatalkpro.bean.UserBean[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (com.syledor.tapatalkpro.bean.UserBean user : people.displayedUsers) {
                    // The whole displayed list is scanned on each poll, so the last user whose
                    // auId matches is the one kept.
                    if (user.getAuid() == account.auId) found[0] = user;
                }
                return found[0] != null;
            }
        }, 8000));
        // assertTrue throws on timeout, so found[0] is non-null by the time it is clicked.
        people.onUserClick(found[0]);
    }

    /** A room with these users, made as the app makes one (create_room). */
    static BThread createRoom(final Activity home, Backend.Account... with) throws Exception {
        List<BUser> users = new ArrayList<BUser>();
        for (Backend.Account account : with) {
            // Each member's entity id is the account's auId as a decimal string, the same key
            // row() and the tests match on; its metadata is a JSON object holding only the name.
            users.add(new BUser(String.valueOf(account.auId), "{\"name\":\"" + account.username + "\"}"));
        }
        final BThread[] made = new BThread[1];
        // The thread arrives through the done callback rather than as a return value, so it is
        // parked in made[0] and polled for below.
        ChatManager.getInstance().getChatNetwork().a(home, users).done(new DoneCallback<BThread>() {
            @Override
            public void onDone(BThread thread) {
                made[0] = thread;
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return made[0] != null;
            }
        }, 8000));
        return made[0];
    }

    /**
     * setup() drives the activity through create, start and resume, so its fragments are attached
     * when the fragment manager is searched; the first ChatSettingsFragment found is returned, and
     * an AssertionError ends the test when there is none.
     */
    static ChatSettingsFragment openSettings(Activity home, BThread thread) {
        Intent intent = new Intent(home, ChatRoomInfoActivity.class);
        intent.putExtra("bthread", thread);
        intent.putExtra("open", 1);
        ChatRoomInfoActivity activity = Robolectric.buildActivity(ChatRoomInfoActivity.class, intent).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatSettingsFragment) return (ChatSettingsFragment) f;
        }
        throw new AssertionError("no settings shown");
    }

    /** The position of the member in the settings list, -1 while it is not listed. */
    static int row(ChatSettingsFragment settings, String entityId) {
        // Adapter items that are not BUser are skipped; the add-people row is matched the same
        // way, since callers pass "add_people" as an entity id.
        for (int i = 0; i < settings.adapter.getItemCount(); i++) {
            Object item = settings.adapter.getItem(i);
            if (item instanceof BUser && entityId.equals(((BUser) item).getEntityID())) return i;
        }
        return -1;
    }

    /**
     * Fails the test unless the row appears within 8000 ms; it checks only that the row is
     * present, not its position.
     */
    static void waitForRow(final ChatSettingsFragment settings, final String entityId) throws Exception {
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return row(settings, entityId) >= 0;
            }
        }, 8000));
    }
}
