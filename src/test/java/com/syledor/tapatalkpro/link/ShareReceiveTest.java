/*
 * Checks that text shared from another app through ShareActivity ends up in the new-topic screen
 * of a chosen forum. setUp starts the local server, signs in "reader", registers forum 1 with its
 * credentials and adds a "General" subforum, so the share screen has a forum row to pick. tearDown
 * stops the server. One test walks the whole share flow: wait for the forum row, tap it, choose
 * "Start topic", then build CreateTopicActivity from the intent the share screen started and read
 * its fields. The other test shares an empty text and expects the screen to close with a toast.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.share.ShareActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

/** Text shared from another app is posted as a new topic of a chosen forum. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShareReceiveTest {
    /**
     * A new server is started in setUp and stopped in tearDown for every test, so no forum data
     * carries over from one test to the next.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        server.forum().addSubforum(null, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the ACTION_SEND intent of a plain-text share. The subject is always "Found it" and
     * only the body varies, so the first test can check that both reach the compose fields.
     */
    private static Intent send(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Found it");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    @Test
    public void sharedTextReachesTheBodyOfANewTopic() throws Exception {
        // visible() attaches the window so its decor view can be searched for text. The forum list
        // loads asynchronously, so the test waits up to 8000 ms for the "Local forum" row to
        // appear.
        final Activity share = Robolectric.buildActivity(ShareActivity.class, send("Look at https://x.example/a")).setup().visible().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(share.getWindow().getDecorView(), "Local forum") != null;
            }
        }, 8000));
        // rowOf goes from the matched text view to its clickable row. The click opens a dialog,
        // and its "Start topic" item makes the share screen start the compose screen.
        TestSupport.rowOf(TestSupport.findText(share.getWindow().getDecorView(), "Local forum")).performClick();
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), "Start topic"));
        Intent started = TestSupport.awaitStarted(share, 8000);
        assertNotNull(started);
        assertEquals(CreateTopicActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent and does not launch it. The compose activity
        // is built from that intent by hand to inspect what the share passed along.
        Activity compose = Robolectric.buildActivity(CreateTopicActivity.class, started).setup().get();
        assertEquals("Look at https://x.example/a", ((EditText) compose.findViewById(R.id.create_topic_content)).getText().toString());
        assertEquals("Found it", ((EditText) compose.findViewById(R.id.create_topic_subject)).getText().toString());
    }

    @Test
    public void aShareWithNothingToPostClosesTheScreen() throws Exception {
        // An empty body leaves nothing to post. The activity must already be finishing once
        // setup() returns, with a toast as the only visible trace.
        Activity share = Robolectric.buildActivity(ShareActivity.class, send("")).setup().get();
        assertTrue(share.isFinishing());
        assertTrue(ShadowToast.getLatestToast() != null);
    }
}
