/*
 * Checks browsing the forum's subforum tree and paging through a subforum's topics, against a
 * local server. setUp seeds a category, General, marked subOnly, with a child, News. The test
 * opens the forum, selects the second tab, clicks News, builds the started SubForumActivity
 * itself, and scrolls to load the second page. clickRow and waitForText are public static helpers
 * that other tests in the package reuse.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListAdapter;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TapatalkForum;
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

/** Browse the forum's subforums and open a subforum's topic list, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BrowseTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData.Subforum news;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 301, "reader", "secret1");
        // A category that holds only subforums.
        ForumData.Subforum general = server.forum().addSubforum(null, "General");
        general.subOnly = true;
        news = server.forum().addSubforum(general.id, "News");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browseListsTheSubforumsAndASubforumOpensItsTopicsPageAfterPage() throws Exception {
        ForumData.User writer = server.forum().addUser("writer", "pw");
        // 25 topics make one full first page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) {
            server.forum().addTopic(news.id, writer, "Topic " + i, "Text " + i);
        }
        SlidingMenuActivity home = ForumOpenTest.open(forum);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        View root = home.getWindow().getDecorView();
        waitForText(root, "General");
        clickRow(waitForText(root, "News"));

        // Robolectric does not start the next activity on its own, so it is built from the intent
        // that the click recorded.
        SubForumActivity topics = Robolectric.buildActivity(SubForumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        waitForText(topics.findViewById(R.id.content_frame), "Topic 25");
        final RecyclerView list = TestSupport.firstOf(topics.findViewById(R.id.content_frame), RecyclerView.class);
        final TopicListAdapter adapter = (TopicListAdapter) list.getAdapter();
        // The first load holds exactly 20 topics, one page.
        assertEquals(20, adapter.getTopics().size());

        // Scrolling far past the end reaches the list's last row, which is what makes the adapter
        // load the next page.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return adapter.getTopics().size() > 20;
            }
        }, 15000);
        java.util.HashSet<String> titles = new java.util.HashSet<String>();
        for (Topic topic : adapter.getTopics()) {
            titles.add(topic.getTitle());
        }
        assertEquals(25, adapter.getTopics().size());
        // 25 entries with 25 distinct titles shows that the second page added the 5 remaining
        // topics (20 + 5) and repeated none from the first page.
        assertEquals(25, titles.size());
    }

    /** Clicks the list row holding the text. */
    public static void clickRow(View textView) {
        TestSupport.rowOf(textView).performClick();
    }

    public static View waitForText(final View root, final String text) throws InterruptedException {
        // Polls for up to 15 seconds. The assertion below then fails with every text under root in
        // its message if the text never appeared.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findExactText(root, text) != null;
            }
        }, 15000);
        // The condition cannot return the view, so it is looked up once more after the wait.
        View found = TestSupport.findExactText(root, text);
        assertNotNull(text + " shown in " + TestSupport.texts(root), found);
        return found;
    }

}
