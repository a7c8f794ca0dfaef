/*
 * Opens a forum's home feed against a local server and follows the cards' view all buttons to the
 * screens they start. setUp installs a TestScheduler as the computation scheduler and stocks the
 * forum with a topic holding an image post, a blog article and a backend trending entry. It then
 * opens the home screen, and tearDown resets the scheduler and stops the server. viewAll polls
 * with tick until a card title appears, taps its button and returns the captured intent, which
 * start checks by class and launches. The gallery test follows an image to its thread, and the
 * unread test checks the home screen's own topics tab.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import localserver.ForumData;
import localserver.LocalServer;
import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * The feed's "view all" of trending topics and articles (SeeMorePopularActivity)
 * and of the photo gallery (FeedGalleryActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SeeMoreTest {

    private LocalServer server;
    private final TestScheduler clock = new TestScheduler();
    private Thread ticker;
    private SlidingMenuActivity home;
    private ForumData.Post imagePost;

    @Before
    public void setUp() throws Exception {
        RxJavaHooks.setOnComputationScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return clock;
            }
        });
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 701, "reader", "secret1");
        // Points the forum's cms url at the local server, where the blog article added below is
        // served from.
        forum.setCms_url(server.getCmsUrl());
        ForumData data = server.forum();
        ForumData.User writer = data.addUser("writer", "pw");
        ForumData.Topic topic = data.addTopic(data.addSubforum(null, "General").id, writer, "Photo topic", "Text");
        // The image post is kept, as the gallery test expects a tapped image to open this very
        // post.
        imagePost = data.addPost(topic.id, writer, "[img]" + server.getBaseUrl() + "/files/1/a.png[/img]");
        data.addBlog(writer, "First article", "Article text");
        // The backend feed entry is tied to forum 701 and to the topic's id.
        server.backend().addFeedTopic("701", topic.id, "Trending topic", "writer", "Much talked about");
        home = ForumOpenTest.open(forum);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
        server.stop();
    }

    /** Waits for the feed card titled so and taps its "view all"; returns the screen it starts. */
    private Intent viewAll(final String cardTitle) throws InterruptedException {
        final View feed = home.findViewById(R.id.forum_feed_rv);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                return TestSupport.findExactText(feed, cardTitle) != null;
            }
        }, 8000);
        // Looked up again after the wait and asserted non-null, so a timeout fails with the feed's
        // text.
        View card = TestSupport.findExactText(feed, cardTitle);
        assertNotNull(TestSupport.texts(feed), card);
        TestSupport.rowOf(card).findViewById(R.id.layout_recommend_card_view_selectall_btn).performClick();
        // The click does not run the new screen; its intent is taken from the shadow's record of
        // started activities.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Moves the feed's computation clock on by a second, on a thread of its own. */
    private void tick() {
        // Starts a new tick only after the previous one has finished, so at most one second is
        // advanced at a time.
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

    /** Waits until the feed card titled so shows its topics and its "view all". */
    private void waitForViewAll(final String cardTitle) throws InterruptedException {
        final View feed = home.findViewById(R.id.forum_feed_rv);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                tick();
                View card = TestSupport.findExactText(feed, cardTitle);
                // A title alone is not enough here; the row's view all button must also be
                // visible.
                return card != null && TestSupport.rowOf(card)
                        .findViewById(R.id.layout_recommend_card_view_selectall_btn).getVisibility() == View.VISIBLE;
            }
        }, 8000);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the intent names the expected screen before building it, so a wrong target fails
        // here rather than with a cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through its start-up callbacks and visible attaches its
        // window, so its views can be searched.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void viewAllListsTheForumsTrendingTopicsAndItsArticles() throws Exception {
        SeeMorePopularActivity trending = start(SeeMorePopularActivity.class, viewAll("TRENDING DISCUSSIONS"));
        BrowseTest.waitForText(trending.findViewById(R.id.content_frame), "Trending topic");

        SeeMorePopularActivity articles = start(SeeMorePopularActivity.class, viewAll("new articles"));
        // Both cards open the same activity; the articles list is told apart by its type extra,
        // expected to be 1.
        assertEquals(1, articles.getIntent().getIntExtra("type", 0));
        BrowseTest.waitForText(articles.findViewById(R.id.content_frame), "First article");
    }

    @Test
    public void theGalleryShowsThePostedImagesAndOneOpensItsPost() throws Exception {
        FeedGalleryActivity gallery = start(FeedGalleryActivity.class, viewAll("GALLERY"));
        final RecyclerView images = (RecyclerView) gallery.findViewById(R.id.recyclerview);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Polls until the first tile accepts clicks, not only until it is laid out.
                return images.getChildCount() > 0 && images.getChildAt(0).isClickable();
            }
        }, 5000);
        images.getChildAt(0).performClick();

        Intent thread = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        // The started thread is aimed at the image post itself through its post_id extra.
        assertEquals(imagePost.id, thread.getStringExtra("post_id"));
    }

    @Test
    public void theUnreadCardsViewAllOpensTheTopicsTabOnItsUnreadPageTheFirstTime() throws Exception {
        // Tab fragments are found by "tab_" followed by the tab constant.
        final String topicsTag = "tab_" + SlidingMenuActivity.TAB_TOPICS;
        // The topics tab has not been opened yet.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(topicsTag));

        waitForViewAll("Unread discussions");
        // The returned intent is not used; the check is the topics tab being added to home.
        viewAll("Unread discussions");

        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                Fragment topics = home.getSupportFragmentManager().findFragmentByTag(topicsTag);
                // The fragment must be added and have created its view before its pager can be
                // read.
                return topics != null && topics.getView() != null;
            }
        }, 5000);
        View topics = home.getSupportFragmentManager().findFragmentByTag(topicsTag).getView();
        ViewPager pager = (ViewPager) topics.findViewById(R.id.container);
        // Latest, unread, followed, participated: the unread page is the second.
        assertEquals(1, pager.getCurrentItem());
    }
}
