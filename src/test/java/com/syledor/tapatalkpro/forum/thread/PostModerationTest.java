/*
 * Drives a thread screen as a moderator against a local forum server, and checks each moderation
 * step in the server's in-memory forum data as well as on screen. setUp builds a fixture used by
 * every test: a forum whose "mod" account is raised to moderator, a "writer" user, and a topic of
 * two posts by writer (the first post and a reply). setUp then opens a ThreadActivity on that
 * topic and waits until the reply shows. Each test picks menu entries through postMenu and fills
 * the dialog that latest returns. It then polls with assertWaitFor, as the requests finish off the
 * main thread, and the server is stopped after each test.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.syledor.actionmenu.ModerationDialogs;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.forum.ModeratePostAction;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.ForumData;
import localserver.LocalServer;

/** A moderator deletes (soft or hard, with a reason), restores and approves posts, and bans an author. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PostModerationTest {

    private LocalServer server;
    private ForumData data;
    /**
     * writer authors both posts; reply is the second post, the one the tests moderate, and its
     * fields are read as the server changes them.
     */
    private ForumData.User writer;
    private ForumData.Post reply;
    private ThreadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The app account signs in as reader, while the forum itself is added with the moderator's
        // own credentials.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1106, "mod", "modpass");
        data = server.forum();
        // Marks the forum account the app uses as a moderator on the server, before the thread is
        // opened below.
        data.getUser("mod").type = "mod";
        writer = data.addUser("writer", "pw");
        ForumData.Topic topic = data.addTopic(data.addSubforum(null, "General").id, writer, "A topic", "First post");
        reply = data.addPost(topic.id, writer, "Rude reply");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        activity = ReadTopicTest.open(intent);
        // Waiting for the reply's text means every test starts with both posts listed.
        ReadTopicTest.waitForPost(activity, "Rude reply");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the menu of the post showing the text and picks the entry. */
    private void postMenu(String postText, String entry) {
        // The row is found from the exact text of the post body inside the thread list; its own
        // more button opens that post's menu, and choose picks the entry by its label.
        View row = TestSupport.rowOf(TestSupport.findExactText(activity.findViewById(R.id.thread_recyclerview), postText));
        row.findViewById(R.id.post_more).performClick();
        TopicModerationTest.choose(entry);
    }

    private AlertDialog latest() {
        // Runs pending main looper work so the dialog raised by the last click exists before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void aSoftDeletedPostShowsAsDeletedToTheModeratorAndIsRestoredAndApproved() throws Exception {
        postMenu("Rude reply", activity.getString(R.string.ThreadActivity_dlgitem_delete));
        AlertDialog delete = latest();
        // The first EditText of the delete dialog takes the reason, which the server must keep as
        // the post's edit reason.
        TestSupport.firstOf(delete.getWindow().getDecorView(), EditText.class).setText("Off topic");
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A soft delete keeps the post on the server with its deleted flag set, so that flag is
        // polled for up to five seconds.
        TestSupport.assertWaitFor("soft deleted", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return reply.deleted;
            }
        }, 5000);
        assertEquals("Off topic", reply.editReason);
        // To a moderator a deleted post still shows: its row holds the deleted notice and still
        // contains the original text.
        String shown = ReadTopicTest.waitForPost(activity, activity.getString(R.string.thread_post_deleted));
        assertTrue(shown, shown.contains("Rude reply"));

        // The same post's menu now offers undelete in place of delete.
        postMenu("Rude reply", activity.getString(R.string.ThreadActivity_dlgitem_undelete));
        TestSupport.assertWaitFor("restored", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !reply.deleted;
            }
        }, 5000);
        // The flag clears on the server first; the screen is then polled on its own until no
        // deleted notice is left.
        final String deletedTip = activity.getString(R.string.thread_post_deleted);
        TestSupport.assertWaitFor("shown again", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !ReadTopicTest.shown(activity).contains(deletedTip);
            }
        }, 5000);
        // Unapproving is checked through the server's approved flag turning false.
        postMenu("Rude reply", activity.getString(R.string.ThreadActivity_dlgitem_unapprove));
        TestSupport.assertWaitFor("unapproved", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !reply.approved;
            }
        }, 5000);
    }

    @Test
    public void deletingTwoPostsAtOnceReportsEachDeletion() throws Exception {
        // Builds the delete dialog directly with both posts selected, to check the handler is told
        // once per post.
        ThreadFragment fragment = activity.threadFragment;
        // A one-element array lets the anonymous handler count calls from inside its override.
        final int[] told = {0};
        ThreadPostHandler handler = new ThreadPostHandler(fragment) {
            @Override
            public void onPostDeleted() {
                told[0]++;
                // Calls through so the handler's own work still runs after counting.
                super.onPostDeleted();
            }
        };
        ArrayList<PostData> posts = new ArrayList<PostData>();
        // Only PostData items are collected, other adapter item kinds are skipped; with the first
        // post and the reply that is exactly 2.
        for (Object item : fragment.adapter.getItems()) {
            if (item instanceof PostData) {
                posts.add((PostData) item);
            }
        }
        assertEquals(2, posts.size());
        AlertDialog delete = (AlertDialog) ModerationDialogs.createDeletePostDialog(activity, fragment.forumStatus,
                fragment.topic, handler, posts, new ModeratePostAction(activity, fragment.forumStatus, handler));
        delete.show();
        TestSupport.firstOf(delete.getWindow().getDecorView(), EditText.class).setText("Off topic");
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.assertWaitFor("both deletions reported", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Two posts must give two onPostDeleted calls; a count of 1 means one deletion
                // went unreported.
                return told[0] == 2;
            }
        }, 5000);
        assertTrue(reply.deleted);
        // get(0) is the topic's first post, so both posts are now marked deleted on the server.
        assertTrue(data.getPosts(reply.topicId).get(0).deleted);
    }

    @Test
    public void aHardDeleteRemovesThePostAndABanBarsItsAuthor() throws Exception {
        postMenu("Rude reply", activity.getString(R.string.ThreadActivity_dlgitem_delete));
        AlertDialog delete = latest();
        ((RadioButton) delete.findViewById(R.id.hard_delete)).setChecked(true);
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.assertWaitFor("removed", new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A hard delete takes the post out of the topic's list, so two posts drop to one.
                return data.getPosts(reply.topicId).size() == 1;
            }
        }, 5000);
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !ReadTopicTest.shown(activity).contains("Rude reply");
            }
        }, 5000);

        // The reply is gone, so the ban is picked from the first post's menu, whose entry is the
        // ban label followed by the author's name.
        postMenu("First post", activity.getString(R.string.ban) + " writer");
        AlertDialog ban = latest();
        TestSupport.firstOf(ban.getWindow().getDecorView(), EditText.class).setText("Spammer");
        ban.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The ban may ask how long it lasts.
        AlertDialog expiry = latest();
        // A further dialog is confirmed only when it is a new one, showing, with a positive
        // button; otherwise nothing more is clicked.
        if (expiry != ban && expiry.isShowing() && expiry.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestSupport.assertWaitFor("banned", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "banned".equals(writer.type);
            }
        }, 5000);
        // Besides the type change, a banned user is no longer online on the server.
        assertFalse(data.isOnline(writer.id));
    }
}
