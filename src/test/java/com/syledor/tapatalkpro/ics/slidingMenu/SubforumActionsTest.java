/*
 * Checks what a subforum screen's options menu does, and how a password-protected subforum opens
 * from the forum home. Each menu action is confirmed by polling the server's own data: the
 * subscriber list for follow and unfollow, and the topic's read map for mark read. Share is
 * checked through the chooser intent the screen starts. For the locked subforum, answerPassword
 * fills in and submits the dialog; a wrong answer must start nothing, while the right one starts
 * SubForumActivity.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.ForumData;
import localserver.LocalServer;

/** A subforum's follow, unfollow, mark read and share, and a password-protected subforum. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SubforumActionsTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData.User reader;
    private ForumData.Subforum general;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 401, "reader", "secret1");
        reader = server.forum().getUser("reader");
        general = server.forum().addSubforum(null, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSubforumMenuFollowsUnfollowsMarksReadAndShares() throws Exception {
        final ForumData.Topic topic = server.forum().addTopic(general.id, server.forum().addUser("writer", "pw"),
                "Unread topic", "Text");
        // The forum and subforum id are passed to the screen directly as extras, without
        // navigating from the home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("subforum_id", general.id);
        SubForumActivity activity = Robolectric.buildActivity(SubForumActivity.class, intent).setup().visible().get();
        BrowseTest.waitForText(activity.findViewById(R.id.content_frame), "Unread topic");

        // clickMenuItem takes a menu item id, and true means the activity handled it. The waits
        // that follow show that ids 1 to 4 follow, unfollow, mark read and share.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        TestSupport.assertWaitFor("followed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return general.subscribers.contains(reader.id);
            }
        }, 5000);
        // The unfollow check runs only after the follow was seen, so the missing id is not just
        // the starting state.
        assertTrue(shadowOf(activity).clickMenuItem(2));
        TestSupport.assertWaitFor("unfollowed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !general.subscribers.contains(reader.id);
            }
        }, 5000);
        assertTrue(shadowOf(activity).clickMenuItem(3));
        TestSupport.assertWaitFor("marked read", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // read maps a user id to the number of posts that user has read. This topic has a
                // single post, so 1 means it is fully read.
                return Integer.valueOf(1).equals(topic.read.get(reader.id));
            }
        }, 5000);
        // The result is not checked; the condition never holds, so the whole five seconds pass
        // before the started intent is read.
        shadowOf(activity).clickMenuItem(4);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 5000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The screen starts a chooser, which wraps the actual send intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void aProtectedSubforumAsksItsPasswordAndOpensOnlyWithTheRightOne() throws Exception {
        ForumData.Subforum locked = server.forum().addSubforum(null, "Locked");
        locked.password = "open sesame";
        final SlidingMenuActivity home = ForumOpenTest.open(forum);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The subforum row appears under tab 1, and the view returned is the row that gets
        // clicked.
        View row = BrowseTest.waitForText(home.getWindow().getDecorView(), "Locked");

        BrowseTest.clickRow(row);
        answerPassword("wrong");
        // Gives a wrongly accepted password one second to start a screen before checking that
        // nothing was started.
        TestSupport.pause(1000);
        assertNull(shadowOf(home).getNextStartedActivity());

        BrowseTest.clickRow(row);
        answerPassword("open sesame");
        TestSupport.assertWaitFor("opened", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // peek leaves the intent recorded, so repeated polling cannot lose it.
                Intent next = shadowOf(home).peekNextStartedActivity();
                return next != null && SubForumActivity.class.getName().equals(next.getComponent().getClassName());
            }
        }, 5000);
    }

    private static void answerPassword(String password) {
        // The dialog opened by the row click is taken as the newest one shown, and its first
        // EditText as the password field.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText input = TestSupport.firstOf(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button click, so the dialog has closed by the
        // time of the check below.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
