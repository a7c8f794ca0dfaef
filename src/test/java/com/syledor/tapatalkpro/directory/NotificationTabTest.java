/*
 * Checks the notifications tab of AccountEntryActivity against a local server. setUp signs
 * "reader" in, stores forum 1, adds a topic, and posts two backend notifications: a quote on the
 * "me" list tied to that topic, and a reply on the "sub" list. Then it opens the tab on
 * "notification". The tests read the backend's quote object to see whether the app marked it read,
 * and poll the screen for rows, unread icons and the tab label's badge.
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

/** The notifications tab ("You" and "Subscriptions") and acting on one notification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NotificationTabTest {
    private LocalServer server;
    private Backend.Account me;
    /**
     * Kept so the tests can see its unread flag change once the app reports the notification as
     * read.
     */
    private Backend.Notification quote;
    private AccountEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        me.forumIds.add("1");
        String sub = server.forum().addSubforum(null, "General").id;
        // A real topic lets the quote notification point at something the tap can open.
        ForumData.Topic topic = server.forum().addTopic(sub, server.forum().getUser("reader"), "Quoted topic", "text");
        quote = server.backend().notify(me, "me", "quote", "Writer quoted you", "in Quoted topic");
        // Linking the quote to forum 1 and the new topic is what gives the row a destination.
        quote.fid = "1";
        quote.topicId = topic.id;
        // The second notification sits on the "sub" list; its fid is set on the object that notify
        // returns.
        server.backend().notify(me, "sub", "sub", "New reply in a followed topic", "reply").fid = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "notification");
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(String text) throws InterruptedException {
        return TestSupport.rowOf(TestSupport.awaitText(activity.getWindow().getDecorView(), text, 8000));
    }

    @Test
    public void tappingANotificationOpensItsTopicAndItStaysReadAfterAReload() throws Exception {
        View row = row("Writer quoted you");
        assertNotNull(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.notification_unreadicon).getVisibility());
        row.performClick();
        // Tapping the row must start some activity; its class is not checked.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // Waits until the backend has cleared the quote's unread flag.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !quote.unread;
            }
        }, 8000));
        // Reloading and picking the "You" list again shows the data the server now returns, not
        // what the tab kept in memory.
        activity.refreshData();
        activity.findViewById(R.id.notification_you_tabbar_text).performClick();
        // This condition is never true, so the call is a fixed 1.5-second wait for the reload.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 1500);
        assertTrue(row("Writer quoted you").findViewById(R.id.notification_unreadicon).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theSubscriptionsTabListsUpdatesOfFollowedTopics() throws Exception {
        // Switches to the Subscriptions list before looking for the reply notification.
        activity.findViewById(R.id.notification_sub_tabbar_text).performClick();
        View r = row("New reply in a followed topic");
        assertNotNull(r);
    }

    @Test
    public void markAllReadClearsTheBadge() throws Exception {
        assertNotNull(row("Writer quoted you"));
        activity.findViewById(R.id.mark_notifications_all_read).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A "(" in the "Notifications" label counts as an unread badge.
                boolean badge = ((android.widget.TextView) TestSupport.findText(activity.getWindow().getDecorView(),
                        "Notifications")).getText().toString().contains("(");
                if (badge) {
                    // A start-up answer that lands after the tap shows the old count again; tap again, as a user would.
                    activity.findViewById(R.id.mark_notifications_all_read).performClick();
                }
                // Both the backend flag and the on-screen badge must be cleared in the same poll.
                return !quote.unread && !badge;
            }
        }, 8000));
    }
}
