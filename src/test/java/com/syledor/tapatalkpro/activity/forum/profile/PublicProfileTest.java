/*
 * Exercises the public profile of a backend account, opened by its account id through
 * PublicProfilesActivity. setUp signs in reader, adds a forum, and creates writer on the backend
 * with that forum in its forumIds, so the profile has one forum to list. Tests act on
 * PublicProfileFragment's views and menu items, then poll the backend's Account sets or its event
 * log until the effect shows. The unknown-id test checks that a profile that never loaded does not
 * handle the item used for reporting.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PublicProfileTest {

    /**
     * Each setUp takes the next id, starting at 1460, so no two tests in this class share a forum
     * id.
     */
    private static int nextForumId = 1460;
    private LocalServer server;
    private Backend.Account reader;
    private Backend.Account writer;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        reader = TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, nextForumId++, "reader", "secret1");
        // writer exists only as a backend account; its auId is what the profile is opened with and
        // what follow, block and report are checked against.
        writer = server.backend().addAccount("writer", "writer@mail.example", "secret2");
        // Linking the forum to writer gives the profile the forum row counted in the follow test.
        writer.forumIds.add(String.valueOf(forum.getId()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The first fragment of the activity is taken as the profile page; waiting for profileLoaded
     * keeps the tests from reading its views before the account data arrives.
     */
    private PublicProfileFragment open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", String.valueOf(writer.auId));
        PublicProfilesActivity activity = Robolectric.buildActivity(PublicProfilesActivity.class, intent).setup().get();
        final PublicProfileFragment fragment = (PublicProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return fragment.profileLoaded;
            }
        }, 8000));
        return fragment;
    }

    @Test
    public void showsTheAccountAndFollowsAndUnfollowsIt() throws Exception {
        PublicProfileFragment profile = open();
        assertEquals("writer", profile.usernameView.getText().toString());
        assertEquals(2, profile.adapter.getCount()); // the forums title and the forum it follows
        assertFalse(profile.profileBean.isFollowing());

        // The first click follows; the reader's following set on the backend is polled because the
        // request completes later than the click.
        profile.followButton.performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return reader.following.contains(writer.auId);
            }
        }, 8000));
        // Its followers can now be listed.
        profile.followerArea.performClick();
        // Clicking the follower area starts another activity rather than listing followers in
        // place; only the started class name is checked.
        Intent followers = shadowOf(profile.getActivity()).getNextStartedActivity();
        assertTrue(followers.getComponent().getClassName().endsWith("FollowListActivity"));

        // A second click on the same button must remove the follow from the backend.
        profile.followButton.performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !reader.following.contains(writer.auId);
            }
        }, 8000));
    }

    @Test
    public void anUnknownAccountLoadsNoProfileAndReportingItDoesNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, PublicProfilesActivity.class);
        // An id with no backend account; the wait is on isLoading clearing, since profileLoaded
        // would never become true.
        intent.putExtra("intent_data_targetauid", "999999");
        PublicProfilesActivity activity = Robolectric.buildActivity(PublicProfilesActivity.class, intent).setup().get();
        final PublicProfileFragment fragment = (PublicProfileFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !fragment.isLoading;
            }
        }, 8000);
        assertFalse(fragment.profileLoaded);
        // With nothing loaded, onOptionsItemSelected must return false for item 100008, the same
        // item the report step of blocksAndReportsTheAccount uses.
        assertFalse(fragment.onOptionsItemSelected(new RoboMenuItem(100008)));
    }

    @Test
    public void blocksAndReportsTheAccount() throws Exception {
        final PublicProfileFragment profile = open();
        // Item 100006 asks for confirmation first; once confirmed, both the fragment's isBlocked
        // flag and the reader's blocked set on the backend must record the writer.
        profile.onOptionsItemSelected(new RoboMenuItem(100006));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return profile.isBlocked;
            }
        }, 8000));
        assertTrue(reader.blocked.contains(writer.auId));

        // Item 100008 also confirms by dialog; the report shows only as a request in the backend's
        // event log, matched by the feedback report path and the writer's account id.
        profile.onOptionsItemSelected(new RoboMenuItem(100008));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                for (String event : server.backend().getEvents()) {
                    if (event.contains("/api/feedback/report") && event.contains(String.valueOf(writer.auId))) return true;
                }
                return false;
            }
        }, 8000));
    }
}
