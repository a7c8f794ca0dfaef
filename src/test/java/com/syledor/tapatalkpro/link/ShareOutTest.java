/*
 * Checks the text the app shares for a topic, a subforum, a forum invitation and a blog post, each
 * read from the send intent inside the chooser the share starts. Setup signs in, ties forum 1 to
 * the account and puts the topic in the feed as an entry. It then opens the account screen on the
 * feed, which every share uses as its context. The topic share goes through the feed card's menu.
 * The others call ShareHelper directly, with login supplying the forum status the subforum and
 * forum shares need.
 */
package com.syledor.tapatalkpro.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Subforum;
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
import org.robolectric.shadows.ShadowDialog;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** Sharing a topic, a subforum, a forum invitation and a blog post carries the link the app builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ShareOutTest {
    private LocalServer server;
    private TapatalkForum forum;
    private ForumData.Topic topic;
    private String subforumId;
    private AccountEntryActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Backend.Account me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 1, "reader", "secret1");
        // Adding "1" to the account's forum ids ties the added forum to the signed-in account.
        me.forumIds.add("1");
        subforumId = server.forum().addSubforum(null, "General").id;
        topic = server.forum().addTopic(subforumId, server.forum().getUser("reader"), "Shared topic", "text");
        // The returned entry is changed before the home screen loads, so the feed receives the
        // feed_type value.
        server.backend().addFeedTopic("1", topic.id, "Shared topic", "reader", "text").put("feed_type", "subscribe_topic");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        // The location tag opens the account screen on its feed.
        intent.putExtra("location_tag", "feed");
        home = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The text of the share sheet the screen opened. */
    private String sharedText() throws InterruptedException {
        final Intent[] chooser = new Intent[1];
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Each poll consumes the next recorded start and keeps it only if it is a chooser,
                // so screens started before it are skipped.
                Intent next = shadowOf(home).getNextStartedActivity();
                if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                    chooser[0] = next;
                }
                return chooser[0] != null;
            }
        }, 8000);
        assertNotNull(chooser[0]);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private ForumStatus login() throws InterruptedException {
        final ForumStatus[] status = new ForumStatus[1];
        // onError does nothing, so a failed login shows only as the 8000 ms wait timing out.
        new ForumLogin(home, forum).login(false, new ForumCallback() {
            @Override
            public void onSuccess(ForumStatus forumStatus) {
                status[0] = forumStatus;
            }

            @Override
            public void onError(int errorcode, String errorMessage) {
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return status[0] != null;
            }
        }, 8000));
        return status[0];
    }

    @Test
    public void sharingATopicFromItsFeedCardSendsTheTopicsLink() throws Exception {
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(home.getWindow().getDecorView(), "Shared topic") != null;
            }
        }, 8000));
        // rowOf gives the card that holds the title; its more icon opens a dialog with a Share
        // item.
        View card = TestSupport.rowOf(TestSupport.findText(home.getWindow().getDecorView(), "Shared topic"));
        card.findViewById(R.id.card_header_layout_moreicon).performClick();
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), "Share"));
        String text = sharedText();
        // For topic id t, the text must begin with the forum URL followed by /index.php?t= and t,
        // and the title must appear somewhere in it.
        assertTrue(text, text.startsWith(server.getForumUrl() + "/index.php?t=" + topic.id));
        assertTrue(text, text.contains("Shared topic"));
    }

    @Test
    public void sharingASubforumSendsTheLinkTheForumGives() throws Exception {
        Subforum subforum = new Subforum();
        subforum.setSubforumId(subforumId);
        subforum.setName("General");
        ShareHelper.subscribeSubforum(home, login(), subforum);
        // The shared text is nothing but the subforum link: the forum URL, then /index.php?f= and
        // the id.
        assertEquals(server.getForumUrl() + "/index.php?f=" + subforumId, sharedText());
    }

    @Test
    public void aForumInvitationCarriesTheForumsAddress() throws Exception {
        ShareHelper.shareForum(home, login());
        // Only the end is fixed: whatever wording comes first, the invitation must close with the
        // forum address.
        assertTrue(sharedText().endsWith(server.getForumUrl()));
    }

    @Test
    public void aBlogPostIsSharedThroughTheShareRedirect() throws Exception {
        BlogListItem blog = new BlogListItem();
        blog.setBlogId("42");
        blog.setBlogTitle("My post");
        // No login is needed; the blog share takes the forum id "1" and the blog address as
        // arguments.
        ShareHelper.shareBlog(home, blog, "1", "http://blog.example/", false);
        // Traced from the arguments: blog id 42 is added as p=42 to the blog address, and that
        // address is encoded with encodeUrlSegment. Then come share_tid=42, share_fid=1 from the
        // forum id argument and share_type=b, followed by a CRLF and the title.
        assertEquals("https://r.forumhub.example/shareLink?url=" + ShareHelper.encodeUrlSegment("http://blog.example/?p=42")
                + "&share_tid=42&share_fid=1&share_type=b\r\nMy post", sharedText());
    }
}
