/*
 * Robolectric tests of the room settings screen against a local chat server. A room with bob is
 * muted, which is checked by pushing messages for it and for another room, and is then left. A
 * forum chat's owner changes who can view it, hides it from the inbox and clears it. The screen
 * must also survive recreation while the add-people fragment is open. Each test starts a fresh
 * server with bob and carl, connects amy, and stops the server afterwards, with backend state and
 * the UI polled through TestSupport.waitFor.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Switch;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.fcm.TkFirebaseMessagingService;
import com.syledor.tapatalkpro.fcm.TkJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.LocalServer;

/**
 * Robolectric applies a shadow only to instrumented classes, so the play-services common package
 * is instrumented for PlayServicesShadow to take effect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class RoomSettingsTest {

    private LocalServer server;
    private Activity home;
    private Backend.Account amy;
    private Backend.Account bob;
    private Backend.Account carl;

    @Before
    public void setUp() throws Exception {
        // Bob and carl exist on the backend before amy connects through a plain activity, which
        // then acts as the home that starts every other screen.
        server = ChatFixture.startServer();
        bob = server.backend().addAccount("bob", "bob@mail.example", "secret2");
        carl = server.backend().addAccount("carl", "carl@mail.example", "secret3");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        amy = ChatFixture.connect(home, server, "amy");
    }

    @After
    public void tearDown() {
        // Stopped after each test, so the next test starts a fresh server.
        server.stop();
    }

    /** A chat message pushed for the room, handed to the app's message service and its job. */
    private void push(String roomId) {
        // Builds the intent the message service receives; room_type and the sender-prefixed msg
        // are fixed, and only the room id and the message id derived from it vary.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        push.putExtra("type", "ttchat");
        push.putExtra("room_id", roomId);
        push.putExtra("room_type", "1to1");
        push.putExtra("msg", "bob:are you there?");
        push.putExtra("msg_id", "m-" + roomId);
        Robolectric.buildService(TkFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The message service hands its work to another service, so the next started service
        // intent is taken from the application shadow and run as TkJobService.
        Intent job = shadowOf(home.getApplication()).getNextStartedService();
        Robolectric.buildService(TkJobService.class, job).create().startCommand(0, 1);
    }

    @Test
    public void listsTheMembersMutesTheRoomAndLeavesIt() throws Exception {
        final BThread room = RoomSettingsScreen.createRoom(home, bob);
        final ChatSettingsFragment settings = RoomSettingsScreen.openSettings(home, room);
        // Waiting for bob's row makes sure the screen has listed the room's members before the
        // mute callback is driven.
        RoomSettingsScreen.waitForRow(settings, String.valueOf(bob.auId));

        // The mute callback is driven directly with a checked Switch and position 0 rather than
        // through a tap.
        Switch mute = new Switch(settings.getActivity());
        mute.setChecked(true);
        settings.onMuteToggled(mute, 0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Success means the backend's per-account setting keyed mute_room_ plus the room's
                // entity id has become "1".
                return "1".equals(amy.settings.get("mute_room_" + room.getEntityID()));
            }
        }, 8000));
        // A message pushed for the muted room raises no notification (the app has its forum).
        TestSupport.addForum(server, 1500 + amy.auId, "amy", "secret1");
        final NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push for a different room id comes first, and exactly one notification from it shows
        // that the push path works, so the later missing notification is due to the mute.
        push("0-90" + amy.auId + "-91" + amy.auId);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shadowOf(notifications).size() == 1;
            }
        }, 5000));
        push(room.getEntityID());
        // The result is ignored on purpose: this bounded wait of up to one second gives a second
        // notification time to appear, and the assertion below then requires the count to still be
        // one.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shadowOf(notifications).size() > 1;
            }
        }, 1000);
        assertEquals(1, shadowOf(notifications).size());

        // Menu item id 1002 is selected and the dialog it raises is confirmed through
        // ChatFixture.confirm; the test then expects amy's membership to be removed on the
        // backend.
        settings.onOptionsItemSelected(new RoboMenuItem(1002));
        ChatFixture.confirm();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !server.backend().getRoom(room.getEntityID()).members.containsKey(amy.auId);
            }
        }, 8000));
        // Result code 1 and a finishing activity show that the screen closes itself once the room
        // is left.
        assertEquals(1, shadowOf(settings.getActivity()).getResultCode());
        assertTrue(settings.getActivity().isFinishing());
    }

    @Test
    public void forumChatOwnerSetsWhoCanViewHidesItAndClearsIt() throws Exception {
        com.syledor.tapatalkpro.bean.TapatalkForum forum = TestSupport.addForum(server, 1500 + amy.auId, "amy", "secret1");
        ChatFixture.signInToForum(home, forum);
        // The group chat id is derived from the forum id, and the same rid is used below for both
        // local storage and backend lookups.
        final String rid = ChatManager.buildGroupChatId(forum.getId());
        // Amy enters the forum's chat (as from the forum's feed); it is made, with her as its owner.
        ChatRoomChatActivity.startWithForum(home, com.braunster.chatsdk.dao.core.DaoCore.a(BThread.class, rid), forum);
        // The chat activity started from home is taken from home's shadow and opened through
        // ChatFixture.open.
        ChatRoomFragment room = ChatFixture.open(shadowOf(home).getNextStartedActivity());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The null checks cover a thread that is not stored yet and one stored without a
                // role; the poll ends when the stored role is 2.
                BThread stored = com.braunster.chatsdk.dao.core.DaoCore.a(BThread.class, (Object) rid);
                return stored != null && stored.getRole() != null && stored.getRole().intValue() == 2;
            }
        }, 8000));
        final ChatSettingsFragment settings = RoomSettingsScreen.openSettings(home, room.thread);

        // The setting at position 0 raises an AlertDialog, and item 1 is clicked through the
        // dialog's shadow.
        settings.onSettingClicked(0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // members only
        // The inbox callback is driven directly with an unchecked Switch at position 0.
        Switch inbox = new Switch(settings.getActivity());
        inbox.setChecked(false);
        settings.onInboxToggled(inbox, 0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Both changes must arrive: the backend room option becomes 1 and amy's hide_room_
                // setting for the room becomes "2".
                return server.backend().getRoom(rid).option == 1 && "2".equals(amy.settings.get("hide_room_" + rid));
            }
        }, 8000));

        // A message must be stored first, so that the later count of zero shows it was removed and
        // not that it was never saved.
        ChatFixture.send(room, "Welcome all");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ChatFixture.stored(rid, "public", "Welcome all") > 0;
            }
        }, 8000));
        // Menu item id 1005 is selected and its dialog confirmed; the room's stored count must
        // then drop to zero and the screen must finish.
        settings.onOptionsItemSelected(new RoboMenuItem(1005));
        ChatFixture.confirm();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ChatFixture.stored(rid, "public", "Welcome all") == 0 && settings.getActivity().isFinishing();
            }
        }, 8000));
        assertEquals(1, shadowOf(settings.getActivity()).getResultCode());
    }

    @Test
    public void recreatedWhileAddingPeopleKeepsTheSettingsScreen() throws Exception {
        // Dave is added and followed by amy before the group room with bob and carl is made; he is
        // the account invited later.
        final Backend.Account dave = server.backend().addAccount("dave", "dave@mail.example", "secret4");
        server.backend().follow(amy, dave);
        final BThread group = RoomSettingsScreen.createRoom(home, bob, carl);
        // Built by hand rather than through openSettings because the controller is kept for
        // recreate().
        Intent intent = new Intent(home, ChatRoomInfoActivity.class);
        intent.putExtra("bthread", group);
        intent.putExtra("open", 1);
        ActivityController<ChatRoomInfoActivity> controller = Robolectric.buildActivity(ChatRoomInfoActivity.class, intent).setup();
        ChatSettingsFragment settings = null;
        // If no settings fragment is attached, settings stays null and waitForRow fails with a
        // NullPointerException.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatSettingsFragment) settings = (ChatSettingsFragment) f;
        }
        RoomSettingsScreen.waitForRow(settings, "add_people");
        // Clicking the add_people row brings up the add-people fragment, and idling the main
        // looper runs the pending fragment work before recreation.
        settings.onItemClicked(RoomSettingsScreen.row(settings, "add_people"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // Turned while the add-people screen is shown: the screen comes back with both fragments.
        controller.recreate();
        // After recreate() the fragment manager holds new instances, so both fragments are looked
        // up again.
        ChatSettingsFragment again = null;
        ChatAddPeopleFragment add = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatSettingsFragment) again = (ChatSettingsFragment) f;
            if (f instanceof ChatAddPeopleFragment) add = (ChatAddPeopleFragment) f;
        }
        // A final copy for the anonymous Condition to read.
        final ChatSettingsFragment shown = again;
        // The one invited there joins the list of the settings screen the activity found again.
        RoomSettingsScreen.invite(add, dave);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Both the backend membership and the row in the recreated settings fragment are
                // checked, so a list update that reaches only the old instance fails the test.
                return server.backend().getRoom(group.getEntityID()).members.containsKey(dave.auId)
                        && RoomSettingsScreen.row(shown, String.valueOf(dave.auId)) >= 0;
            }
        }, 8000));
    }
}
