/*
 * Covers the account password and e-mail screen reached from rows 3 and 4 of the account settings.
 * Each test taps the row, checks the view_type extra of the intent it started (1 set password, 2
 * change password, 3 change e-mail), and builds the screen from that very intent. Success is
 * checked in the backend account and, for passwords, by a fresh sign-in with the new one. The last
 * test checks that the e-mail row's menu can resend a confirmation without opening the screen.
 */
package com.syledor.tapatalkpro.directory.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.settings.TapatalkAccountSettingsActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.Backend;
import localserver.LocalServer;

/** Setting or changing the account's password and changing its e-mail, from the account settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEmailTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the account settings row opens, started with the intent it gave. */
    private static UpdateTTIDPwdEmailActivity openFromRow(TapatalkAccountSettingsActivity settings, int row, int viewType) {
        AccountSettingsTest.tapRow(settings, row);
        // peek leaves the intent queued, unlike getNextStartedActivity; a missing extra reads as 0
        // and fails the view type check.
        Intent intent = shadowOf(settings).peekNextStartedActivity();
        assertEquals(viewType, intent.getIntExtra("view_type", 0));
        return Robolectric.buildActivity(UpdateTTIDPwdEmailActivity.class, intent).setup().get();
    }

    /**
     * Puts the same new password in both the new and confirm fields, so only the old password can
     * cause a refusal, then saves.
     */
    private static void fill(Activity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(newPassword);
        screen.findViewById(R.id.tv_save).performClick();
    }

    private static boolean signsIn(String email, String password) throws Exception {
        // Boolean starts null, so a reply of false also ends the wait, while a timeout leaves it
        // null.
        final Boolean[] result = new Boolean[1];
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn(null, email, password, new SignInListener() {
            public void onSignResult(boolean success, JsonResponse response) {
                result[0] = success;
            }
        });
        TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return result[0] != null;
            }
        }, 8000);
        // Boolean.TRUE.equals treats a null, meaning no answer, as a failed sign-in.
        return Boolean.TRUE.equals(result[0]);
    }

    @Test
    public void aWrongOldPasswordGetsItsMessageAndTheRightOneChangesIt() throws Exception {
        Backend.Account me = AccountSettingsTest.signIn(server, "reader", false);
        TapatalkAccountSettingsActivity settings = AccountSettingsTest.open();
        // Row 3 with view type 2: a password change for an account that has one.
        UpdateTTIDPwdEmailActivity screen = openFromRow(settings, 3, 2);
        fill(screen, "guess12", "better9");
        AccountSettingsTest.assertToast(screen.getString(R.string.old_password_error), 1500);
        // A wrong old password keeps the screen open.
        assertFalse(screen.isFinishing());
        fill(screen, "secret1", "better9");
        AccountSettingsTest.assertToast(screen.getString(R.string.tapatalkid_changepassword_success_and_login_agin), 1500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("better9", me.password);
        // Shows the server accepts the new password for a real sign-in, not only that the field
        // changed.
        assertTrue(signsIn("reader@mail.example", "better9"));
    }

    @Test
    public void anAccountWithoutPasswordSetsOneWithoutTheOldOne() throws Exception {
        final boolean[] connected = new boolean[1];
        // Signing in through an OAuth connect with a new e-mail gives an account with no password,
        // so row 3 opens in view type 1.
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startOAuthSignIn("g-token", "social@mail.example",
                TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT, "social", null, false, new SignInListener() {
                    public void onSignResult(boolean success, JsonResponse response) {
                        connected[0] = success;
                    }
                });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return connected[0];
            }
        }, 8000));
        assertFalse(UserSession.getInstance().hasPassword());
        UpdateTTIDPwdEmailActivity screen = openFromRow(AccountSettingsTest.open(), 3, 1);
        // The old password field is left empty, since setting a first password does not need it.
        fill(screen, "", "chosen7");
        AccountSettingsTest.assertToast(screen.getString(R.string.tapatalkid_changepassword_success_and_login_agin), 1500);
        assertTrue(signsIn("social@mail.example", "chosen7"));
    }

    @Test
    public void theSameEmailIsRefusedAndANewOneIsSent() throws Exception {
        Backend.Account me = AccountSettingsTest.signIn(server, "reader", false);
        // Row 4 with view type 3 is the e-mail change; its field starts filled with the current
        // address.
        UpdateTTIDPwdEmailActivity screen = openFromRow(AccountSettingsTest.open(), 4, 3);
        EditText email = (EditText) screen.findViewById(R.id.et_email);
        assertEquals("reader@mail.example", email.getText().toString());
        screen.findViewById(R.id.tv_save).performClick();
        // Saving the unchanged address is refused on the device.
        AccountSettingsTest.assertLocalRefusal(screen.getString(R.string.email_same_error));
        email.setText("moved@mail.example");
        screen.findViewById(R.id.tv_save).performClick();
        AccountSettingsTest.assertToast(screen.getString(R.string.confirmation_email_send, "moved@mail.example"), 1500);
        assertTrue(screen.isFinishing());
        // The new address is stored on the backend account.
        assertEquals("moved@mail.example", me.email);
    }

    @Test
    public void anUnconfirmedEmailCanBeSentItsConfirmationAgain() throws Exception {
        Backend.Account me = server.backend().addAccount("fresh", "fresh@mail.example", "secret1");
        // An unconfirmed account, signed in directly, so the e-mail row shows a menu instead of
        // opening the screen.
        me.confirmed = false;
        assertTrue(signsIn("fresh@mail.example", "secret1"));
        TapatalkAccountSettingsActivity settings = AccountSettingsTest.open();
        AccountSettingsTest.tapRow(settings, 4);
        // Item 1 of the menu resends the confirmation mail.
        AccountSettingsTest.latestDialog().getListView().performItemClick(null, 1, 1);
        // The toast is checked within 300 ms, before the server event is polled.
        AccountSettingsTest.assertToast(settings.getString(R.string.confirmation_email_send, "fresh@mail.example"), 300);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                // The backend logs an event for each activation mail, which shows the request
                // arrived.
                return server.backend().getEvents().contains("activation mail to fresh@mail.example");
            }
        }, 5000));
        // Choosing the menu item starts no activity.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }
}
