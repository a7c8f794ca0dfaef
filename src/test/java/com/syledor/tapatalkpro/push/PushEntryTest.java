/*
 * Covers the push paths that do more than show a notification: registering the push token, the
 * private-message push that fetches its message from the forum, the daily-pick push and the
 * confirm-email reminder. Each test drives the app's Firebase services by hand through
 * Robolectric, mostly with the helpers in PushNotificationTest (push, shown, tapIntent). It then
 * checks the posted notification, the intent a tap would send, or state on the local server. setUp
 * keeps the notification manager, whose Robolectric shadow records every posted notification.
 * tearDown stops the server.
 */
package com.syledor.tapatalkpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.fcm.TkFirebaseInstanceIDService;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.Backend;
import localserver.ForumData;
import localserver.LocalServer;

/** The push token, the background fetch of a pushed message, the daily pick and the confirm-email reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushEntryTest {

    private LocalServer server;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The shadow of this manager records every posted notification, and the tests read them
        // back either by id or all at once.
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshedTokenIsRegisteredWithTheBackend() throws Exception {
        TestSupport.signIn(app, server, "reader");
        // The token is read after this call, so it is the value the service is expected to upload.
        FirebaseInstanceId.getInstance().d();
        final String token = FirebaseInstanceId.getInstance().getToken();
        // The refresh is announced with an implicit intent, which the manifest resolves to the app's service.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(TkFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // Robolectric records started services without running them, so the service is created and
        // given its start command by hand. The arguments are no flags and start id 1.
        Robolectric.buildService(TkFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        // The backend stores tokens under this hashed device id. The test polls for up to 5000 ms
        // because the upload completes asynchronously.
        final String deviceId = StringUtils.hashString(StringUtils.getDeviceId(app));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return token.equals(server.backend().getPushToken(deviceId));
            }
        }, 5000));
    }

    @Test
    public void privateMessagePushFetchesTheMessageOnItsForum() throws Exception {
        // Forum 1 stores the "reader" account, which the message is addressed to. alice is a
        // second member who sends the message through the local forum data, so the message id
        // carried in the push really exists on the server.
        TestSupport.addForum(server, 1, "reader", "secret1");
        ForumData.User alice = server.forum().addUser("alice", "secret2");
        final ForumData.User reader = server.forum().getUser("reader");
        final ForumData.Message message = server.forum().sendMessage(alice, "Hello", "Are you there?", reader);
        // push takes alternating key/value pairs. "fid" 1 ties the push to the forum added above,
        // and "did" carries the id of the stored message.
        PushNotificationTest.push(app, "type", "pm", "fid", "1", "did", message.id, "uid", String.valueOf(alice.id),
                "author", "alice", "title", "Hello", "content", "Are you there?");
        // shown waits for at least one posted notification and returns all of them; only the first
        // is inspected.
        Intent tap = PushNotificationTest.tapIntent(PushNotificationTest.shown(manager, 1).get(0));
        assertEquals(PMContentActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(message.id, ((PrivateMessage) tap.getSerializableExtra("pm")).getMsgid());
        // The local forum records reader in readBy once the app fetches the message. This shows
        // that the background fetch reached the forum with the stored account.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return message.readBy.contains(reader.id);
            }
        }, 8000));
    }

    @Test
    public void dailyPickPushOpensThePickedTopic() throws Exception {
        TestSupport.addForum(server, 1, "reader", "secret1");
        PushNotificationTest.push(app, "type", "view_toptopic", "fid", "1", "tid", "42", "pick_title", "Pick of the day",
                "pick_content", "A good read");
        // The daily-pick notification is looked up by a fixed id, the hashCode of the string
        // "10001", rather than by counting notifications.
        Notification notification = shadowOf(manager).getNotification("10001".hashCode());
        assertNotNull(notification);
        assertEquals("Pick of the day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = PushNotificationTest.tapIntent(notification);
        assertEquals(ThreadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("42", tap.getStringExtra("topic_id"));
    }

    @Test
    public void confirmEmailPushOpensTheHomeScreenWithTheDialog() throws Exception {
        Backend.Account me = TestSupport.signIn(app, server, "reader");
        // The server account and the saved session both mark the address as unconfirmed
        // ("confirmed" 0) before the push arrives.
        me.confirmed = false;
        UserSession.getInstance().saveUserInfo(new JSONObject().put("au_id", me.auId).put("token", me.token)
                .put("username", me.username).put("email", me.email).put("confirmed", 0), true);
        PushNotificationTest.push(app, "type", "confirm_email", "msg", "Please confirm your e-mail address.");
        // Looked up by a fixed id, the hashCode of "10005", the same way as the daily pick.
        Notification notification = shadowOf(manager).getNotification("10005".hashCode());
        assertNotNull(notification);
        assertEquals("Please confirm your e-mail address.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = PushNotificationTest.tapIntent(notification);
        assertEquals(AccountEntryActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("show_confirm_email_dialog", false));
        // The home screen is built from the tap intent, so it handles "show_confirm_email_dialog".
        // The test expects the pager on index 3 and a shown dialog with the confirm-email title.
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, tap).setup().visible().get();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertNotNull(TestSupport.shownDialogWith(app.getString(R.string.tapatalk_confirm_email_title)));
    }
}
