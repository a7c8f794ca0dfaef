/*
 * Checks two actions on a post from the thread screen against a local forum server: quoting a post
 * into the quick reply box and sending it, and reporting a post with a reason. setUp creates a
 * topic with one post by writer and opens it as reader, waiting for that post, so each test starts
 * from a loaded thread. Results are checked on the server: the stored reply's author and content,
 * and the forum's list of reports.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import localserver.ForumData;
import localserver.LocalServer;

/** A quick reply quoting a post, and reporting a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class QuickReplyTest {

    private LocalServer server;
    private ForumData.Topic topic;
    private ThreadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1104, "reader", "secret1");
        ForumData data = server.forum();
        topic = data.addTopic(data.addSubforum(null, "General").id, data.addUser("writer", "pw"), "Question", "What now?");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        activity = ReadTopicTest.open(intent);
        ReadTopicTest.waitForPost(activity, "What now?");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQuotedReplyIsPostedAndShown() throws Exception {
        // The list's first quote button belongs to the only post; the quote fills the input after
        // a delay, so the wait polls the input's text.
        activity.findViewById(R.id.thread_recyclerview).findViewById(R.id.post_quote).performClick();
        final EditText input = (EditText) activity.findViewById(R.id.quick_reply_input);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return input.getText().toString().contains("What now?");
            }
        }, 5000);
        // The quote comes first, so the reply typed next is appended after it.
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("[quote"));
        input.append("Try this.");
        activity.findViewById(R.id.quick_reply_send).performClick();

        ReadTopicTest.waitForPost(activity, "Try this.");
        // Two posts now exist, the original and the reply, which must be by reader and end with
        // the typed text after the quote.
        List<ForumData.Post> posts = server.forum().getPosts(topic.id);
        assertEquals(2, posts.size());
        ForumData.Post reply = posts.get(1);
        assertEquals(server.forum().getUser("reader").id, reply.authorId);
        assertTrue(reply.content, reply.content.contains("[quote") && reply.content.endsWith("Try this."));
    }

    @Test
    public void aReportedPostReachesTheForumWithItsReason() throws Exception {
        activity.findViewById(R.id.thread_recyclerview).findViewById(R.id.post_more).performClick();
        // The more button opens a list dialog; its entries are searched for the report label by
        // text rather than by position.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Stays -1 if no entry matches, and a later match overwrites an earlier one.
        int report = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.report_dialog_title).equals(items.getAdapter().getItem(i).toString())) {
                report = i;
            }
        }
        shadowOf(menu).clickOnItem(report);
        // Lets the reason dialog opened by the click show before it is fetched as the latest
        // dialog.
        ShadowLooper.idleMainLooper();
        AlertDialog reasonDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        TestSupport.firstOf(reasonDialog.getWindow().getDecorView(), EditText.class).setText("Spam");
        reasonDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server records a report as "post", the post id, a colon and the reason, e.g. "post
        // 7: Spam" for a post with id 7.
        final String expected = "post " + server.forum().getPosts(topic.id).get(0).id + ": Spam";
        assertTrue(server.forum().getReports().toString(), TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return server.forum().getReports().contains(expected);
            }
        }, 5000));
    }

    /**
     * Typed to return ShadowAlertDialog, which offers clickOnItem for the menu's entries.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog);
    }
}
