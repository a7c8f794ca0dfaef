/*
 * Tests chat group settings against a LocalServer under Robolectric. setUp adds bob and carl and
 * connects amy from a bare Activity. Each test creates a group with bob and carl through
 * RoomSettingsScreen and opens its ChatSettingsFragment. Actions go through the fragment's menu,
 * dialogs and row clicks. Each result is confirmed by polling the backend room's name, logo or
 * members and, where rows change, the settings list. One test renames the group, sets a photo and
 * removes carl; the other adds dave, whom amy follows.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.braunster.chatsdk.dao.BThread;
import com.syledor.tapatalkpro.TestSupport;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesShadow.class, instrumentedPackages = "com.google.android.gms.common")
public class GroupSettingsTest {

    private LocalServer server;
    private Activity home;
    private Backend.Account amy;
    private Backend.Account bob;
    private Backend.Account carl;

    @Before
    public void setUp() throws Exception {
        server = ChatFixture.startServer();
        bob = server.backend().addAccount("bob", "bob@mail.example", "secret2");
        carl = server.backend().addAccount("carl", "carl@mail.example", "secret3");
        home = Robolectric.buildActivity(Activity.class).setup().get();
        amy = ChatFixture.connect(home, server, "amy");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupOwnerRenamesTheGroupAndRemovesAMember() throws Exception {
        final BThread group = RoomSettingsScreen.createRoom(home, bob, carl);
        // Creating a room with these two members must give an invitegroup room.
        assertEquals("invitegroup", group.getType());
        final ChatSettingsFragment settings = RoomSettingsScreen.openSettings(home, group);
        // Waits until carl's row, keyed by his auId, is listed before acting on the settings.
        RoomSettingsScreen.waitForRow(settings, String.valueOf(carl.auId));

        // Menu item 1003 is expected to open a dialog with a customize text field, and the latest
        // dialog is taken to be that one.
        settings.onOptionsItemSelected(new RoboMenuItem(1003));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.customize)).setText("Road trip");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The rename is checked on the server room's name rather than in the UI.
                return "Road trip".equals(server.backend().getRoom(group.getEntityID()).name);
            }
        }, 8000));

        // A new group photo, as the gallery picker hands it back (request 1000), is uploaded and set.
        java.io.File photo = new java.io.File(home.getCacheDir(), "group.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent picked = new Intent();
        picked.putExtra("image", new com.syledor.tapatalkpro.photo_selector.bean.Image(photo.getAbsolutePath(), "group.png", 0L, "image/png"));
        // The photo goes back through picker result code 1000, and the wait passes once the server
        // room's logo is an http URL.
        settings.onActivityResult(1000, Activity.RESULT_OK, picked);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return server.backend().getRoom(group.getEntityID()).logo.startsWith("http");
            }
        }, 8000));

        // Long-clicking carl's row opens a list dialog; its first item is chosen and
        // ChatFixture.confirm accepts the follow-up confirmation.
        settings.onItemLongClicked(RoomSettingsScreen.row(settings, String.valueOf(carl.auId)));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ChatFixture.confirm();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Removal must show both on the server and in the list, where row gives a negative
                // index for a missing entry. Bob must still be a member afterwards.
                return !server.backend().getRoom(group.getEntityID()).members.containsKey(carl.auId)
                        && RoomSettingsScreen.row(settings, String.valueOf(carl.auId)) < 0;
            }
        }, 8000));
        assertTrue(server.backend().getRoom(group.getEntityID()).members.containsKey(bob.auId));
    }

    @Test
    public void addsSomeoneAmyFollowsToTheGroup() throws Exception {
        Backend.Account dave = server.backend().addAccount("dave", "dave@mail.example", "secret4");
        // Amy follows dave before the group exists.
        server.backend().follow(amy, dave);
        final BThread group = RoomSettingsScreen.createRoom(home, bob, carl);
        final ChatSettingsFragment settings = RoomSettingsScreen.openSettings(home, group);
        RoomSettingsScreen.waitForRow(settings, "add_people");
        // Clicking the add_people row is expected to push ChatAddPeopleFragment. Idling the main
        // looper commits it before the fragment list is searched.
        settings.onItemClicked(RoomSettingsScreen.row(settings, "add_people"));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ChatAddPeopleFragment add = null;
        for (Fragment f : settings.getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatAddPeopleFragment) add = (ChatAddPeopleFragment) f;
        }
        RoomSettingsScreen.invite(add, dave);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Dave must be a member on the server and also have his own row in the settings
                // list.
                return server.backend().getRoom(group.getEntityID()).members.containsKey(dave.auId)
                        && RoomSettingsScreen.row(settings, String.valueOf(dave.auId)) >= 0;
            }
        }, 8000));
    }

}
