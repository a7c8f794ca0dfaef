/*
 * Exercises private messaging on a local forum started for each test: the inbox and sent box,
 * opening a message (read state, report, mark unread), and replying with a quote. The
 * package-visible static helpers work as a chain. compose builds a new-message screen, ready waits
 * until the screen's forum status reports a login, and send taps the send menu item and waits for
 * an outcome. The app talks to the server's ForumData, which the tests read back to check what was
 * actually sent, read or reported.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import localserver.ForumData;
import localserver.LocalServer;

/** Private messages between alice (the app's login) and bob, on the local forum. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMessageTest {
    private LocalServer server;
    private Application app;
    private TapatalkForum forum;
    private ForumData.User alice;
    private ForumData.User bob;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "alice");
        forum = TestSupport.addForum(server, 1, "alice", "secret1");
        alice = server.forum().getUser("alice");
        bob = server.forum().addUser("bob", "secret2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new-message screen addressed to the given recipient, typically one made by
     * user(name), and hands it to ready.
     */
    static CreateMessageActivity compose(Application app, TapatalkForum forum, UserBean to) throws Exception {
        Intent intent = TestSupport.forumIntent(app, forum, CreateMessageActivity.class);
        intent.putExtra("draft_type", CreateMessageActivity.TYPE_NEW_PM);
        intent.putExtra("recipient", to);
        return ready(Robolectric.buildActivity(CreateMessageActivity.class, intent));
    }

    /**
     * setup alone is not enough: forumStatus is filled in after setup, so this waits until it
     * exists and reports a login, then pauses another 300 ms.
     */
    static CreateMessageActivity ready(ActivityController<CreateMessageActivity> controller) throws Exception {
        final CreateMessageActivity activity = controller.setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.forumStatus != null && activity.forumStatus.isLogin();
            }
        }, 10000);
        TestSupport.pause(300);
        return activity;
    }

    /**
     * Only the username and display name are set, which is all these tests need from a recipient.
     */
    static UserBean user(String name) {
        UserBean user = new UserBean();
        user.setForumUsername(name);
        user.setForumUserDisplayName(name);
        return user;
    }

    /**
     * Done when the screen finishes or any toast appears; callers check isFinishing themselves to
     * tell a successful send from a toast.
     */
    static void send(final CreateMessageActivity activity) throws Exception {
        // The test relies on the menu item with id 1 being send.
        shadowOf(activity).clickMenuItem(1);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        }, 10000);
    }

    @Test
    public void theInboxAndTheSentBoxListTheForumsMessagesAndKeepTheInbox() throws Exception {
        // One message in each direction: bob's lands in alice's inbox and hers in her sent box.
        server.forum().sendMessage(bob, "Hi Alice", "How are you?", alice);
        server.forum().sendMessage(alice, "Earlier", "A note", bob);
        Intent intent = TestSupport.forumIntent(app, forum, ForumMenuActivity.class);
        // The test relies on this page_type making the current fragment hold the PmListFragment
        // boxes.
        intent.putExtra("page_type", 233);
        final ForumMenuActivity activity = Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Waits for two boxes that both have rows; the boxes can come in either order, so
                // the next two lines tell them apart by the inbox flag.
                return boxes(activity).size() == 2 && !boxes(activity).get(0).rows.isEmpty()
                        && !boxes(activity).get(1).rows.isEmpty();
            }
        }, 10000);
        PmListFragment inbox = boxes(activity).get(0).inbox ? boxes(activity).get(0) : boxes(activity).get(1);
        PmListFragment sent = inbox == boxes(activity).get(0) ? boxes(activity).get(1) : boxes(activity).get(0);
        assertEquals("Hi Alice", inbox.rows.get(0).getTitle());
        assertEquals("bob", inbox.rows.get(0).getName());
        // Unread because alice has not opened it yet.
        assertTrue(PmListFragment.isUnread(inbox.rows.get(0)));
        assertEquals("Earlier", sent.rows.get(0).getTitle());
        // Only one message is stored in the local DAO, the inbox one; the sent message is not kept
        // there.
        assertEquals(1, DaoManager.getMessageDao().queryBuilder().list().size());

        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) inbox.getView()
                .findViewById(R.id.recyclerview);
        // Lays the inbox list out so that its first row exists as a child view that can be
        // clicked.
        TestSupport.layOut(list);
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PMContentActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen receives the clicked row's message id in the PrivateMessage extra.
        assertEquals(inbox.rows.get(0).getMessageId(), ((PrivateMessage) opened.getSerializableExtra("PrivateMessage")).getMsgid());
    }


    /**
     * Returns an empty list rather than failing while the current fragment is missing or not yet
     * added, so it can be called inside a polling condition.
     */
    static java.util.List<PmListFragment> boxes(ForumMenuActivity activity) {
        java.util.List<PmListFragment> lists = new java.util.ArrayList<PmListFragment>();
        if (activity.currentFragment != null && activity.currentFragment.isAdded()) {
            for (Fragment child : activity.currentFragment.getChildFragmentManager().getFragments()) {
                // Boxes whose rows are still null have not loaded and are left out.
                if (child instanceof PmListFragment && ((PmListFragment) child).rows != null) {
                    lists.add((PmListFragment) child);
                }
            }
        }
        return lists;
    }

    @Test
    public void readingAMessageMarksItReadAndItCanBeMarkedUnreadAndReported() throws Exception {
        ForumData.Message sent = server.forum().sendMessage(bob, "Hi Alice", "How are you?", alice);
        // Builds the PrivateMessage extra that PMContentActivity takes, with only the id, subject
        // and inbox flag set.
        PrivateMessage message = new PrivateMessage();
        message.setMsgid(sent.id);
        message.setMsgSubject("Hi Alice");
        message.setInbox(true);
        Intent intent = TestSupport.forumIntent(app, forum, PMContentActivity.class);
        intent.putExtra("PrivateMessage", message);
        final PMContentActivity activity = Robolectric.buildActivity(PMContentActivity.class, intent).setup().get();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A non-empty options menu shows that the message has loaded; by then the server
                // should already record the read.
                return shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().size() > 0;
            }
        }, 10000);
        assertTrue(sent.readBy.contains(alice.id));

        // The test relies on the menu item with id 5 opening a report dialog that has a text
        // field.
        shadowOf(activity).clickMenuItem(5);
        AlertDialog report = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestSupport.firstOf(report.getWindow().getDecorView(), EditText.class).setText("spam");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the confirm click, so the report request is sent.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !server.forum().getReports().isEmpty();
            }
        }, 10000);
        // The server records a report as "pm", the message id, a colon and the reason; for id 7
        // that is "pm 7: spam".
        assertEquals("pm " + sent.id + ": spam", server.forum().getReports().get(0));

        // The test relies on the menu item with id 4 marking the message unread and closing the
        // screen; once it has finished, alice is no longer in readBy.
        shadowOf(activity).clickMenuItem(4);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.isFinishing();
            }
        }, 10000);
        assertFalse(sent.readBy.contains(alice.id));
    }

    @Test
    public void aReplyQuotesTheMessageAndReachesTheSender() throws Exception {
        ForumData.Message first = server.forum().sendMessage(bob, "Plans", "Lunch tomorrow?", alice);
        PrivateMessage message = new PrivateMessage();
        message.setMsgid(first.id);
        message.setMsgSubject("Plans");
        message.setMsgFrom("bob");
        message.setInbox(true);
        Intent intent = TestSupport.forumIntent(app, forum, CreateMessageActivity.class);
        // TYPE_QUOTE_PM with target_id makes the screen fetch the quoted message and prefill the
        // body with it in a quote tag naming bob.
        intent.putExtra("draft_type", CreateMessageActivity.TYPE_QUOTE_PM);
        intent.putExtra("recipient", user("bob"));
        intent.putExtra("target_id", first.id);
        intent.putExtra("subject", "Re: Plans");
        final CreateMessageActivity activity = ready(Robolectric.buildActivity(CreateMessageActivity.class, intent));
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return activity.contentEdit.getText().toString().contains("[quote=bob]Lunch tomorrow?[/quote]");
            }
        }, 10000);
        // append keeps the prefilled quote ahead of the reply, which is why the check below uses
        // endsWith.
        activity.contentEdit.append("Yes, at noon");
        send(activity);
        assertTrue(activity.isFinishing());
        // bob has no other messages in this test, so the first one in his inbox is the reply.
        ForumData.Message reply = server.forum().inbox(bob).get(0);
        assertEquals("Re: Plans", reply.subject);
        assertTrue(reply.body.endsWith("Yes, at noon"));
    }
}
