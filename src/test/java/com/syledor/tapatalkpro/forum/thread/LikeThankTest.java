/*
 * Drives a thread screen against a local forum server to check that the like and thank buttons
 * change the forum's own records, and that the likers' list names the signed-in user. Each step
 * taps a control in the thread's list and then polls the server-side post until the change lands,
 * so the test checks what reached the forum and not only the screen. A server is started before
 * the test and stopped after it.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.ui.LikeAndThankActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.ForumData;
import localserver.LocalServer;

/** Like, unlike and thank a post, and see who liked it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LikeThankTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped in tearDown.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPostIsLikedUnlikedAndThankedAndItsLikersListed() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 1103, "reader", "secret1");
        ForumData data = server.forum();
        final ForumData.User reader = data.getUser("reader");
        ForumData.Topic topic = data.addTopic(data.addSubforum(null, "General").id, data.addUser("writer", "pw"),
                "Nice topic", "Worth a like");
        // The topic's opening post is first in the list; the conditions below poll its likes and
        // thanks sets.
        final ForumData.Post post = data.getPosts(topic.id).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreadActivity.class);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("topic_id", topic.id);
        ThreadActivity activity = ReadTopicTest.open(intent);
        ReadTopicTest.waitForPost(activity, "Worth a like");
        View list = activity.findViewById(R.id.thread_recyclerview);

        // findViewById on the list returns the first matching button, which belongs to the topic's
        // only post.
        list.findViewById(R.id.post_like).performClick();
        TestSupport.assertWaitFor("liked", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return post.likes.contains(reader.id);
            }
        }, 5000);
        // Waits for the button to read Unlike before tapping again, so the second tap acts as an
        // unlike and does not race the first request.
        ReadTopicTest.waitForPost(activity, "Unlike|");
        list.findViewById(R.id.post_like).performClick();
        TestSupport.assertWaitFor("unliked", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !post.likes.contains(reader.id);
            }
        }, 5000);
        // Likes again, then thanks; the condition needs the reader's id in both sets, so one wait
        // covers both requests.
        list.findViewById(R.id.post_like).performClick();
        list.findViewById(R.id.post_thank).performClick();
        TestSupport.assertWaitFor("thanked", new TestSupport.Condition() {
            @Override
            public boolean done() {
                return post.thanks.contains(reader.id) && post.likes.contains(reader.id);
            }
        }, 5000);

        // Tapping the count line should start the likers' screen; the started intent is taken from
        // the shadow and the screen is built from it.
        ReadTopicTest.waitForPost(activity, "1 liked this post");
        list.findViewById(R.id.post_like_count).performClick();
        Intent likers = shadowOf(activity).getNextStartedActivity();
        assertEquals(LikeAndThankActivity.class.getName(), likers.getComponent().getClassName());
        LikeAndThankActivity screen = Robolectric.buildActivity(LikeAndThankActivity.class, likers).setup().visible().get();
        // The likers' screen must show the reader's name exactly; on failure the message is every
        // text the screen shows.
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()),
                TestSupport.findExactText(screen.getWindow().getDecorView(), "reader") != null);
    }
}
