/*
 * Tests the new-topic screen against a local forum server. It covers choosing a subforum, writing
 * a subject and body, and sending, then what follows on success, with a poll, with a required
 * prefix, and in a subforum whose topics await approval. The static helpers open, chooseSubforum,
 * write and sendAndWait are called in that order and are also reused by TopicAttachmentTest. Each
 * test checks the outcome on the server's ForumData, not only on screen.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.ForumData;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CreateTopicTest {
    private LocalServer server;
    private Application app;
    /**
     * Created in setUp and handed to open.
     */
    private TapatalkForum forum;
    /**
     * The subforum every topic is sent to. Tests read its id, add a prefix to it, or set it
     * moderated before opening the screen.
     */
    private ForumData.Subforum general;

    /** A forum member "writer" signed in, in a forum whose category "Main" holds the subforum "General". */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "writer");
        // The forum is added after signing in, under id 1 with the same "writer" credentials.
        forum = TestSupport.addForum(server, 1, "writer", "secret1");
        // Top-level subforums are categories; topics go to the subforums inside them.
        general = server.forum().addSubforum(server.forum().addSubforum(null, "Main").id, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen on the forum, once the forum is open. */
    static CreateTopicActivity open(Application app, TapatalkForum forum) throws Exception {
        // The forum is passed both by id and as the whole object, under two extras.
        Intent intent = new Intent(app, CreateTopicActivity.class);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("tapatalkforum", forum);
        final CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // chooseSubforum clicks the subforum field next. So the wait needs both the loaded
                // forumStatus and a click listener on that field.
                return activity.forumStatus != null && activity.findViewById(R.id.create_topic_forum).hasOnClickListeners();
            }
        }, 10000));
        return activity;
    }

    /** Picks the subforum in the chooser the screen shows (get_forum), then lets its get_topic settings arrive. */
    static void chooseSubforum(CreateTopicActivity activity, String name) throws Exception {
        final TextView choice = (TextView) activity.findViewById(R.id.create_topic_forum);
        // Clicking the field opens an alert dialog that lists the subforums in a RecyclerView.
        choice.performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The dialog has to be showing and already contain its RecyclerView before the
                // rows can be searched.
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                        && dialogList() != null;
            }
        }, 10000));
        // Only laid-out rows are searched. If the name is not among them, nothing is clicked and
        // the assertEquals below fails.
        RecyclerView list = TestSupport.layOut(dialogList());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.subforum_name);
            // Rows with no subforum_name view are skipped. Every row whose label matches is
            // clicked.
            if (label != null && name.equals(label.getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        assertEquals(name, choice.getText().toString());
        TestSupport.pause(600);
    }

    /**
     * Returns the first RecyclerView inside the latest alert dialog's view tree. It assumes such a
     * dialog exists.
     */
    private static RecyclerView dialogList() {
        return TestSupport.firstOf(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    /**
     * Takes any Activity with these two fields. An empty subject is allowed, so refusal can be
     * tested.
     */
    static void write(Activity activity, String subject, String body) {
        ((EditText) activity.findViewById(R.id.create_topic_subject)).setText(subject);
        ((EditText) activity.findViewById(R.id.create_topic_content)).setText(body);
    }

    /** Sends, then waits until the screen closes or says something new. */
    static void sendAndWait(final CreateTopicActivity activity) throws Exception {
        // The count is taken before clicking, so only a toast shown after the send ends the wait.
        final int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(1);
        // The wait's result is not asserted here. Callers check finishing, toasts or server state
        // themselves.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Either outcome ends the wait: the screen finishing, or any new toast.
                return activity.isFinishing() || ShadowToast.shownToastCount() > toasts;
            }
        }, 10000);
    }

    @Test
    public void startsATopicInTheChosenSubforumAndOpensIt() throws Exception {
        CreateTopicActivity activity = open(app, forum);
        chooseSubforum(activity, "General");
        write(activity, "First steps", "Hello, this is my topic");
        sendAndWait(activity);
        assertTrue(activity.isFinishing());
        // On success, the thread screen is started. Its topic_id extra is used to look up the
        // topic the server created.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        ForumData.Topic topic = server.forum().getTopic(opened.getStringExtra("topic_id"));
        assertEquals("First steps", topic.title);
        // The topic belongs to the chosen subforum, not to its category "Main".
        assertEquals(general.id, topic.forumId);
        assertEquals("Hello, this is my topic", server.forum().getPosts(topic.id).get(0).content);
        assertEquals(app.getString(R.string.newtopicsuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsAPollMadeOnThePollScreen() throws Exception {
        CreateTopicActivity activity = open(app, forum);
        chooseSubforum(activity, "General");
        // The poll button starts CreatePollActivity for a result. The test then runs that screen
        // itself from the same intent.
        activity.findViewById(R.id.create_topic_poll).performClick();
        Intent pollIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreatePollActivity.class.getName(), pollIntent.getComponent().getClassName());
        // The forum is added to the poll intent before the poll screen is built from it.
        pollIntent.putExtra("tapatalkforum", forum);
        final CreatePollActivity poll = Robolectric.buildActivity(CreatePollActivity.class, pollIntent).setup().get();
        ((EditText) poll.findViewById(R.id.poll_subject)).setText("Best colour?");
        // The options container starts with at least two option rows. The first two are filled in.
        android.view.ViewGroup options = (android.view.ViewGroup) poll.findViewById(R.id.options_container);
        ((EditText) options.getChildAt(0).findViewById(R.id.poll_option_text)).setText("Red");
        ((EditText) options.getChildAt(1).findViewById(R.id.poll_option_text)).setText("Blue");
        poll.findViewById(R.id.run_poll_for).performClick();
        android.app.AlertDialog length = ShadowAlertDialog.getLatestAlertDialog();
        // Picks item 7 in the dialog that run_poll_for opens. The server's poll length is later
        // expected to be 7.
        shadowOf(length).clickOnItem(7);
        // Idling the main looper runs posted work before the positive button is clicked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        length.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Menu item 0 on the poll screen finishes it, as asserted next.
        shadowOf(poll).clickMenuItem(0);
        assertTrue(poll.isFinishing());
        // Returns RESULT_OK with no data intent. The asserts below check that the poll still
        // reaches the server with the topic.
        shadowOf(activity).receiveResult(pollIntent, Activity.RESULT_OK, null);
        write(activity, "Vote here", "Pick one");
        sendAndWait(activity);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        ForumData.Poll made = server.forum().getTopic(opened.getStringExtra("topic_id")).poll;
        assertEquals("Best colour?", made.title);
        assertEquals(java.util.Arrays.asList("Red", "Blue"), made.options);
        // Expects 7, the same number as the item clicked in the length dialog.
        assertEquals(7, made.length);
    }

    @Test
    public void aRequiredPrefixMustBeChosenAndAnEmptySubjectIsRefusedBeforeSending() throws Exception {
        // The prefix is added before the screen opens, so the subforum's settings include it when
        // "General" is chosen.
        server.forum().addPrefix(general.id, "q", "Question", true);
        CreateTopicActivity activity = open(app, forum);
        chooseSubforum(activity, "General");
        write(activity, "", "A body");
        // There is no wait between the click and the toast check. Both refusals show their toast
        // before clickMenuItem returns.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(app.getString(R.string.create_topic_subject_empty), ShadowToast.getTextOfLatestToast());
        write(activity, "A subject", "A body");
        shadowOf(activity).clickMenuItem(1);
        assertEquals(app.getString(R.string.create_topic_prefix_required), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server.
        assertTrue(server.forum().getTopics(general.id).isEmpty());

        TextView prefix = (TextView) activity.findViewById(R.id.create_topic_prefix);
        assertEquals(View.VISIBLE, prefix.getVisibility());
        prefix.performClick();
        // Checks the first prefix's checkbox in the prefix dialog, then confirms with the positive
        // button.
        TestSupport.layOut(dialogList()).getChildAt(0).findViewById(R.id.prefix_checkbox).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("Question", prefix.getText().toString());
        sendAndWait(activity);
        // The server stores the prefix's id "q", not its label "Question".
        assertEquals("q", server.forum().getTopics(general.id).get(0).prefix);
    }

    @Test
    public void aTopicWaitingForApprovalIsAnnouncedAndNotOpened() throws Exception {
        // Moderation is switched on the server's subforum before the screen opens.
        general.moderated = true;
        CreateTopicActivity activity = open(app, forum);
        chooseSubforum(activity, "General");
        write(activity, "Held back", "Needs a moderator");
        sendAndWait(activity);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.global_new_discussion_needapproval_tip_message),
                ShadowToast.getTextOfLatestToast());
        // A held-back topic opens no thread screen, unlike the success case.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The topic is stored even though it is held back, with approved false.
        assertTrue(!server.forum().getTopics(general.id).get(0).approved);
    }
}
