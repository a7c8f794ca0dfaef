/*
 * Robolectric tests of the follow lists reached from the account screen, run against a local
 * server where the signed-in account "reader" is followed by fan1 and fan2 and follows friend.
 * Each test opens AccountEntryActivity with location tag "me" on a tall screen, clicks a count
 * area, checks that the started activity is FollowListActivity and builds it from that intent.
 * Rows are then found by their text, and the backend's follow sets are polled for the results.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.directory.follow.FollowListActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.Backend;
import localserver.LocalServer;

/** The followers and following lists opened from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FollowListTest {
    private LocalServer server;
    private Backend.Account me;
    private Activity list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        // The follow arguments read as follower then followee: fan1 and fan2 follow me and me
        // follows friend, so me.following holds exactly one id.
        server.backend().follow(server.backend().addAccount("fan1", "fan1@mail.example", "x"), me);
        server.backend().follow(server.backend().addAccount("fan2", "fan2@mail.example", "x"), me);
        server.backend().follow(me, server.backend().addAccount("friend", "friend@mail.example", "x"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a count on the "me" tab and opens the list screen that tap starts. */
    private void openFromMeTab(int area) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "me");
        final AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
        // The wait for the account name is not asserted; it only lets the screen load before the
        // click, which goes ahead even on timeout.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(home.getWindow().getDecorView(), "reader") != null;
            }
        }, 5000);
        home.findViewById(area).performClick();
        // The click only records an intent in the shadow, so the list activity is built from that
        // intent by hand.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), started.getComponent().getClassName());
        list = Robolectric.buildActivity(FollowListActivity.class, started).setup().visible().get();
    }

    @Test
    public void anotherAccountsFollowingListLeavesTheOwnFollowCountAlone() throws Exception {
        openFromMeTab(R.id.profile_item_following_area);
        // me.following has a single entry, friend's auId.
        Backend.Account friend = server.backend().getAccount(me.following.iterator().next());
        FollowListActivity.openProfileFollowing(list, friend.auId, 5);
        org.robolectric.android.controller.ActivityController<FollowListActivity> other =
                Robolectric.buildActivity(FollowListActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // The signed-in account's follow count is read before the other account's list is paused,
        // and pausing it must leave the value unchanged.
        int own = UserInfo2.getInstance(list).getFollowCount();
        other.pause();
        assertEquals(own, UserInfo2.getInstance(list).getFollowCount());
    }

    private View row(String name) throws InterruptedException {
        // Waits up to 8000 ms for the name's text, then returns the row that encloses it.
        return TestSupport.rowOf(TestSupport.awaitText(list.getWindow().getDecorView(), name, 8000));
    }

    @Test
    public void theFollowerCountOpensTheListOfFollowers() throws Exception {
        openFromMeTab(R.id.profile_item_follower_area);
        assertNotNull(row("fan1"));
        assertNotNull(row("fan2"));
    }

    @Test
    public void theGroupedFollowingListShowsFolloweesThatHaveNoForumGroup() throws Exception {
        // "friend" shares no forum with the reader, so the backend answers followees with no groups.
        openFromMeTab(R.id.profile_item_following_area);
        // A copy of the list's own intent keeps its extras and adds the grouped flag, and the list
        // is rebuilt from that copy.
        Intent grouped = new Intent(list.getIntent()).putExtra("is_show_as_group", true);
        list = Robolectric.buildActivity(FollowListActivity.class, grouped).setup().visible().get();
        assertNotNull(row("friend"));
        assertNotNull(TestSupport.findText(list.getWindow().getDecorView(), "Tapatalk"));
    }

    @Test
    public void unfollowingFromTheFollowingListTellsTheBackend() throws Exception {
        openFromMeTab(R.id.profile_item_following_area);
        // Friend is the only followee, so an empty following set shows that the backend received
        // the unfollow from this button.
        row("friend").findViewById(R.id.person_item_follow).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return me.following.isEmpty();
            }
        }, 8000));
    }
}
