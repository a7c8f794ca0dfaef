/*
 * Checks the inbox tab of AccountEntryActivity. setUp signs "reader" in, stores forum 1, logs the
 * app into that forum and waits for the login to end, then has a new forum user send "reader" a
 * private message before opening the tab on "inbox". Each test finds the message row by polling,
 * checks its unread icon, and then either taps the row or uses the mark-read control and polls
 * until the icon hides.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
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
import localserver.ForumData;
import localserver.LocalServer;

/** The inbox tab lists the forums' private messages and marks them read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class InboxTabTest {
    private LocalServer server;
    private AccountEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Backend.Account me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1, "reader", "secret1");
        me.forumIds.add("1");
        // A one-element array lets the anonymous callback set a flag that the wait below reads,
        // since captured locals must be final.
        final boolean[] done = new boolean[1];
        // Success and error both end the wait and the result is not asserted, so setUp goes on
        // after a failed login too, or after 8 seconds.
        new ForumLogin(RuntimeEnvironment.getApplication(), forum).login(true, new ForumCallback() {
            @Override
            public void onSuccess(ForumStatus status) {
                done[0] = true;
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
                done[0] = true;
            }
        });
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return done[0];
            }
        }, 8000);
        // The message is sent after the login and before the tab is built, so the tab's first load
        // can already include it.
        ForumData.User writer = server.forum().addUser("writer", "secret2");
        server.forum().sendMessage(writer, "Hello reader", "How are you?", server.forum().getUser("reader"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "inbox");
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(String text) throws InterruptedException {
        // Waits up to 8 seconds for the text, then returns the row that holds it.
        return TestSupport.rowOf(TestSupport.awaitText(activity.getWindow().getDecorView(), text, 8000));
    }

    @Test
    public void aPrivateMessageOfAForumShowsUnreadAndOpensOnTap() throws Exception {
        View row = row("Hello reader");
        assertNotNull(row);
        // The new message must start out marked unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_unreadicon).getVisibility());
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Tapping the row must start PMContentActivity.
        assertEquals(PMContentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void markingAllReadClearsTheUnreadMarkers() throws Exception {
        assertEquals(View.VISIBLE, row("Hello reader").findViewById(R.id.notification_unreadicon).getVisibility());
        activity.findViewById(R.id.mark_read).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A missing row keeps the poll going; it ends only when the row exists and its
                // unread icon is no longer visible.
                View row = TestSupport.rowOf(TestSupport.findText(activity.getWindow().getDecorView(), "Hello reader"));
                return row != null && row.findViewById(R.id.notification_unreadicon).getVisibility() != View.VISIBLE;
            }
        }, 8000));
    }
}
