/*
 * Exercises a forum account's settings against the local server's forum data rather than the
 * account backend. setUp adds forum 1 with the member reader and password secret1, gives that
 * forum user an e-mail, and loads a ForumStatus through ConversationManager, waiting up to 8000 ms
 * and requiring it to be signed in. The password, e-mail and reset tests open
 * ManagePasswordAndEmailActivity as its start method launches it and check the forum's answers in
 * toasts or by the screen finishing. The profile test calls ProfileUpdater directly with the
 * loaded status. The toast helpers come from AccountSettingsTest.
 */
package com.syledor.tapatalkpro.directory.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.action.account.ProfileCallback;
import com.syledor.tapatalkpro.action.account.ProfileUpdater;
import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import localserver.ForumData;
import localserver.LocalServer;
import rx.functions.Action1;

/** The forum account's password, e-mail, password reset and profile, over the forum's own methods. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountTest {

    private LocalServer server;
    private Application app;
    /**
     * Forum 1 with the member reader and password secret1, added in setUp.
     */
    private TapatalkForum forum;
    /**
     * The signed-in status loaded in setUp; only the profile test uses it directly.
     */
    private ForumStatus status;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        forum = TestSupport.addForum(server, 1, "reader", "secret1");
        // The e-mail is set on the forum's own user record, which is separate from the account
        // backend.
        server.forum().getUser("reader").email = "reader@forum.example";
        final ForumStatus[] loaded = new ForumStatus[1];
        // The status arrives through an Rx subscription, so it is captured in an array and polled.
        ConversationManager.getInstance().loadForumStatus(app, forum).subscribe(new Action1<ForumStatus>() {
            public void call(ForumStatus forumStatus) {
                loaded[0] = forumStatus;
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return loaded[0] != null;
            }
        }, 8000));
        status = loaded[0];
        // Every test needs a logged-in forum session, so a failed login stops the test here.
        assertTrue(status.isLogin());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as the forum profile's menu starts it for the mode. */
    private ManagePasswordAndEmailActivity open(int mode) {
        // A bare host activity lets start build the intent exactly as the app does; that intent is
        // then taken from the host's shadow and used to build the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ManagePasswordAndEmailActivity.start(host, forum, mode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ManagePasswordAndEmailActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * True once the screen has called finish within 8000 ms, false on timeout.
     */
    private static boolean finishes(final Activity screen) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return screen.isFinishing();
            }
        }, 8000);
    }

    @Test
    public void passwordChangeShowsTheForumsRefusalThenChangesIt() throws Exception {
        ManagePasswordAndEmailActivity screen = open(ManagePasswordAndEmailActivity.MODE_CHANGE_PASSWORD);
        type(screen, R.id.et_old_password, "guess12");
        type(screen, R.id.et_new_password, "better9");
        type(screen, R.id.et_confirm_password, "better9");
        screen.findViewById(R.id.tv_save).performClick();
        // The refusal text comes from the forum, and the stored password stays secret1.
        AccountSettingsTest.assertToast("The current password is wrong.", 1500);
        assertEquals("secret1", server.forum().getUser("reader").password);
        // Only the old password is retyped; the new and confirm fields still hold better9.
        type(screen, R.id.et_old_password, "secret1");
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(finishes(screen));
        assertEquals("better9", server.forum().getUser("reader").password);
    }

    @Test
    public void emailChangeNeedsThePasswordAndReachesTheForum() throws Exception {
        ManagePasswordAndEmailActivity screen = open(ManagePasswordAndEmailActivity.MODE_UPDATE_EMAIL);
        type(screen, R.id.et_email, "new@forum.example");
        screen.findViewById(R.id.tv_save).performClick();
        // With no password typed, the refusal is shown on the device and the forum's e-mail stays
        // unchanged at this point.
        AccountSettingsTest.assertLocalRefusal(screen.getString(R.string.tapatalkid_username_format));
        type(screen, R.id.et_old_password, "secret1");
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(finishes(screen));
        assertEquals("new@forum.example", server.forum().getUser("reader").email);
    }

    @Test
    public void passwordResetShowsTheForumsAnswerForAnUnknownNameAndClosesForTheMember() throws Exception {
        ManagePasswordAndEmailActivity screen = open(ManagePasswordAndEmailActivity.MODE_RESET_PASSWORD);
        // The reset uses the username held on the screen's forumStatus, so it is swapped for a
        // name the forum does not know.
        screen.forumStatus.tapatalkForum.setUserName("nobody");
        screen.findViewById(R.id.tv_save).performClick();
        AccountSettingsTest.assertToast("No user of that name.", 1500);
        // A refused reset keeps the screen open.
        assertFalse(screen.isFinishing());
        screen.forumStatus.tapatalkForum.setUserName("reader");
        screen.findViewById(R.id.tv_save).performClick();
        assertTrue(finishes(screen));
        // A successful reset closes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void profileChangeIsSavedByTheForum() throws Exception {
        final String[] result = new String[1];
        HashMap<String, Object> fields = new HashMap<String, Object>();
        // Field values are passed as bytes, and the forum stores them as display name text.
        fields.put("display_name", "Reader R.".getBytes());
        // onSuccess records ok and onFailure records the forum's message, so a failure shows that
        // message in the assertEquals below.
        new ProfileUpdater(app, status).updateProfile(fields, new ProfileCallback() {
            public void onSuccess() {
                result[0] = "ok";
            }

            public void onFailure(String errorMessage) {
                result[0] = errorMessage;
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return result[0] != null;
            }
        }, 8000));
        assertEquals("ok", result[0]);
        ForumData.User reader = server.forum().getUser("reader");
        assertEquals("Reader R.", reader.displayName);
    }
}
