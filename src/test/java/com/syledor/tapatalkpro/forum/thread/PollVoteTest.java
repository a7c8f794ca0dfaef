/*
 * Checks that voting in a topic's poll from the thread screen sends the choice to a local forum
 * server and shows the new count, and that a refusal from the forum reaches the user as a toast
 * without changing the stored vote. setUp builds one topic with a two-option poll and keeps the
 * poll and the reader, so tests can read and edit the server's votes directly. openTopic opens the
 * thread and waits until the poll question is shown, which both tests need before touching the
 * options.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import localserver.ForumData;
import localserver.LocalServer;

/** Voting in a topic's poll, and the forum refusing a second vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PollVoteTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData.Topic topic;
    private ForumData.Poll poll;
    private ForumData.User reader;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 1102, "reader", "secret1");
        ForumData data = server.forum();
        reader = data.getUser("reader");
        topic = data.addTopic(data.addSubforum(null, "General").id, data.addUser("writer", "pw"), "Vote here", "Pick one");
        // Options are given in order, Red first and Blue second.
        poll = data.addPoll(topic.id, "Favourite colour", 1, "Red", "Blue");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ThreadActivity openTopic() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        ThreadActivity activity = ReadTopicTest.open(intent);
        ReadTopicTest.waitForPost(activity, "Favourite colour");
        return activity;
    }

    /**
     * Searches the view tree depth first for a check box whose label is the option text followed
     * by a space and an opening bracket, so "Blue" matches "Blue (1)" but not a label that merely
     * starts with Blue. Returns null when nothing matches, and the callers then fail with a
     * NullPointerException.
     */
    private static CheckBox option(View view, String text) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().startsWith(text + " (")) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = option(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aVoteIsCountedByTheForumAndShown() throws Exception {
        ThreadActivity activity = openTopic();
        option(activity.findViewById(R.id.poll_options), "Blue").setChecked(true);
        activity.findViewById(R.id.poll_vote_button).performClick();

        ReadTopicTest.waitForPost(activity, "Blue (1)");
        // Blue is the second option, so the forum stores the reader's vote as the list ["2"].
        assertEquals(Collections.singletonList("2"), poll.votes.get(reader.id));
    }

    @Test
    public void aSecondVoteIsRefusedWithTheForumsReason() throws Exception {
        ThreadActivity activity = openTopic();
        // Meanwhile the reader voted elsewhere.
        poll.votes.put(reader.id, Arrays.asList("1"));
        option(activity.findViewById(R.id.poll_options), "Blue").setChecked(true);
        activity.findViewById(R.id.poll_vote_button).performClick();

        // The forum's refusal text must become the latest toast; waitFor returns false after 5
        // seconds if it never does.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "You have already voted.".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
        // The earlier vote for the first option is unchanged, so the refused request altered
        // nothing on the forum.
        assertEquals(Arrays.asList("1"), poll.votes.get(reader.id));
    }
}
