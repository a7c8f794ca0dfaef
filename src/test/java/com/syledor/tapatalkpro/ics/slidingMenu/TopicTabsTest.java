/*
 * Seeds forum 501 with four topics, each meant for one page of the topics tab: one read, one
 * unread, one followed and one the reader posted in. It then opens the forum and checks which
 * titles each page lists. page taps the page's button, waits for the expected title in that page's
 * view and returns the page's texts. Each later assertion can then rule out a title that belongs
 * on another page.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

import localserver.ForumData;
import localserver.LocalServer;

/** The topics tab's pages (latest, unread, followed, participated). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TopicTabsTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of the topics tab's page at the index, once it shows the expected title. */
    private static String page(SlidingMenuActivity activity, int index, final String expected)
            throws InterruptedException {
        // Index 0 to 3 picks the button in the order latest, unread, following, participated. The
        // same index is used as the pager child, so the pages are taken to sit in that order.
        View tabButton = activity.findViewById(new int[]{R.id.all, R.id.unread, R.id.following, R.id.participate}[index]);
        tabButton.performClick();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        final View pageView = pager.getChildAt(index);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The trailing bar anchors the end of the title, so a title that only starts a
                // longer text does not count.
                return TestSupport.texts(pageView).contains(expected + "|");
            }
        }, 6000);
        String text = TestSupport.texts(pageView);
        // Checks again after the wait, so a timeout fails with the page's whole text as its
        // message.
        assertTrue(text, text.contains(expected + "|"));
        return text;
    }

    @Test
    public void eachPageListsItsTopics() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TapatalkForum forum = TestSupport.addForum(server, 501, "reader", "secret1");
        ForumData data = server.forum();
        ForumData.User reader = data.getUser("reader");
        ForumData.User writer = data.addUser("writer", "pw");
        ForumData.Subforum general = data.addSubforum(null, "General");
        ForumData.Topic read = data.addTopic(general.id, writer, "Read topic", "Text");
        // Storing the topic's post count as the reader's read count marks every post as read.
        read.read.put(reader.id, read.postIds.size());
        data.addTopic(general.id, writer, "Unread topic", "Text");
        ForumData.Topic followed = data.addTopic(general.id, writer, "Followed topic", "Text");
        followed.subscribers.add(reader.id);
        ForumData.Topic answered = data.addTopic(general.id, writer, "Answered topic", "Text");
        // A reply by the reader makes this the topic the reader took part in.
        data.addPost(answered.id, reader, "My answer");

        SlidingMenuActivity activity = ForumOpenTest.open(forum);
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(2).select();
        // Tab 2 holds the topic pages. The condition never holds, so this is a fixed 300 ms for
        // the tab to build before its buttons are looked up.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return false;
            }
        }, 300);

        String latest = page(activity, 0, "Read topic");
        assertTrue(latest, latest.contains("Unread topic|") && latest.contains("Followed topic|"));
        String unread = page(activity, 1, "Unread topic");
        assertFalse(unread, unread.contains("Read topic|"));
        String following = page(activity, 2, "Followed topic");
        assertFalse(following, following.contains("Unread topic|"));
        String participated = page(activity, 3, "Answered topic");
        assertFalse(participated, participated.contains("Followed topic|"));
    }
}
