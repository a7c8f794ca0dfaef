/*
 * Runs the app's forum loaders under Robolectric against a local server that each test starts
 * fresh and tearDown stops. The topic test gives TopicLoader a callback that stores its answer in
 * the shared result array, and await polls until the first slot is filled. The subforum test runs
 * SubforumLoader on its own thread and joins the names into one string, so two loads can be
 * compared.
 */
package com.syledor.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.topic.TopicCallback;
import com.syledor.tapatalkpro.action.topic.TopicLoader;
import com.syledor.tapatalkpro.activity.forum.subforum.SubforumLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ForumData;
import localserver.LocalServer;

/** Reading a forum through the app's loaders: subforums (SubforumLoader), a topic (TopicLoader). */
@RunWith(RobolectricTestRunner.class)
public class ForumReadTest {
    private LocalServer server;
    private Context context;
    /**
     * Slot 0 holds the Topic or the error message, and slot 1 holds the loginRequired flag. JUnit
     * makes a new instance for each test, so no answer carries over from one test to the next.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await() throws InterruptedException {
        // Only slot 0 is watched. An onError with a null message therefore goes unseen, and the
        // wait ends in the "no answer" failure after the 10000 limit.
        assertTrue("no answer", TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000));
    }

    private void loadThread(ForumStatus status, String topicId) throws Exception {
        // TopicLoader takes an Activity; setup() first drives it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TopicLoader(status, activity).loadThread(topicId, 0, 19, new TopicCallback() {
            @Override
            public void onTopic(Topic topic) {
                result[0] = topic;
            }

            @Override
            public void onError(boolean loginRequired, String message) {
                result[0] = message;
                result[1] = loginRequired;
            }
        });
        await();
    }

    @Test
    public void protectedSubforumAnswersWithTheLoginReason() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 9, "anna", "pass1");
        ForumData.Subforum locked = server.forum().addSubforum(null, "Staff");
        // Setting a password makes the subforum protected, so reading a topic in it ends in
        // onError rather than onTopic.
        locked.password = "door";
        ForumData.Topic topic = server.forum().addTopic(locked.id, server.forum().getUser("anna"), "Secret", "x");

        loadThread(TestSupport.openForum(context, forum), topic.id);
        assertEquals("This forum is password protected.", result[0]);
        // The flag was autoboxed when stored, hence the comparison with a Boolean.
        assertEquals(Boolean.TRUE, result[1]);
    }

    private String subforumNames(ForumStatus status) throws Exception {
        // Run as the app's task queue runs it: on a worker thread, its forum calls synchronous.
        SubforumLoader loader = new SubforumLoader(context, status, true);
        Thread worker = new Thread(loader);
        worker.start();
        // join gives up after 10000 ms even if the loader is still running; the names are then
        // whatever the loader holds at that moment.
        worker.join(10000);
        StringBuilder names = new StringBuilder();
        for (Subforum subforum : loader.getSubforums()) {
            // Each name is followed by ';', so two subforums give "News;Help;" and none gives an
            // empty string.
            names.append(subforum.getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void subforumsAreFetchedThenServedFromTheTableForADay() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 11, "anna", "pass1");
        server.forum().addSubforum(null, "News");
        server.forum().addSubforum(null, "Help");
        ForumStatus status = TestSupport.openForum(context, forum);

        assertEquals("News;Help;", subforumNames(status));
        server.forum().addSubforum(null, "Later");
        // The server now has a third subforum, yet the test expects the second load to return only
        // the first two, so that load must not ask the server again.
        assertEquals("News;Help;", subforumNames(status));
    }
}
