/*
 * Robolectric tests of the followed groups on the account screen's home tab, run against a local
 * server. setUp signs in as reader, stores two forums locally with the second renamed "Second
 * forum", and marks both as followed on the backend; openGroups then builds the screen and waits
 * for "Second forum". Row menus are driven by clicking a row's more icon and picking a dialog item
 * by its text. Results are checked in the stored forum list, in the backend account's forum ids,
 * subforums and settings, or in the view tree. Some tests also browse forum 1 itself and follow
 * its subforums from their own screens.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tapatalkpro.ics.slidingMenu.BrowseTest;
import com.syledor.tapatalkpro.ics.slidingMenu.ForumOpenTest;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.FollowButton;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** The followed groups tab: open, reorder, unfollow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class GroupsTabTest {
    private LocalServer server;
    private Backend.Account me;
    private AccountEntryActivity activity;
    private org.robolectric.android.controller.ActivityController<AccountEntryActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        // Forum 1, signed in as reader, is the group shown as "Local forum" below; forum 2 is
        // signed in as writer.
        TestSupport.addForum(server, 1, "reader", "secret1");
        TestSupport.addForum(server, 2, "writer", "secret2");
        // Forum 2 is registered on the backend with the local forum URL, and its stored copy is
        // renamed and saved so that its row reads "Second forum".
        server.backend().addForum("2", "Second forum", server.getForumUrl());
        TapatalkForum second = ForumRepository.loadForum(2);
        second.setName("Second forum");
        ForumManager.saveAccount(second);
        // Both ids go into the backend account's followed forums; the unfollow test later expects
        // "2" to be removed.
        me.forumIds.add("1");
        me.forumIds.add("2");
    }

    private void openGroups(Intent extras) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtras(extras);
        // The caller's extras are copied first, and location_tag is then set to home whatever they
        // held.
        intent.putExtra("location_tag", "home");
        // The controller is kept so that a test can recreate the screen.
        controller = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible();
        activity = controller.get();
        // "Second forum" being shown is the sign that the group list has loaded.
        assertTrue(shows("Second forum"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private boolean shows(final String text) throws InterruptedException {
        return TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(activity.getWindow().getDecorView(), text) != null;
            }
        }, 8000);
    }

    private View row(String name) {
        // There is no wait here, so callers first wait through shows or openGroups.
        return TestSupport.rowOf(TestSupport.findText(activity.getWindow().getDecorView(), name));
    }

    private void menu(String forum, String item) throws InterruptedException {
        row(forum).findViewById(R.id.favforum_more_iv).performClick();
        // The wait result is ignored; clickDialogItem reports whether it found the item, and the
        // test fails if it did not.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }, 2000);
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), item));
    }

    /** Whether the forum's row menu offers the item; the menu is closed again. */
    private boolean offers(String forum, String item) {
        row(forum).findViewById(R.id.favforum_more_iv).performClick();
        // Idling runs the click's pending work so the dialog exists before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        boolean offered = TestSupport.findText(dialog.getWindow().getDecorView(), item) != null;
        // Dismissed so that the next menu or offers call starts with the menu closed.
        dialog.dismiss();
        return offered;
    }

    /**
     * Pairs alternating keys and values in insertion order, so entry("fid", "1", "uid", "1") gives
     * {fid=1, uid=1}; an odd count throws ArrayIndexOutOfBoundsException and a non-String key
     * throws ClassCastException.
     */
    private static Map<String, Object> entry(Object... keyValues) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            entry.put((String) keyValues[i], keyValues[i + 1]);
        }
        return entry;
    }

    /** Follows or unfollows the subforum from its own screen, opened on the forum as stored now, and waits for the backend. */
    private void follow(final ForumData.Subforum subforum, final boolean follow) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        // The forum is loaded at call time, so the screen gets the forum as stored after any
        // earlier change.
        intent.putExtra("tapatalkforum", ForumRepository.loadForum(1));
        intent.putExtra("subforum_id", subforum.id);
        SubForumActivity screen = Robolectric.buildActivity(SubForumActivity.class, intent).setup().visible().get();
        // The topic title is the readiness signal, so each subforum passed in needs a topic named
        // "Topic in " plus its name.
        BrowseTest.waitForText(screen.findViewById(R.id.content_frame), "Topic in " + subforum.name);
        // The menu item id is chosen from the flag, and clickMenuItem must report that the item
        // was handled.
        assertTrue(shadowOf(screen).clickMenuItem(follow ? 1 : 2));
        TestSupport.assertWaitFor(subforum.name, new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Forum "1" must have a subforum map even after an unfollow; the wait ends once
                // that map's containment of the id equals the flag, so follow(kilns, false) waits
                // for kilns.id to be absent.
                return me.subforums.containsKey("1") && me.subforums.get("1").containsKey(subforum.id) == follow;
            }
        }, 5000);
    }

    /** The forum's own subforum list, as its home screen shows it. */
    private static View browse() throws Exception {
        // Forum 1's home screen is opened and its tab 1 selected; the wait for "Kilns" means this
        // helper works only once a subforum with that name exists.
        SlidingMenuActivity home = ForumOpenTest.open(ForumRepository.loadForum(1));
        ((android.support.design.widget.TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        BrowseTest.waitForText(home.getWindow().getDecorView(), "Kilns");
        return home.getWindow().getDecorView();
    }

    private ArrayList<String> storedNames() {
        ArrayList<String> names = new ArrayList<String>();
        // Names come in stored order, which the reorder test relies on.
        for (TapatalkForum forum : ForumManager.getAllAccounts(activity)) {
            names.add(forum.getName());
        }
        return names;
    }

    @Test
    public void tappingAGroupOpensIt() throws Exception {
        openGroups(new Intent());
        row("Local forum").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // The forum's id travels inside the serialized forum extra.
        assertEquals(1, ((TapatalkForum) started.getSerializableExtra("tapatalkforum")).getId().intValue());
    }

    @Test
    public void movingAGroupToTheTopStoresTheNewOrder() throws Exception {
        openGroups(new Intent());
        // With two stored forums, index 1 is the last one, and it must become index 0 after the
        // move.
        final String last = storedNames().get(1);
        menu(last, "Move to top");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return storedNames().get(0).equals(last);
            }
        }, 5000));
    }

    @Test
    public void unfollowingAGroupRemovesItFromTheStoredListAndTheAccount() throws Exception {
        openGroups(new Intent());
        menu("Second forum", "Unfollow");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !storedNames().contains("Second forum") && !me.forumIds.contains("2");
            }
        }, 5000));
        // The row is gone from the screen, while the stored list still keeps forum 1.
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Second forum"));
        assertFalse(storedNames().isEmpty());
    }

    @Test
    public void mutingATopicFromItsPushTellsTheBackend() throws Exception {
        // These extras are the kind a topic notification opens the screen with, and openGroups
        // passes them on to the activity.
        Intent push = new Intent();
        push.putExtra("showMuteDialog", true);
        push.putExtra("notificationType", "sub");
        push.putExtra("notification_forum_id", "1");
        push.putExtra("notification_topic_id", "7");
        push.putExtra("notification_topic_title", "Noisy topic");
        openGroups(push);
        // Only a showing dialog that holds the topic title is confirmed, so other dialogs are left
        // alone.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && TestSupport.findText(dialog.getWindow().getDecorView(), "Noisy topic") != null) {
                ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (java.util.Map.Entry<String, String> setting : me.settings.entrySet()) {
                    // The full key is not fixed here: any key that starts with mute_topic and ends
                    // in 7 with the value "1" counts.
                    if (setting.getKey().startsWith("mute_topic") && setting.getKey().endsWith("7") && "1".equals(setting.getValue())) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    /** A group's menu left open while the screen is recreated (a rotation) shows again on the new screen. */
    @Test
    public void aGroupsMenuShowsAgainWhenTheScreenIsRecreated() throws Exception {
        openGroups(new Intent());
        row("Second forum").findViewById(R.id.favforum_more_iv).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Kept so the test can show that the dialog after recreation is a new instance.
        final android.app.Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before.isShowing());
        activity = controller.recreate().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The menu is looked up as a DialogFragment tagged "dialog" in the recreated
                // activity; its dialog must be a new, showing one that still lists Unfollow.
                android.support.v4.app.DialogFragment menu = (android.support.v4.app.DialogFragment)
                        activity.getSupportFragmentManager().findFragmentByTag("dialog");
                android.app.Dialog dialog = menu == null ? null : menu.getDialog();
                return dialog != null && dialog != before && dialog.isShowing()
                        && TestSupport.findText(dialog.getWindow().getDecorView(), "Unfollow") != null;
            }
        }, 2000));
    }

    /** The backend's followed subforums of a group show under it, open, collapse and expand. */
    @Test
    public void aGroupsFollowedSubforumsShowOpenCollapseAndExpand() throws Exception {
        // Both forums get backend account entries, but only forum 1 gets a followed subforum, 301
        // "Glazing tips".
        me.forumAccounts.put("1", entry("fid", "1", "uid", "1", "username", "reader"));
        me.forumAccounts.put("2", entry("fid", "2", "uid", "1", "username", "writer"));
        Map<String, Map<String, Object>> followed = new LinkedHashMap<String, Map<String, Object>>();
        followed.put("301", entry("sfid", "301", "name", "Glazing tips", "sub_only", false, "is_subscribed", true));
        me.subforums.put("1", followed);
        synchronized (server.backend()) {
            // The groups show from storage before the backend answers the user info.
            openGroups(new Intent());
        }
        // Checked after the lock on the backend has been released.
        assertTrue(shows("Glazing tips"));
        row("Glazing tips").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubForumActivity.class.getName(), started.getComponent().getClassName());
        // The subforum row starts SubForumActivity with subforum id 301.
        assertEquals("301", started.getStringExtra("subforum_id"));
        // Second forum has no followed subforums, so its menu offers neither collapse nor expand.
        assertFalse(offers("Second forum", "Collapse followed subforums"));
        assertFalse(offers("Second forum", "Expand followed subforums"));
        // Reordering the groups must not drop forum 1's subforum row.
        menu("Second forum", "Move to top");
        assertTrue(shows("Glazing tips"));
        menu("Local forum", "Collapse followed subforums");
        // A fixed pause is used because absence cannot be waited for; the row must then be gone.
        TestSupport.pause(500);
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Glazing tips"));
        // A freshly built screen keeps the collapsed state.
        openGroups(new Intent());
        TestSupport.pause(500);
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Glazing tips"));
        menu("Local forum", "Expand followed subforums");
        assertTrue(shows("Glazing tips"));
    }

    /** A subforum followed in the forum shows under the group until it is unfollowed, and stays marked in the forum. */
    @Test
    public void aSubforumFollowedInTheForumShowsUnderTheGroupUntilUnfollowed() throws Exception {
        // Each subforum gets a topic with the title that follow() waits for.
        ForumData.User writer = server.forum().addUser("potter", "pw");
        ForumData.Subforum kilns = server.forum().addSubforum(null, "Kilns");
        ForumData.Subforum clay = server.forum().addSubforum(null, "Clay");
        server.forum().addTopic(kilns.id, writer, "Topic in Kilns", "Text");
        server.forum().addTopic(clay.id, writer, "Topic in Clay", "Text");
        // The forum's subforum list is opened once before any follow.
        browse();
        follow(kilns, true);
        follow(clay, true);
        openGroups(new Intent());
        assertTrue(shows("Kilns"));
        assertTrue(shows("Clay"));

        // After Kilns is unfollowed, a fresh groups screen must drop it while Clay stays.
        follow(kilns, false);
        openGroups(new Intent());
        assertTrue(shows("Clay"));
        assertNull(TestSupport.findText(activity.getWindow().getDecorView(), "Kilns"));

        View browse = browse();
        // In the forum's own list the follow icons must match the backend: Clay followed and Kilns
        // not.
        assertTrue(((FollowButton) TestSupport.rowOf(TestSupport.findText(browse, "Clay")).findViewById(R.id.follow_icon)).isFollow());
        assertFalse(((FollowButton) TestSupport.rowOf(TestSupport.findText(browse, "Kilns")).findViewById(R.id.follow_icon)).isFollow());
    }
}
