/*
 * Checks the forum's home feed cards against a local server and its backend. setUp replaces
 * RxJava's computation scheduler with a TestScheduler, so the feed's timed card loaders fire only
 * when tick moves that clock. tearDown resets the hook before stopping the server, so other tests
 * get the real scheduler back. Each test polls the feed's texts and ticks once per poll.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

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

import java.util.concurrent.TimeUnit;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The forum's home feed tab, with cards loaded from the forum and the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ForumFeedTest {

    private LocalServer server;
    /** The feed starts one card loader a second; the test moves this clock instead of waiting. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Installed before any activity opens, so every timer the feed creates runs on the test
        // clock.
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Resetting the hooks undoes the scheduler swap.
        RxJavaHooks.reset();
        server.stop();
    }

    /**
     * Held across polls so that at most one tick thread runs at a time.
     */
    private Thread ticker;

    /**
     * Moves the loaders' clock a second on, off the main thread, as the loaders it starts send
     * their requests on the thread that ticks.
     */
    private void tick() {
        // While the previous tick is still running, for example because its loaders are waiting on
        // requests, no new tick starts. A poll therefore moves the clock on by at most one second.
        if (ticker == null || !ticker.isAlive()) {
            ticker = new Thread() {
                @Override
                public void run() {
                    clock.advanceTimeBy(1, TimeUnit.SECONDS);
                }
            };
            ticker.start();
        }
    }

    @Test
    public void showsTheForumsCardsFromTheForumAndTheBackend() throws Exception {
        Backend.Account account = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 201, "reader", "secret1");
        ForumData data = server.forum();
        ForumData.User reader = data.getUser("reader");
        ForumData.User writer = data.addUser("writer", "pw");
        ForumData.Subforum general = data.addSubforum(null, "General");
        // The reader follows the subforum and, below, the first topic, so the followed cards have
        // content.
        general.subscribers.add(reader.id);
        ForumData.Topic followed = data.addTopic(general.id, writer, "Followed topic", "Hello");
        followed.subscribers.add(reader.id);
        // An image from the local server in a post gives the gallery card something to show.
        data.addTopic(general.id, writer, "Newest topic", "[img]" + server.getBaseUrl() + "/files/1/a.png[/img]");
        data.sendMessage(writer, "Private hello", "Hi", reader);
        // The notification gets fid "201" so it belongs to this forum.
        server.backend().notify(account, "me", "like", "writer liked your post", "").fid = "201";
        // The backend's trending entry points at the followed topic's id under a different title,
        // and that title is what the feed must show.
        server.backend().addFeedTopic("201", followed.id, "Trending topic", "writer", "Much talked about");

        final SlidingMenuActivity activity = ForumOpenTest.open(forum);
        final View feed = activity.findViewById(R.id.forum_feed_rv);
        // Inbox, notifications, followed subforums, followed and unread topics, the gallery,
        // trending and recent topics, and the members online (the reader).
        final String[] wanted = {"Private hello", "writer liked your post", "General", "Followed topic",
                "GALLERY", "Newest topic", "Trending topic", "reader"};
        boolean shown = TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Each poll starts the next loader by moving the clock a second on.
                tick();
                String text = TestSupport.texts(feed);
                for (String each : wanted) {
                    // All eight texts must be present at once. The first missing one ends this
                    // poll with false.
                    if (!text.contains(each + "|")) {
                        return false;
                    }
                }
                return true;
            }
        }, 8000);
        // On failure, the message holds all the feed's texts.
        assertTrue(TestSupport.texts(feed), shown);
    }

    @Test
    public void aForumClosedToGuestsShowsOnlyTheSignInCardUntilLoggedIn() throws Exception {
        // With guest_okay set to "0", the forum is closed to guests.
        server.forum().setConfig("guest_okay", "0");
        ForumData.Subforum general = server.forum().addSubforum(null, "General");
        TapatalkForum forum = TestSupport.addForum(server, 202, "reader", "secret1");
        server.forum().addTopic(general.id, server.forum().getUser("reader"), "Members topic", "Hello");
        // The wrong password makes the sign-in fail, so the feed is seen as a guest would see it.
        forum.setRawPassword("wrong");

        SlidingMenuActivity activity = ForumOpenTest.open(forum);
        final View feed = activity.findViewById(R.id.forum_feed_rv);
        // The wait's own result is not checked; the assertions below report the feed's texts if
        // the card never came.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                return TestSupport.texts(feed).contains("Sign in|");
            }
        }, 4000);
        String text = TestSupport.texts(feed);
        assertTrue(text, text.contains("Sign in|") && text.contains("Members only|"));
        // The members' topic must not leak into the feed while signed out.
        assertFalse(text, text.contains("Members topic"));
    }
}
