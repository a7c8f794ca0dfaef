/*
 * Checks how the thread screen loads and pages a topic from a local forum server, and provides the
 * helpers the other thread tests use: open builds and shows a ThreadActivity, shown reads every
 * text in its list, and waitForPost polls shown until a text appears. The first test opens a topic
 * from its subforum list and checks formatting, the inline image, links, the read mark and the
 * second page. The second opens topics at a chosen post, at the first unread post and as an
 * announcement through OpenThreadBuilder. Each test runs against a server started in setUp and
 * stopped in tearDown.
 */
package com.syledor.tapatalkpro.forum.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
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
import org.robolectric.shadows.ShadowToast;

import localserver.ForumData;
import localserver.LocalServer;

/** Reading a topic, page by page, opened from a list, at a post, or at the first unread post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h6000dp")
public class ReadTopicTest {

    private LocalServer server;
    private TapatalkForum forum;
    private ForumData data;
    private ForumData.User writer;
    private ForumData.Subforum general;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 1101, "reader", "secret1");
        data = server.forum();
        writer = data.addUser("writer", "pw");
        general = data.addSubforum(null, "General");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that is true as soon as any view in the tree, the given one included, is
     * an ImageView.
     */
    static boolean hasImage(View view) {
        if (view instanceof android.widget.ImageView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the thread's list shows the text; returns all the list shows. */
    static String waitForPost(final ThreadActivity activity, final String text) throws InterruptedException {
        // The wait's result is not used; the assertion below fails with everything the list shows
        // if the text never appeared within 6 seconds.
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shown(activity).contains(text);
            }
        }, 6000);
        String shown = shown(activity);
        assertTrue(shown, shown.contains(text));
        return shown;
    }

    /** What the thread's list shows (nothing while the forum is being opened). */
    static String shown(ThreadActivity activity) {
        View list = activity.findViewById(R.id.thread_recyclerview);
        // The empty string while the list view does not exist yet, so waiting callers keep polling
        // instead of failing on null.
        return list == null ? "" : TestSupport.texts(list);
    }

    static ThreadActivity open(Intent intent) {
        // setup runs the activity through create, start and resume; visible attaches its window so
        // views can be found and clicked.
        return Robolectric.buildActivity(ThreadActivity.class, intent).setup().visible().get();
    }

    /** Taps the link on the text in the thread's list; returns the screen it starts. */
    private static Intent tapLink(ThreadActivity thread, String text) throws InterruptedException {
        // Finds a text view containing the text, locates where the text begins in it and invokes
        // the first clickable span over that range, as a tap on the link would.
        android.widget.TextView view = (android.widget.TextView) TestSupport.findText(thread.findViewById(R.id.thread_recyclerview), text);
        android.text.Spanned spanned = (android.text.Spanned) view.getText();
        int at = spanned.toString().indexOf(text);
        spanned.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class)[0].onClick(view);
        // Waits up to 8 seconds for the intent the link starts.
        return TestSupport.awaitStarted(thread, 8000);
    }

    @Test
    public void aTopicOpensFromItsListAndPagesThroughItsPosts() throws Exception {
        final ForumData.Topic rules = data.addTopic(general.id, writer, "Rules", "Be nice");
        // The first post holds bold text, an outside link, a link to the rules topic on this forum
        // and an inline image.
        final ForumData.Topic topic = data.addTopic(general.id, writer, "Long topic",
                "[b]Bold[/b] start [url=http://example.com/page]a link[/url] and [url=" + server.getForumUrl()
                        + "/index.php?t=" + rules.id + "]the rules[/url]\n[img]" + server.getBaseUrl() + "/files/1/p.png[/img]");
        // Adds posts 2 to 12, so the topic has 12 posts in all; post 2 quotes the first.
        for (int i = 2; i <= 12; i++) {
            data.addPost(topic.id, writer, i == 2 ? "[quote=writer]start[/quote]Quoted reply" : "Reply " + i);
        }
        Intent list = new Intent(RuntimeEnvironment.getApplication(), SubForumActivity.class);
        list.putExtra("tapatalkforum", forum);
        list.putExtra("subforum_id", general.id);
        SubForumActivity subforum = Robolectric.buildActivity(SubForumActivity.class, list).setup().visible().get();
        final View topics = subforum.findViewById(R.id.content_frame);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findExactText(topics, "Long topic") != null;
            }
        }, 5000);
        // rowOf gives the list row holding the title; tapping it should start a ThreadActivity,
        // which the test builds itself from the recorded intent.
        TestSupport.rowOf(TestSupport.findExactText(topics, "Long topic")).performClick();
        Intent started = shadowOf(subforum).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), started.getComponent().getClassName());

        ThreadActivity thread = open(started);
        // The first page ends at Reply 10: the opening post plus Replies 2 to 10 make ten posts,
        // and Reply 11 must not be there.
        String first = waitForPost(thread, "Reply 10");
        // The BBCode is rendered, so the bold and link tags leave only their text.
        assertTrue(first, first.contains("Long topic|") && first.contains("Bold start a link and the rules")
                && first.contains("Quoted reply"));
        assertTrue(first, !first.contains("Reply 11"));
        // The first post's inline image is shown as an image in its content.
        assertTrue(hasImage(thread.findViewById(R.id.thread_recyclerview).findViewById(R.id.post_content)));
        // Opening the topic marks all its posts read on the forum, silently.
        final int reader = data.getUser("reader").id;
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The read count reaches 12 once the app has marked every post of the topic read.
                return Integer.valueOf(12).equals(topic.read.get(reader));
            }
        }, 5000);
        // A short pause gives a late toast time to appear before checking that none was shown.
        TestSupport.pause(300);
        assertEquals(0, ShadowToast.shownToastCount());
        // A link to a topic of the forum opens that topic; a link elsewhere, the browser.
        Intent linked = tapLink(thread, "the rules");
        assertEquals(ThreadActivity.class.getName(), linked.getComponent().getClassName());
        // The in-forum link opens the rules topic by its id in a new thread screen.
        assertEquals(rules.id, linked.getStringExtra("topic_id"));
        Intent outside = tapLink(thread, "a link");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://example.com/page", outside.getDataString());
        // The second page holds Replies 11 and 12 and must not repeat Reply 10 from the first
        // page.
        thread.findViewById(R.id.view_next_page).performClick();
        String second = waitForPost(thread, "Reply 12");
        assertTrue(second, second.contains("Reply 11|") && !second.contains("Reply 10|"));
        // The second page has no topic header, yet its posts can still be quoted.
        assertEquals(View.VISIBLE, thread.findViewById(R.id.thread_recyclerview).findViewById(R.id.post_quote).getVisibility());
    }

    @Test
    public void aTopicOpensAtAGivenPostAtTheFirstUnreadPostOrAsAnAnnouncement() throws Exception {
        ForumData.Topic topic = data.addTopic(general.id, writer, "Paged topic", "First post");
        ForumData.Post target = null;
        // Adds Replies 2 to 15 and keeps Reply 13, the 13th post, as the one to open at.
        for (int i = 2; i <= 15; i++) {
            ForumData.Post post = data.addPost(topic.id, writer, "Reply " + i);
            if (i == 13) {
                target = post;
            }
        }
        Intent atPost = new OpenThreadBuilder(subforumHost(), 1101, 4).setForum(forum).buildIntent();
        atPost.putExtra("post_id", target.id);
        atPost.putExtra("topic_id", topic.id);
        // Opening at Reply 13 shows the page holding it, which does not include the first post.
        String shown = waitForPost(open(atPost), "Reply 13");
        assertTrue(shown, !shown.contains("First post"));

        // Marks 11 posts read for reader, so the first unread is the 12th post, Reply 12, and the
        // page opened for it does not include Reply 10.
        topic.read.put(data.getUser("reader").id, 11);
        Intent unread = new OpenThreadBuilder(subforumHost(), 1101, 2).setForum(forum).buildIntent();
        unread.putExtra("topic_id", topic.id);
        shown = waitForPost(open(unread), "Reply 12");
        assertTrue(shown, !shown.contains("Reply 10|"));

        ForumData.Topic announcement = data.addTopic(general.id, writer, "Rules", "Be nice");
        // The announcement flag is set both on the server's topic and on the bean handed to the
        // builder.
        announcement.announcement = true;
        com.syledor.tapatalkpro.bean.Topic ann = new com.syledor.tapatalkpro.bean.Topic();
        ann.setId(announcement.id);
        ann.setAnn(true);
        Intent annIntent = new OpenThreadBuilder(subforumHost(), 1101, 1).setForum(forum).setTopic(ann).buildIntent();
        waitForPost(open(annIntent), "Be nice");
    }

    private android.app.Activity subforumHost() {
        // A bare, set-up Activity passed to OpenThreadBuilder as its first argument.
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }
}
