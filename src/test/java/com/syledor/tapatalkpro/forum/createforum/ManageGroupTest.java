/*
 * Covers a group owner's settings, both from the forum feed's next-step card and from
 * ManageGroupActivity, using a backend group and a forum user that are both named owner.
 * ownersRecord saves a TapatalkForum built from the group's id, name and URL with the owner's
 * login. manage adds the forum user, opens that forum and builds ManageGroupActivity, waiting
 * until the group name is shown. answer fills in and confirms the latest dialog. Results are read
 * straight from the Backend.DirectoryForum object, whose fields change as the server handles
 * requests.
 */
package com.syledor.tapatalkpro.forum.createforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.newtopic.AvatarUploadTest;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.LocalServer;

/** The owner's settings screen of a group made by the signed-in app account "owner". */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupTest {
    private LocalServer server;
    private Application app;
    /**
     * Owner of every group the tests create, passed to addGroup.
     */
    private Backend.Account owner;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        owner = TestSupport.signIn(app, server, "owner");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app's record of the group with the owner's login, stored as the app stores a followed forum. */
    private static TapatalkForum ownersRecord(Backend.DirectoryForum group) throws Exception {
        JSONObject json = new JSONObject();
        // group.id is a numeric string; a non-numeric id would make parseInt throw before anything
        // is saved.
        json.put("id", Integer.parseInt(group.id));
        json.put("name", group.name);
        json.put("url", group.url);
        TapatalkForum forum = TapatalkForum.getForum(json);
        forum.setUserName("owner");
        // This password must match the one given when the forum user owner is added, in manage or
        // in the feed test.
        forum.setRawPassword("secret1");
        ForumManager.saveAccount(forum);
        return forum;
    }

    /** The owner's group, opened as the app opens a forum, so that its settings screen has the forum's status. */
    private ManageGroupActivity manage(Backend.DirectoryForum group) throws Exception {
        // The forum account is created with the same login that ownersRecord saves, so the login
        // stored in the app names a real forum user.
        server.forum().addUser("owner", "secret1");
        TapatalkForum forum = ownersRecord(group);
        TestSupport.openForum(app, forum);
        Intent intent = new Intent(app, ManageGroupActivity.class);
        // The screen finds the forum by the numeric id that ownersRecord saved.
        intent.putExtra("tapatalk_forum_id", forum.getId().intValue());
        final ManageGroupActivity activity = Robolectric.buildActivity(ManageGroupActivity.class, intent).setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A non-empty group name shows that the group's details have loaded.
                return ((TextView) activity.findViewById(R.id.manage_group_name)).getText().length() > 0;
            }
        }, 10000);
        return activity;
    }

    /**
     * With null text the dialog is confirmed without typing, as for the delete question; idling
     * the main looper runs the tasks the click posted.
     */
    private static void answer(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            TestSupport.firstOf(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        }
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void theGroupsFeedOffersItsOwnerTheNextStepsAndTheSettings() throws Exception {
        Backend.DirectoryForum group = server.backend().addGroup("walkers", "Walkers", owner);
        // This forum account is added with an email and the admin role, unlike the plain account
        // that manage adds.
        server.forum().addUser("owner", "secret1", "owner@forum.test", "admin");
        TapatalkForum forum = ownersRecord(group);
        final com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity home =
                com.syledor.tapatalkpro.ics.slidingMenu.ForumOpenTest.open(forum);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The settings icon turning visible is the point from which the test uses the
                // next-step card.
                View settings = home.findViewById(R.id.forumfeed_setting_icon);
                return settings != null && settings.getVisibility() == View.VISIBLE;
            }
        }, 10000);
        // The next-step card's "description" step asks for it and saves it on the group.
        home.findViewById(R.id.forum_update_add_short_desc).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.firstOf(ask.getWindow().getDecorView(), EditText.class).setText("Hill walks every weekend");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A final alias that lets the anonymous Condition classes read the group.
        final Backend.DirectoryForum saved = group;
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "Hill walks every weekend".equals(saved.description);
            }
        }, 10000);
        // Its "logo" step uploads the picture picked in the gallery as the group's logo.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.forum_update_logo).performClick();
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), app.getString(R.string.action_gallery)));
        // The picker's intent is answered with a picked image, as the gallery would answer it.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, android.app.Activity.RESULT_OK, AvatarUploadTest.picked());
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A URL under /files/ shows that the picture was uploaded and stored as the logo.
                return saved.logo.startsWith(server.getBaseUrl() + "/files/");
            }
        }, 10000);
        // The settings icon is expected to start ManageGroupActivity.
        home.findViewById(R.id.forumfeed_setting_icon).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ManageGroupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theOwnerEditsNameDescriptionWelcomeAndLogoThenDeletesTheGroup() throws Exception {
        final Backend.DirectoryForum group = server.backend().addGroup("hillwalkers", "Hill Walkers", owner);
        // The group starts with a welcome message; the switch below is turned off to check that
        // welcomeEnabled goes false.
        group.welcomeMessage = "Welcome!";
        final ManageGroupActivity activity = manage(group);
        assertEquals("Hill Walkers", ((TextView) activity.findViewById(R.id.manage_group_name)).getText().toString());

        activity.findViewById(R.id.manage_group_name).performClick();
        // "Hi" is refused on the device: the edit_name_tips toast appears and the stored name
        // stays "Hill Walkers".
        answer("Hi");
        assertEquals(app.getString(R.string.edit_name_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("Hill Walkers", group.name);
        activity.findViewById(R.id.manage_group_name).performClick();
        answer("Fell Runners");
        activity.findViewById(R.id.manage_group_description).performClick();
        answer("Up and down hills");
        ((CompoundButton) activity.findViewById(R.id.manage_group_welcome_switch)).setChecked(false);
        activity.findViewById(R.id.manage_group_logo).performClick();
        AlertDialog from = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the item at position 1 of the source chooser, which must start a picker for a
        // result.
        from.getListView().performItemClick(null, 1, 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, AvatarUploadTest.picked());
        // The name, description, welcome and logo changes finish in any order, so the wait covers
        // three of them, and the assertions below check every field one by one.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return group.logo.length() > 0 && !group.welcomeEnabled && group.description.length() > 0;
            }
        }, 10000);
        assertFalse(group.welcomeEnabled);
        assertTrue(group.logo.startsWith(server.getBaseUrl() + "/files/"));
        assertEquals("Fell Runners", group.name);
        // The screen's own label also shows the new name, not only the backend.
        assertEquals("Fell Runners", ((TextView) activity.findViewById(R.id.manage_group_name)).getText().toString());
        assertEquals("Up and down hills", group.description);

        activity.findViewById(R.id.manage_group_delete).performClick();
        // The delete confirmation has no text field, so null only presses the positive button.
        answer(null);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.isFinishing();
            }
        }, 10000);
        // After the screen closes, the backend no longer has the group.
        assertNull(server.backend().getGroup("hillwalkers"));
    }
}
