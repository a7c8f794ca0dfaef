/*
 * Builds a thread on the local forum and loads it as the reader anna through TopicLoader. It
 * checks the parsed Topic: title, author and closed state, the thank and like flags of each post,
 * the BBCode pieces of the first post, and the poll with the reader's vote. The callback stores
 * the loaded topic and await blocks until it arrives.
 */
package com.syledor.tapatalkpro.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.topic.TopicCallback;
import com.syledor.tapatalkpro.action.topic.TopicLoader;
import com.syledor.tapatalkpro.util.BBcodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import localserver.ForumData;
import localserver.LocalServer;

/** A topic page (get_thread) parsed into Topic, PostData, Poll and the post's BBCode pieces. */
@RunWith(RobolectricTestRunner.class)
public class TopicParseTest {
    private LocalServer server;
    private Context context;
    /**
     * Written by the load callback and polled by await; it stays null if the load fails.
     */
    private final Object[] result = new Object[1];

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
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 10000));
    }

    @Test
    public void threadPageBecomesTopicPostsPollAndPieces() throws Exception {
        TapatalkForum forum = TestSupport.addForum(server, 51, "anna", "pass1");
        ForumData data = server.forum();
        ForumData.User anna = data.getUser("anna");
        ForumData.User bob = data.addUser("bob", "pw");
        // The first post, by bob, holds a quote and an image between plain text. The five pieces
        // expected are text, quote, text, image, text, with the quote at index 1 and the image at
        // index 3.
        ForumData.Topic topic = data.addTopic(data.addSubforum(null, "General").id, bob, "Colours",
                "Look [quote name=\"carl\" post=3]old words[/quote] and [img]http://pics.example/a.png[/img] end");
        String first = topic.postIds.get(0);
        data.addPost(topic.id, anna, "Blue, [b]clearly[/b].");
        // Two calls for anna on the first post, with the flag true and then false; the asserts
        // expect that post both thanked and liked, and the second post not thanked.
        data.like(first, anna, true);
        data.like(first, anna, false);
        // Anna's vote is option id "2". The asserts expect it on the second option, Blue (index
        // 1), with one vote, while Red stays unselected.
        data.addPoll(topic.id, "Pick one", 1, "Red", "Blue").votes.put(anna.id, Arrays.asList("2"));
        // Closed after the posts are added; the loaded topic must still report closed and refuse
        // replies.
        topic.closed = true;

        ForumStatus status = TestSupport.openForum(context, forum);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TopicLoader(status, activity).loadThread(topic.id, 0, 19, new TopicCallback() {
            @Override
            public void onTopic(Topic loaded) {
                result[0] = loaded;
            }

            @Override
            public void onError(boolean loginRequired, String message) {
                // An error also leaves result[0] null, so await fails after 10 s.
                throw new AssertionError(message);
            }
        });
        await();
        Topic loaded = (Topic) result[0];

        assertEquals("Colours", loaded.getTitle());
        assertEquals("bob", loaded.getAuthorName());
        assertTrue(loaded.isClosed());
        assertFalse("a closed topic takes no replies from members", loaded.isCanReply());

        PostData post = loaded.getPostDatas().get(0);
        // Thanked and liked by the reader: both stay possible, whatever the forum said.
        assertTrue(post.isThank);
        assertTrue(post.canThank);
        assertTrue(post.isLike);
        assertTrue(post.canLike);
        assertFalse(loaded.getPostDatas().get(1).isThank);

        List<BBcodeUtil.BBElement> pieces = post.posts;
        assertEquals(5, pieces.size());
        assertEquals(BBcodeUtil.BBElement.QUOTE, pieces.get(1).getType());
        assertEquals("old words", pieces.get(1).getValue());
        assertEquals("carl", pieces.get(1).getDescription());
        assertEquals(BBcodeUtil.BBElement.IMAGE, pieces.get(3).getType());
        assertEquals("http://pics.example/a.png", pieces.get(3).getValue());

        Poll poll = loaded.getPoll();
        assertEquals("Pick one", poll.getTitle());
        assertEquals("Red", poll.getOptionList().get(0).getText());
        assertFalse(poll.getOptionList().get(0).isSelected());
        assertTrue(poll.getOptionList().get(1).isSelected());
        assertEquals(1, poll.getOptionList().get(1).getVoteCount());
    }
}
