/*
 * Drives a forum member's profile screen against a local forum server and checks three moderation
 * actions: ignoring and un-ignoring a member, banning a member and lifting the ban, and approving
 * a member who waits for approval. Each test opens the profile through ProfileScreen and selects
 * an options item directly on the ProfileFragment page. It then polls with TestSupport.waitFor
 * until both the server's record and the reloaded forumUser show the change. setUp builds a fresh
 * server, signs in "reader", registers a forum under a new id and gives "writer" a topic and a
 * reply, and tearDown stops the server.
 */
package com.syledor.tapatalkpro.activity.forum.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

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
import localserver.ForumData;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MemberModerationTest {

    /** Forum statuses are kept per forum id for the whole run: each test takes its own id. */
    private static int nextForumId = 1450;
    private LocalServer server;
    private TapatalkForum forum;
    /**
     * The member whose profile the ignore and ban tests open; its numeric id is what the ignore
     * test looks for in the reader's ignored set.
     */
    private ForumData.User writer;
    private Backend.Account readerAccount;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so users, types and ignored sets changed by one test never reach
        // the next.
        server = TestSupport.startServer();
        readerAccount = TestSupport.signIn(RuntimeEnvironment.application, server, "reader");
        // Post-increment hands each test a different id: the first test gets 1450, the next 1451,
        // and so on.
        forum = TestSupport.addForum(server, nextForumId++, "reader", "secret1");
        writer = server.forum().addUser("writer", "secret2");
        // The subforum is added with no parent, and only its id is kept, as the home of both
        // topics.
        String sub = server.forum().addSubforum(null, "General").id;
        // The writer starts one topic and replies in a topic the reader started, so the writer has
        // both a topic and a post on the forum.
        ForumData.Topic topic = server.forum().addTopic(sub, writer, "Started by writer", "First words");
        ForumData.Topic other = server.forum().addTopic(sub, server.forum().getUser("reader"), "Started by reader", "Hi");
        server.forum().addPost(other.id, writer, "A reply by writer");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anIgnoredMemberStaysIgnoredAfterAReload() throws Exception {
        // loadedUser waits for the member to be bound into the page, so the not-ignored check runs
        // on the state loaded from the server.
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "writer");
        assertFalse(ProfileScreen.loadedUser(activity).isIgnoreUser());
        // Item 57 is selected on the fragment itself rather than through a shown menu; the first
        // wait requires the server to list the writer's id in the reader's ignored set.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(57));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return server.forum().getUser("reader").ignored.contains(writer.id);
            }
        }, 8000));
        // The server change alone is not enough: this wait also requires the fragment to have
        // reloaded forumUser with the ignore flag set.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                return info.forumUser != null && info.forumUser.isIgnoreUser();
            }
        }, 8000));
        // The menu now offers to stop ignoring, and that lifts it on the forum.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(57));
        // Selecting the same item on the reloaded state must empty the reader's ignored set, not
        // just drop the writer's id.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return server.forum().getUser("reader").ignored.isEmpty();
            }
        }, 8000));
    }

    @Test
    public void aBannedMemberShowsAsBannedOnReloadAndTheBanCanBeLifted() throws Exception {
        // The reader becomes an admin on the server before the profile opens, so the profile is
        // loaded with that type.
        server.forum().getUser("reader").type = "admin";
        server.forum().setConfig("version", "xf20_local"); // a forum that lifts bans
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "writer");
        assertFalse(ProfileScreen.loadedUser(activity).isBan());
        // Item 54 does not ban in place: it starts BanUserActivity for a result, and the captured
        // intent must carry the member's username.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(54));
        Intent banIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("writer", banIntent.getStringExtra("username"));
        // Robolectric records started activities without launching them, so the ban screen is
        // built from the captured intent; the positive button of its latest dialog confirms the
        // ban.
        BanUserActivity ban = Robolectric.buildActivity(BanUserActivity.class, banIntent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A final copy of the ban screen, for use inside the anonymous Condition below.
        final BanUserActivity banScreen = ban;
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return banScreen.isFinishing();
            }
        }, 8000));
        // Once the ban screen is finishing, the server must hold the writer with type "banned" and
        // the screen must have set RESULT_OK.
        assertEquals("banned", server.forum().getUser("writer").type);
        assertEquals(Activity.RESULT_OK, shadowOf(ban).getResultCode());
        // Results are not delivered automatically either, so the OK result is handed back to the
        // profile, after which the wait requires the member to be reloaded as banned.
        shadowOf(activity).receiveResult(banIntent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                return info.forumUser != null && info.forumUser.isBan();
            }
        }, 8000));
        // Item 55 shows a platform AlertDialog, unlike the support-library dialog of the ban
        // screen, hence the different cast on the next line; confirming it must set the writer
        // back to "normal" on the server and clear isBan on the reloaded member.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(55));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                return "normal".equals(server.forum().getUser("writer").type) && info.forumUser != null && !info.forumUser.isBan();
            }
        }, 8000));
    }

    @Test
    public void anAdminApprovesAMemberWaitingForApproval() throws Exception {
        server.forum().getUser("reader").type = "admin";
        // "newbie" is created with type "inactive", which the profile reports as its user identity
        // before approval.
        server.forum().addUser("newbie", "secret3", "newbie@mail.example", "inactive");
        final ProfilesActivity activity = ProfileScreen.openProfile(server, forum, "newbie");
        assertEquals("inactive", ProfileScreen.loadedUser(activity).getUserIdentity());
        // After item 60 the wait requires the identity to read "normal" and the reloaded forumUser
        // to be in the adapter's list, so the list was rebuilt with the new member.
        ProfileScreen.page(activity, ProfileFragment.class).onOptionsItemSelected(new RoboMenuItem(60));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                ProfileFragment info = ProfileScreen.page(activity, ProfileFragment.class);
                return info.forumUser != null && "normal".equals(info.forumUser.getUserIdentity())
                        && info.adapter.getDataList().contains(info.forumUser);
            }
        }, 8000));
        assertEquals("normal", server.forum().getUser("newbie").type);
        // Counting ForumUser rows checks that the reload replaced the header row rather than
        // adding a second one: exactly 1 is expected.
        int headers = 0;
        for (Object row : ProfileScreen.page(activity, ProfileFragment.class).adapter.getDataList()) {
            if (row instanceof com.syledor.tapatalkpro.bean.ForumUser) headers++;
        }
        assertEquals(1, headers);
    }
}
