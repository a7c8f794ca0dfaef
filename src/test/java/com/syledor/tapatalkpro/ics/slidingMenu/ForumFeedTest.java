/*
 * Opens a forum's home screen against a local server and checks the feed list for cards built from
 * forum data and from the backend. setUp swaps RxJava's computation scheduler for a TestScheduler
 * and tearDown resets it, so card loaders that wait on time run only when tick moves that clock.
 * Each wait loop calls tick on every poll and reads the feed's text through TestSupport.texts,
 * whose entries each end in a "|" separator. One test fills the forum with inbox, notification,
 * subscription and topic data. Another checks the gallery card's order when its items are
 * replaced, and the last checks a forum closed to guests.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.AsyncResult;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.FeedAdapter;
import com.syledor.tapatalkpro.directory.feed.view.GalleryCardViewHolder;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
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
        // Every request for the computation scheduler gets the test clock, so delays and intervals
        // on it never fire by themselves.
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
        // Restores the default schedulers so later tests in the same process are not tied to this
        // clock.
        RxJavaHooks.reset();
        server.stop();
    }

    /**
     * Holds the last ticking thread; a new one starts only once it has finished.
     */
    private Thread ticker;

    /**
     * Moves the loaders' clock a second on, off the main thread, as the loaders it starts send
     * their requests on the thread that ticks.
     */
    private void tick() {
        // While a tick is still running, further calls return at once, so ticks never overlap and
        // each finished thread has moved the clock exactly one second.
        if (ticker == null || !ticker.isAlive()) {
            ticker = new Thread() {
                @Override
                public void run() {
                    // advanceTimeBy runs every action due within that second on this thread before
                    // returning.
                    clock.advanceTimeBy(1, TimeUnit.SECONDS);
                }
            };
            ticker.start();
        }
    }

    @Test
    public void showsTheForumsCardsFromTheForumAndTheBackend() throws Exception {
        // The account is kept for the backend notification below.
        Backend.Account account = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 201, "reader", "secret1");
        ForumData data = server.forum();
        ForumData.User reader = data.getUser("reader");
        ForumData.User writer = data.addUser("writer", "pw");
        ForumData.Subforum general = data.addSubforum(null, "General");
        // reader follows both the subforum and one topic, which the followed cards draw on.
        general.subscribers.add(reader.id);
        ForumData.Topic followed = data.addTopic(general.id, writer, "Followed topic", "Hello");
        followed.subscribers.add(reader.id);
        // The img tag points at a file on the local server, making this topic an image topic for
        // the gallery.
        data.addTopic(general.id, writer, "Newest topic", "[img]" + server.getBaseUrl() + "/files/1/a.png[/img]");
        data.sendMessage(writer, "Private hello", "Hi", reader);
        // Setting fid to "201", the id given to addForum, ties the backend notification to this
        // forum.
        server.backend().notify(account, "me", "like", "writer liked your post", "").fid = "201";
        // The trending entry reuses the followed topic's id under a different title.
        server.backend().addFeedTopic("201", followed.id, "Trending topic", "writer", "Much talked about");

        final SlidingMenuActivity activity = ForumOpenTest.open(forum);
        final View feed = activity.findViewById(R.id.forum_feed_rv);
        // Inbox, notifications, followed subforums, followed and unread topics, the gallery,
        // trending and recent topics, and the members online (the reader).
        final String[] wanted = {"Private hello", "writer liked your post", "General", "Followed topic",
                "GALLERY", "Newest topic", "Trending topic", "reader"};
        // Each poll ticks once and checks all eight wanted strings; eight seconds leaves room for
        // the time-driven loaders to reach the later cards.
        boolean shown = TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                String text = TestSupport.texts(feed);
                for (String each : wanted) {
                    // The trailing separator requires an entry to end with the wanted text, not
                    // merely to hold it somewhere in the middle.
                    if (!text.contains(each + "|")) {
                        return false;
                    }
                }
                return true;
            }
        }, 8000);
        // The feed's text is the failure message, so a timeout shows which cards did appear.
        assertTrue(TestSupport.texts(feed), shown);
    }

    /** Waits until the gallery card's tiles show the titles "Photo first" down to "Photo last". */
    private void assertGalleryShows(final View feed, int first, int last) throws InterruptedException {
        // Titles run from first down to last, newest first; for 15 and 6 that is "Photo 15|"
        // through "Photo 6|", ten entries.
        final StringBuilder wanted = new StringBuilder();
        for (int i = first; i >= last; i--) {
            wanted.append("Photo ").append(i).append('|');
        }
        // Held in an array so the anonymous condition can update it and the final assert can
        // report the last text seen.
        final String[] shown = {""};
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                // Until the gallery card is bound its title is missing and the text seen stays
                // empty.
                View title = TestSupport.findExactText(feed, "GALLERY");
                shown[0] = title == null ? "" : TestSupport.texts(
                        TestSupport.rowOf(title).findViewById(R.id.layout_recommend_card_view_recyclerview));
                // Exact equality fails on extra or missing tiles as well as on wrong order.
                return shown[0].equals(wanted.toString());
            }
        }, 8000);
        // waitFor's result is not checked; this assert reports the last tiles seen if the wait ran
        // out.
        assertEquals(wanted.toString(), shown[0]);
    }

    @Test
    public void theGalleryCardShowsTheNewestTenWhenNewerImagesComeAheadOfTheShownOnes() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 203, "reader", "secret1");
        ForumData data = server.forum();
        ForumData.User writer = data.addUser("writer", "pw");
        String general = data.addSubforum(null, "General").id;
        // Fifteen image topics, Photo 1 oldest and Photo 15 newest.
        for (int i = 1; i <= 15; i++) {
            data.addTopic(general, writer, "Photo " + i, "[img]" + server.getBaseUrl() + "/files/1/a.png[/img]");
        }
        RecyclerView feed = (RecyclerView) ForumOpenTest.open(forum).findViewById(R.id.forum_feed_rv);
        // The card holds up to 20 images and shows the newest 10.
        assertGalleryShows(feed, 15, 6);
        GalleryCardViewHolder card = (GalleryCardViewHolder) feed.getChildViewHolder(
                TestSupport.rowOf(TestSupport.findExactText(feed, "GALLERY")));
        // The card's full list is the adapter item at the card's position; index 0 is Photo 15 and
        // index 14 is Photo 1.
        List<FeedGalleryVM> images = (List<FeedGalleryVM>) ((AsyncResult) ((FeedAdapter) feed.getAdapter())
                .getItem(card.getAdapterPosition())).getData();
        View grid = card.itemView.findViewById(R.id.layout_recommend_card_view_recyclerview);
        // The card bound as the feed binds it: to the 12 older images, then to the feed's 15, three
        // newer ones ahead of them. The grid checks the updates it was sent when it is laid out.
        card.setItems(new ArrayList<FeedGalleryVM>(images.subList(3, 15)));
        // Laying the grid out makes it apply the updates it was sent, so the next check sees the
        // rebound tiles.
        TestSupport.layOut(grid);
        assertGalleryShows(feed, 12, 3);
        // Rebinding to the full list puts Photo 15, 14 and 13 ahead of the shown tiles; the grid
        // must show 15 through 6 again.
        card.setItems(images);
        TestSupport.layOut(grid);
        assertGalleryShows(feed, 15, 6);
    }

    @Test
    public void aForumClosedToGuestsShowsOnlyTheSignInCardUntilLoggedIn() throws Exception {
        // Setting guest_okay to "0" closes the forum to guests.
        server.forum().setConfig("guest_okay", "0");
        ForumData.Subforum general = server.forum().addSubforum(null, "General");
        TapatalkForum forum = TestSupport.addForum(server, 202, "reader", "secret1");
        server.forum().addTopic(general.id, server.forum().getUser("reader"), "Members topic", "Hello");
        // With a wrong password the login fails, leaving the app a guest on a forum that refuses
        // guests.
        forum.setRawPassword("wrong");

        SlidingMenuActivity activity = ForumOpenTest.open(forum);
        final View feed = activity.findViewById(R.id.forum_feed_rv);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                return TestSupport.texts(feed).contains("Sign in|");
            }
        }, 4000);
        String text = TestSupport.texts(feed);
        assertTrue(text, text.contains("Sign in|") && text.contains("Members only|"));
        // The members topic exists on the server but must not reach the feed.
        assertFalse(text, text.contains("Members topic"));
    }
}
