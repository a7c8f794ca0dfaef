/*
 * Opens ForumMenuActivity pages for forum 801, either from intents the app itself builds or from
 * hand-made ones, and checks what each page shows. page asserts that an intent targets
 * ForumMenuActivity before building it, so a wrong route fails there rather than opening another
 * screen. pageIntent builds a page_type and forum intent. inboxPage stores a tab order with the
 * inbox hidden, so that showInbox has to start a separate page.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.syledor.tapatalkpro.activity.forum.tab.CustomizationTabBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.TabOrderDbHelper;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/**
 * The forum's pages in ForumMenuActivity (notifications, messages, who is online,
 * conversations, a web page), and a grouped push for the forum opening its notifications page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ForumMenuPagesTest {

    private LocalServer server;
    private TapatalkForum forum;
    private Backend.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        forum = TestSupport.addForum(server, 801, "reader", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ForumMenuActivity page(Intent intent) {
        // getComponent must be set on every intent passed in, or this line throws.
        assertEquals(ForumMenuActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ForumMenuActivity.class, intent).setup().visible().get();
    }

    private Intent pageIntent(int pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class);
        intent.putExtra("page_type", pageType);
        intent.putExtra("tapatalkforum", forum);
        return intent;
    }

    @Test
    public void aGroupedPushOpensTheNotificationsPageAndBackComesToTheForum() throws Exception {
        // The backend notification is tagged with fid "801", so it belongs to this forum.
        server.backend().notify(account, "me", "like", "writer liked your post", "").fid = "801";
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SlidingMenuActivity.class);
        // The push intent carries only the forum id and a page type, not the forum object.
        push.putExtra("tapatalk_forum_id", 801);
        push.putExtra("page_type", 13);
        SlidingMenuActivity host = Robolectric.buildActivity(SlidingMenuActivity.class, push).setup().get();
        // The host finishes at once; the test expects it only to forward to the page it starts.
        assertTrue(host.isFinishing());

        ForumMenuActivity notifications = page(shadowOf(host).getNextStartedActivity());
        final android.view.View list = notifications.findViewById(R.id.container);
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.texts(list).contains("writer liked your post|");
            }
        }, 5000);
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("writer liked your post|"));
        // Going back from the page starts the forum's SlidingMenuActivity for id 801 rather than
        // just closing the page.
        notifications.onBackPressed();
        Intent back = shadowOf(notifications).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(801, back.getIntExtra("tapatalk_forum_id", 0));
    }

    /** Opens the forum with its inbox tab hidden and asks for the inbox: its page comes instead. */
    private ForumMenuActivity inboxPage() throws Exception {
        ArrayList<CustomizationTabBean> tabs = new ArrayList<CustomizationTabBean>();
        // Only the Inbox entry is saved, and it is unchecked, so the inbox has no tab.
        tabs.add(new CustomizationTabBean(SlidingMenuActivity.TAB_MESSAGES, "Inbox", false));
        TabOrderDbHelper.getInstance(RuntimeEnvironment.getApplication()).saveTabOrder("801", tabs);
        SlidingMenuActivity home = ForumOpenTest.open(forum);
        home.showInbox();
        return page(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theMessagesAndWhoIsOnlinePagesShowTheirContent() throws Exception {
        ForumData data = server.forum();
        data.sendMessage(data.addUser("writer", "pw"), "Private hello", "Hi", data.getUser("reader"));
        ForumMenuActivity messages = inboxPage();
        // The page type the app put on the intent for the messages page is checked.
        assertEquals(233, messages.getIntent().getIntExtra("page_type", 0));
        BrowseTest.waitForText(messages.findViewById(R.id.container), "Private hello");

        // The reader's own session makes it the member the who-is-online page lists.
        ForumMenuActivity online = page(pageIntent(666));
        BrowseTest.waitForText(online.findViewById(R.id.container), "reader");
        // A page type it does not list opens an empty page, with the forum already at hand.
        assertEquals(null, page(pageIntent(0)).currentFragment);
    }

    @Test
    public void aForumWithConversationsListsThemAndAWebPageLoadsItsUrl() throws Exception {
        ForumData data = server.forum();
        // With conversation set to "1", the inbox is expected to open the conversations page,
        // whose page type differs from the messages test.
        data.setConfig("conversation", "1");
        data.startConversation(data.addUser("writer", "pw"), "Group talk", "Hello all", data.getUser("reader"));
        ForumMenuActivity conversations = inboxPage();
        assertEquals(2333, conversations.getIntent().getIntExtra("page_type", 0));
        BrowseTest.waitForText(conversations.findViewById(R.id.container), "Group talk");

        Intent web = new Intent(RuntimeEnvironment.getApplication(), ForumMenuActivity.class);
        web.putExtra("page_type", 667);
        // The web page gets its URL and title through extras. The check reads the URL the WebView
        // last loaded.
        web.putExtra("url", server.getForumUrl() + "/rules");
        web.putExtra("title", "Rules");
        ForumMenuActivity webPage = page(web);
        assertEquals(server.getForumUrl() + "/rules",
                shadowOf(TestSupport.firstOf(webPage.findViewById(R.id.container), WebView.class)).getLastLoadedUrl());
    }
}
