/*
 * Feeds push payloads through the app's messaging service and checks the notifications that the
 * NotificationManager shadow records: titles, texts and the intents a tap would send. push builds
 * the message service, takes the job service intent it starts and runs that job in turn. shown
 * polls the shadow for a count, and tapIntent reads a notification's saved pending intent. Tests
 * cover single pushes of several types and a job start the system refuses. They also cover a
 * switched-off forum, a muted room, and two pushes of one kind folded into one notification. setUp
 * adds forum 1, the forum that the fid field of the forum pushes names.
 */
package com.syledor.tapatalkpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.fcm.TkFirebaseMessagingService;
import com.syledor.tapatalkpro.fcm.TkJobService;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import localserver.LocalServer;

/** Forum and chat pushes, handed to the app's message service, end in the notifications the handler builds. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private LocalServer server;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Forum pushes carry fid "1", so the forum is added with id 1.
        TestSupport.addForum(server, 1, "reader", "secret1");
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands a push to the message service, which schedules TkJobService; the job is run. */
    static void push(Application app, String... data) {
        // startCommand(0, 1) passes no flags and start id 1; the message service must start
        // TkJobService rather than only notify itself.
        Robolectric.buildService(TkFirebaseMessagingService.class, message(data)).create().startCommand(0, 1);
        // Robolectric records started services instead of running them, so the job's intent is
        // taken from the application shadow and run by hand.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(TkJobService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(TkJobService.class, job).create().startCommand(0, 1);
    }

    /** A push as Firebase hands it to the message service: its data as string extras. */
    private static Intent message(String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments come as key, value pairs, so their count must be even.
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        return message;
    }

    /**
     * Waits until at least count notifications are active, then returns all of them.
     */
    static List<Notification> shown(final NotificationManager manager, final int count) throws InterruptedException {
        TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return shadowOf(manager).size() >= count;
            }
        }, count == 0 ? 300 : 5000);
        return shadowOf(manager).getAllNotifications();
    }

    static Intent tapIntent(Notification notification) {
        // The saved intent is the one the pending intent would deliver when the notification is
        // tapped.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void subscribedTopicPushOpensTheTopic() throws Exception {
        // did is the topic id and pid the post to open; author and content make up the text.
        push(app, "type", "sub", "fid", "1", "did", "7", "pid", "9", "title", "Welcome", "author", "alice", "content", "Hi");
        List<Notification> list = shown(manager, 1);
        assertEquals(1, list.size());
        assertEquals("Welcome", list.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The text is the author, a colon and a space, then the content.
        assertEquals("alice: Hi", list.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(list.get(0));
        assertEquals(ThreadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("7", ((Topic) tap.getSerializableExtra("topic")).getId());
        assertEquals("9", tap.getStringExtra("post_id"));
    }

    @Test
    public void likePushIsTitledWithTheAuthorAndWhatTheyDid() throws Exception {
        push(app, "type", "like", "fid", "1", "did", "7", "pid", "9", "title", "Welcome", "author", "jonas");
        Notification like = shown(manager, 1).get(0);
        // For a like the title names the author and the action, and the topic title moves to the
        // text.
        assertEquals("jonas liked your post", like.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Welcome", like.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushWhoseJobMayNotBeStartedInTheBackgroundIsStillShown() throws Exception {
        // Under background limits the system refuses to start the job's service.
        TkFirebaseMessagingService service = new TkFirebaseMessagingService() {
            @Override
            public ComponentName startService(Intent job) {
                throw new IllegalStateException("Not allowed to start service " + job);
            }
        };
        // ServiceController.of lets this subclass, not a fresh instance, handle the message.
        ServiceController.of(service, message("type", "sub", "fid", "1", "did", "7", "title", "Welcome", "author", "alice",
                "content", "Hi")).create().startCommand(0, 1);
        // The notification is still raised though the job service could not be started.
        assertEquals("Welcome", shown(manager, 1).get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void forumWhosePushSwitchIsOffRaisesNothing() throws Exception {
        // The setting key begins with the forum id 1; turning it off must silence sub pushes of
        // this forum.
        ThemeSettings.setPushEnabled(app, "1pushsetting_subscribed", false);
        push(app, "type", "sub", "fid", "1", "did", "7", "title", "Welcome", "author", "alice");
        assertEquals(0, shown(manager, 0).size());
    }

    @Test
    public void mutedChatRoomRaisesNothingWhileAnotherRoomNotifies() throws Exception {
        // Muting is a preference per room, keyed by "mute_room_" and the room id.
        PreferenceUtil.getPreferences(app).edit().putBoolean("mute_room_r1", true).apply();
        // msg holds the sender and text split at the colon; only "hello" is expected as the
        // notification text.
        push(app, "type", "ttchat", "room_id", "r1", "room_type", "1to1", "msg", "bob:hello", "msg_id", "m1");
        assertEquals(0, shown(manager, 0).size());
        // Room r2 has no mute flag and must notify.
        push(app, "type", "ttchat", "room_id", "r2", "room_type", "1to1", "msg", "bob:hello", "msg_id", "m2");
        List<Notification> list = shown(manager, 1);
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(list.get(0));
        assertEquals(ChatRoomChatActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isFromPush", false));
    }

    @Test
    public void twoNewTopicPushesOfOneForumAreGrouped() throws Exception {
        push(app, "type", "newtopic", "fid", "1", "did", "7", "title", "First", "author", "alice", "content", "a");
        // A single new topic push still opens the thread directly.
        assertEquals(ThreadActivity.class.getName(), tapIntent(shown(manager, 1).get(0)).getComponent().getClassName());
        push(app, "type", "newtopic", "fid", "1", "did", "8", "title", "Second", "author", "bob", "content", "b");
        // Still one notification: the second push folds into it under a title counting 2.
        List<Notification> list = shown(manager, 1);
        assertEquals(1, list.size());
        assertEquals(app.getString(R.string.x_updates, 2), list.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = tapIntent(list.get(0));
        assertEquals(SlidingMenuActivity.class.getName(), tap.getComponent().getClassName());
        // The grouped tap opens the home screen with a page_type of 13 instead of either topic.
        assertEquals(13, tap.getIntExtra("page_type", 0));
    }

    @Test
    public void conversationPushOpensItAndASecondMessageOpensTheInbox() throws Exception {
        // did carries the conversation id c5.
        push(app, "type", "conv", "fid", "1", "did", "c5", "author", "alice", "content", "Trip");
        Notification first = shown(manager, 1).get(0);
        assertEquals("alice sent you a message", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = tapIntent(first);
        assertEquals(TkConversationActivity.class.getName(), tap.getComponent().getClassName());
        // The conversation id travels inside a serialized HashMap extra under conv_id.
        assertEquals("c5", ((java.util.HashMap<?, ?>) tap.getSerializableExtra("hashmap")).get("conv_id"));
        // A pm push counts together with the conv push, so the two fold into one notification
        // titled with 2 new messages.
        push(app, "type", "pm", "fid", "1", "did", "p6", "author", "bob", "title", "Hello", "content", "Hi");
        List<Notification> list = shown(manager, 1);
        assertEquals(1, list.size());
        assertEquals(app.getString(R.string.x_new_messages, 2), list.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        tap = tapIntent(list.get(0));
        assertEquals(SlidingMenuActivity.class.getName(), tap.getComponent().getClassName());
        // is_pm_push marks that the home screen was opened from a message push.
        assertTrue(tap.getBooleanExtra("is_pm_push", false));
    }
}
