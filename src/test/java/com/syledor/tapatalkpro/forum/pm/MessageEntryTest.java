/*
 * Checks, against a local forum server started for each test, that every way into the message
 * screens lands on the right activity with the right content. The entry points are the message
 * button on a member's profile, a message push, a conversation push, and forum links to a message
 * and to a conversation. Each path lets the app's own code choose the next screen. The test then
 * reads the started intent from Robolectric's shadow and builds that activity itself. Server data
 * arrives asynchronously, so every check polls with TestSupport.waitFor instead of asserting at
 * once.
 */
package com.syledor.tapatalkpro.forum.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.forum.profile.ProfileFragment;
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.push.intent.NotificationHandler;
import com.syledor.tapatalkpro.util.intentbuilder.ProfileParams;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.ForumData;
import localserver.LocalServer;

/** The ways into the message screens: a forum profile's "message", and pushes of a message and a conversation. */
@RunWith(RobolectricTestRunner.class)
public class MessageEntryTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown, so no forum data
     * carries over between tests.
     */
    private LocalServer server;
    private Application app;
    private TapatalkForum forum;
    /**
     * The signed-in member; she exists on the forum once addForum has run, so setUp looks her up
     * rather than adding her.
     */
    private ForumData.User alice;
    /**
     * The other party in every test, added in setUp with his own password.
     */
    private ForumData.User bob;

    @Before
    public void setUp() throws Exception {
        // The server must run first, because signIn and addForum both go through it.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, server, "alice");
        forum = TestSupport.addForum(server, 1, "alice", "secret1");
        // addForum has already created alice on the forum, so she is fetched here while bob is
        // added on the next line.
        alice = server.forum().getUser("alice");
        bob = server.forum().addUser("bob", "secret2");
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test's startServer begins with a new server.
        server.stop();
    }

    @Test
    public void theMessageButtonOfAMembersProfileWritesToThem() throws Exception {
        // The profile params describe bob, so the profile screen shows him and not the logged-in
        // alice.
        ProfileParams params = new ProfileParams();
        params.forumId = forum.getId();
        params.tapatalkForum = forum;
        params.uid = String.valueOf(bob.id);
        params.username = "bob";
        Intent intent = new Intent(app, ProfilesActivity.class);
        // The forum goes in both as an object and as an id, next to the profile params; the keys
        // are the ones the activity reads.
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("tapatalk_forum_id", forum.getId());
        intent.putExtra("forum_profile", params);
        final ProfilesActivity activity = Robolectric.buildActivity(ProfilesActivity.class, intent).setup().get();
        // A one-element array lets the anonymous Condition hand the found list back out, since
        // captured locals must be effectively final.
        final RecyclerView[] list = new RecyclerView[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // The profile sits in content_frame with ProfileFragment as one of its child
                // pages; both may still be missing while the activity loads, so absence returns
                // false instead of failing.
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (shown == null || !shown.isAdded()) {
                    return false;
                }
                for (Fragment page : shown.getChildFragmentManager().getFragments()) {
                    if (page instanceof ProfileFragment && page.getView() != null) {
                        list[0] = (RecyclerView) page.getView().findViewById(R.id.profile_topic);
                    }
                }
                // Done only once the list has at least one row, meaning the profile data has come
                // back from the server.
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
            }
        }, 10000));
        TestSupport.pause(1000);
        // A RecyclerView that has not been laid out has no child views, so without this
        // getChildAt(0) would return null.
        TestSupport.layOut(list[0]);
        // The first laid-out row holds the message button that the test taps.
        list[0].getChildAt(0).findViewById(R.id.profile_rl_message).performClick();
        // Robolectric records started activities instead of launching them, so the compose screen
        // appears here only as an intent.
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertNotNull(compose);
        assertEquals(CreateMessageActivity.class.getName(), compose.getComponent().getClassName());
        // The recipient is a serialized UserBean; its forum username proves the message is
        // addressed to bob.
        assertEquals("bob", ((UserBean) compose.getSerializableExtra("recipient")).getForumUsername());
    }

    /** Hands a push of the type to the app's push handling and starts what its notification opens. */
    private <T extends Activity> T openPush(String type, String did, String title, Class<T> screen) throws Exception {
        // The push carries the forum id as a string, the item id under did, the title, and bob as
        // the author, shaped as the push handler reads it.
        Intent push = new Intent();
        push.putExtra("fid", String.valueOf(forum.getId()));
        push.putExtra("did", did);
        push.putExtra("title", title);
        push.putExtra("author", "bob");
        push.putExtra("uid", String.valueOf(bob.id));
        push.putExtra("type", type);
        // dispatch may post the notification later, hence the wait that follows.
        new NotificationHandler(app, type, push).dispatch();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return !shadowOf(manager).getAllNotifications().isEmpty();
            }
        }, 10000));
        // Each test dispatches a single push, so the first notification is the one it produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // contentIntent is a PendingIntent; its shadow exposes the wrapped intent, which is what
        // tapping the notification would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // Builds the target screen from that intent, as if the notification had been tapped.
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    @Test
    public void aMessagePushOpensTheMessage() throws Exception {
        // bob writes to alice, so the push concerns a message in the logged-in member's inbox.
        final ForumData.Message message = server.forum().sendMessage(bob, "Hi Alice", "How are you?", alice);
        final PMContentActivity activity = openPush("pm", message.id, "Hi Alice", PMContentActivity.class);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(activity.getWindow().getDecorView(), "How are you?") != null;
            }
        }, 10000));
        // Opening the message through the push marks it read on the server for alice.
        assertTrue(message.readBy.contains(alice.id));
    }

    @Test
    public void aConversationPushOpensTheConversation() throws Exception {
        // Conversations are switched on in the forum config before one is started; the test
        // depends on this order.
        server.forum().setConfig("conversation", "1");
        ForumData.Conversation talk = server.forum().startConversation(bob, "Trip", "Where shall we go?", alice);
        final TkConversationActivity activity = openPush("conv", talk.id, "Trip", TkConversationActivity.class);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                RecyclerView list = TestSupport.firstOf(activity.getWindow().getDecorView(), RecyclerView.class);
                // Exactly one item, the conversation's opening message, shows that the
                // conversation loaded.
                return list != null && list.getAdapter().getItemCount() == 1;
            }
        }, 10000));
    }

    /** Resolves a link of the forum as the app does for a tapped or shared link, and starts what it opens. */
    private <T extends Activity> T openLink(String query, Class<T> screen) throws Exception {
        // The resolver works against a BaseActivity, so AccountEntryActivity is built to serve
        // only as that host.
        Intent intent = new Intent(app, com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity.class);
        intent.putExtra("skip_get_user_info", true);
        com.syledor.base.BaseActivity host = Robolectric.buildActivity(
                com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity.class, intent).setup().get();
        // Clears intents recorded while the host was set up, so the getNextStartedActivity call
        // below returns the one that openLinkTarget starts.
        shadowOf(host).clearNextStartedActivities();
        final com.syledor.tapatalkpro.action.RedirectBean[] result = new com.syledor.tapatalkpro.action.RedirectBean[1];
        // The link is built as the forum's index.php with the query appended, for example "pm="
        // plus the message id; the resolve runs on the io scheduler and its bean comes back
        // through the array.
        com.syledor.tapatalkpro.link.LinkResolver2.resolveLink(host, server.getForumUrl() + "/index.php?" + query, false)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new rx.functions.Action1<com.syledor.tapatalkpro.action.RedirectBean>() {
                    @Override
                    public void call(com.syledor.tapatalkpro.action.RedirectBean bean) {
                        result[0] = bean;
                    }
                });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return result[0] != null;
            }
        }, 8000));
        // Turns the resolved bean into a started activity on the host, which the next line reads
        // back.
        com.syledor.tapatalkpro.link.LinkResolver2.openLinkTarget(host, result[0]);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    @Test
    public void linksToAMessageAndToAConversationOpenThem() throws Exception {
        // The message link is checked first; conversations are switched on only afterwards, at the
        // config change below.
        ForumData.Message message = server.forum().sendMessage(bob, "Hi Alice", "Seen the link?", alice);
        final PMContentActivity pm = openLink("pm=" + message.id, PMContentActivity.class);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(pm.getWindow().getDecorView(), "Seen the link?") != null;
            }
        }, 10000));

        // Enabled here rather than earlier because the first half of the test covers the plain
        // message link.
        server.forum().setConfig("conversation", "1");
        ForumData.Conversation talk = server.forum().startConversation(bob, "Trip", "Where shall we go?", alice);
        final TkConversationActivity conversation = openLink("cid=" + talk.id, TkConversationActivity.class);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return TestSupport.findText(conversation.getWindow().getDecorView(), "Where shall we go?") != null;
            }
        }, 10000));
    }

}
