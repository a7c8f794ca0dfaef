/*
 * Drives a thread screen and a subforum topic list under Robolectric against a local forum server,
 * signed in to the forum as a moderator, and checks the server's stored objects after each
 * moderation step. setUp starts the server, adds forum 1105 with the "mod" login, gives that user
 * the moderator type, and seeds one subforum with one topic written by another user. The tests act
 * only through menus and dialogs, then poll the server's objects until the change arrives. choose
 * and moderate are the shared path through the UI: the overflow menu, then the moderate entry,
 * then the wanted action in the next list dialog.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.syledor.actionmenu.MoreActionAdapter;
import com.syledor.actionmenu.TopicMenuAdapter;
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
import org.robolectric.shadows.ShadowLooper;

import localserver.ForumData;
import localserver.LocalServer;

/** The topic's "more" menu and the moderation of a topic, with the moderator login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TopicModerationTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData data;
    private ForumData.User mod;
    private ForumData.Subforum general;
    private ForumData.Topic topic;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 1105, "mod", "modpass");
        data = server.forum();
        mod = data.getUser("mod");
        // Marks the forum login's own user as a moderator on the server side, before any screen is
        // opened.
        mod.type = "mod";
        general = data.addSubforum(null, "General");
        // The topic's author is a separate user, so the moderator acts on a topic that is not its
        // own.
        topic = data.addTopic(general.id, data.addUser("writer", "pw"), "Old title", "Some text");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the entry of the latest list dialog whose action key or label is the given one. */
    static void choose(String wanted) {
        // Idling first lets a dialog posted by the previous click be shown before getLatestDialog
        // reads it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // The two action adapters hand out each entry's key through getItemAt, so a caller can
            // pass a constant such as MODERATE_ACTION. Any other adapter is matched by
            // String.valueOf of its item, which is how plain titles such as "Target topic" or
            // "Archive" are picked.
            String item = items instanceof MoreActionAdapter ? ((MoreActionAdapter) items).getItemAt(i)
                    : items instanceof TopicMenuAdapter ? ((TopicMenuAdapter) items).getItemAt(i)
                    : String.valueOf(items.getItem(i));
            if (wanted.equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                // Idling again lets whatever the click opens be ready for the next choose call.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No matching entry fails the test and names the missing value.
        throw new AssertionError(wanted + " is not offered");
    }

    private ThreadActivity openTopic() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        ThreadActivity activity = ReadTopicTest.open(intent);
        ReadTopicTest.waitForPost(activity, "Some text");
        return activity;
    }

    private void moderate(Activity activity, String label) {
        if (activity instanceof ThreadActivity) {
            // Only a thread screen needs its menu item 1 clicked here. From the topic list, the
            // caller has already tapped the row's more button, and that tap opened the list
            // dialog.
            shadowOf(activity).clickMenuItem(1);
        }
        choose(MoreActionAdapter.MODERATE_ACTION);
        choose(label);
    }

    @Test
    public void theTopicsMenuFollowsStickiesClosesAndRenamesIt() throws Exception {
        ThreadActivity activity = openTopic();
        // Subscribe sits in the same list dialog as moderate, so it is chosen directly without
        // moderate's second step.
        shadowOf(activity).clickMenuItem(1);
        choose(MoreActionAdapter.SUBSCRIBE_ACTION);
        TestSupport.assertWaitFor("followed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return topic.subscribers.contains(mod.id);
            }
        }, 5000);
        // Stick and close are two separate passes through the menu. The wait comes only after
        // both, so it checks that both flags end up set, whatever order the requests finish in.
        moderate(activity, activity.getString(R.string.ForumMenuAdapter_topic_menu_stick));
        moderate(activity, activity.getString(R.string.ForumMenuAdapter_topic_menu_close));
        TestSupport.assertWaitFor("stuck and closed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return topic.sticky && topic.closed;
            }
        }, 5000);
        moderate(activity, activity.getString(R.string.rename_topic));
        // Rename opens a text dialog rather than a list, so its first EditText is filled in and
        // its positive button is pressed.
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TestSupport.firstOf(rename.getWindow().getDecorView(), EditText.class).setText("New title");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.assertWaitFor("renamed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "New title".equals(topic.title);
            }
        }, 5000);
        // The new title must also show on the open screen, not only in the server's data.
        ReadTopicTest.waitForPost(activity, "New title|");
    }

    @Test
    public void fromTheTopicListATopicIsMergedIntoAnotherAndOneMoved() throws Exception {
        // A second topic by the same writer is the merge target. It also becomes the topic that is
        // later moved.
        ForumData.Topic target = data.addTopic(general.id, data.getUser("writer"), "Target topic", "Target text");
        final ForumData.Subforum archive = data.addSubforum(null, "Archive");
        Intent list = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        list.putExtra("tapatalkforum", forum);
        list.putExtra("subforum_id", general.id);
        final SubForumActivity activity = Robolectric.buildActivity(SubForumActivity.class, list).setup().visible().get();
        View topics = activity.findViewById(R.id.content_frame);
        // Waits until the list's first load shows the row before its more button is looked up.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findExactText(activity.findViewById(R.id.content_frame), "Old title") != null;
            }
        }, 5000);
        moreOf(TestSupport.findExactText(topics, "Old title")).performClick();
        moderate(activity, activity.getString(R.string.moderation_topic_dialog_merge));
        // The merge dialog lists the other topics by title, so choose matches on the plain item
        // text.
        choose("Target topic");
        final ForumData.Topic merged = target;
        TestSupport.assertWaitFor("merged", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The merge counts as done only when the source topic is gone from the server and
                // the target holds two posts: its own and the merged one.
                return data.getTopic(topic.id) == null && merged.postIds.size() == 2;
            }
        }, 5000);

        // Moving offers the subforums the forum's stored tree holds.
        new Thread() {
            @Override
            public void run() {
                // Runs the subforum loader off the main thread. The wait below then polls the
                // local cache until both subforums, General and Archive, are stored for forum
                // "1105", which is the list the move dialog offers.
                new com.syledor.tapatalkpro.activity.forum.subforum.SubforumLoader(activity, activity.getForumStatus(), false, true).run();
            }
        }.start();
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return com.syledor.tapatalkpro.cache.DaoManager.getSubforumDao().getAllByForumId("1105").size() == 2;
            }
        }, 5000);
        // The target topic now holds the merged posts and is the one moved.
        moreOf(TestSupport.findExactText(topics, "Target topic")).performClick();
        moderate(activity, activity.getString(R.string.move));
        choose("Archive");
        TestSupport.assertWaitFor("moved", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The move is checked on the server through the topic's forumId, which must equal
                // the Archive subforum's id.
                return archive.id.equals(merged.forumId);
            }
        }, 5000);
    }

    @Test
    public void aModeratorActionAsksForTheModeratorLoginAndIsDoneAfterIt() throws Exception {
        // With login_mod set to "1", the test expects a moderation action to wait for a separate
        // moderator login.
        data.setConfig("login_mod", "1");
        ThreadActivity activity = openTopic();
        moderate(activity, activity.getString(R.string.ForumMenuAdapter_topic_menu_delete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String loginTitle = activity.getString(R.string.login_mod_dialog_title);
        TestSupport.assertWaitFor("login asked", new TestSupport.Condition() {
            @Override
            public boolean done() {
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                // Both checks are needed: the latest dialog must still be showing and must carry
                // the login title, not just be the confirmation that was already answered.
                return dialog.isShowing() && TestSupport.texts(dialog.getWindow().getDecorView()).contains(loginTitle);
            }
        }, 5000);
        // Nothing may be deleted before the login is given.
        assertTrue(!topic.deleted);
        AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The password is the one the forum was added with in setUp.
        TestSupport.firstOf(login.getWindow().getDecorView(), EditText.class).setText("modpass");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.assertWaitFor("deleted after the login", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return topic.deleted;
            }
        }, 5000);
    }

    /** The "more" button of the topic row holding the view. */
    private static View moreOf(View view) {
        // Topic rows come in two layouts with differently named more icons, so the second id is
        // tried when the first is missing. If neither is found, null is returned and the caller's
        // performClick fails.
        View row = TestSupport.rowOf(view);
        View more = row.findViewById(R.id.home_card_header_layout_moreicon);
        if (more == null) {
            more = row.findViewById(R.id.card_header_layout_moreicon);
        }
        return more;
    }
}
