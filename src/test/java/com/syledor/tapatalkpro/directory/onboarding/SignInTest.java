/*
 * Covers signing in from the join screen: by name or e-mail with a password, through the Facebook
 * and Google result intents, and requesting a password reset mail. Each test starts a local server
 * that holds one seeded account. The join helper opens the screen in a given function mode with
 * the onboarding theme. waitForHome reuses OnboardingFlowTest.started to detect that the home
 * screen was launched, and the session singleton and server backend are then checked for the
 * account used.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import localserver.Backend;
import localserver.LocalServer;

/** Password sign-in, the Facebook and Google results, and password reset by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LocalServer server;
    private Backend.Account reader;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        reader = server.backend().addAccount("reader", "reader@mail.example", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The "function" extra picks the join screen's mode; these tests use "login" and "sign_up".
     */
    private ObJoinActivity join(String function) {
        Intent intent = new Intent().putExtra("function", function).putExtra("is_onboarding_theme", true);
        return Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
    }

    /**
     * Fills the name and password fields and presses the begin button. The network work then runs
     * on its own, so callers must wait for its outcome.
     */
    private static void logIn(ObJoinActivity join, String name, String password) {
        ((EditText) join.findViewById(R.id.ob_login_username_et)).setText(name);
        ((EditText) join.findViewById(R.id.ob_login_password_et)).setText(password);
        join.findViewById(R.id.ob_login_begin_button).performClick();
    }

    /**
     * Drains started intents until the home screen appears, for up to 8000 ms. Intents for other
     * screens are consumed along the way.
     */
    private static boolean waitForHome(final Activity activity) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return OnboardingFlowTest.started(activity, AccountEntryActivity.class) != null;
            }
        }, 8000);
    }

    @Test
    public void emailAndPasswordSignInOpensHomeWithTheAccount() throws Exception {
        ObJoinActivity join = join("login");
        logIn(join, "reader@mail.example", "secret1");
        assertTrue(waitForHome(join));
        assertEquals(reader.auId, UserSession.getInstance().getAuid());
        assertEquals("reader", UserSession.getInstance().getUsername());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndSignsNobodyIn() throws Exception {
        ObJoinActivity join = join("login");
        // Signing in by name works as well as by e-mail. Only the password differs from the seeded
        // one.
        logIn(join, "reader", "secret2");
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 8000));
        // The toast shows the message sent back by the server, and no session is left behind.
        assertEquals("The user name or password is wrong.", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void facebookResultOfAKnownEmailSignsIntoThatAccount() throws Exception {
        ObJoinActivity join = join("login");
        join.findViewById(R.id.ob_oauth_facebook_layout).performClick();
        // The Facebook tap starts FacebookLoginActivity for a result. The test plays that screen's
        // part by sending back an e-mail and token. An e-mail already known to the server signs
        // into that existing account rather than creating one.
        Intent sdk = shadowOf(join).getNextStartedActivityForResult().intent;
        assertEquals(FacebookLoginActivity.class.getName(), sdk.getComponent().getClassName());
        shadowOf(join).receiveResult(sdk, Activity.RESULT_OK,
                new Intent().putExtra("email", "reader@mail.example").putExtra("token", "fb-token"));
        assertTrue(waitForHome(join));
        assertEquals(reader.auId, UserSession.getInstance().getAuid());
    }

    @Test
    public void googleResultOfANewEmailRegistersAfterTheProfileIsConfirmed() throws Exception {
        final ObJoinActivity join = join("sign_up");
        // The test starts the Google sign-in request itself with request code 4097 and reads it
        // back, so the faked result can be delivered against that same request.
        join.startActivityForResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), 4097);
        Intent sdk = shadowOf(join).getNextStartedActivityForResult().intent;
        // The account is built with GoogleSignInAccount.zaa from JSON. The result intent carries
        // it under the extra keys the sign-in result is read from, together with a success status.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"email\":\"walker@mail.example\",\"tokenId\":\"g-token\","
                + "\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"w1\",\"grantedScopes\":[]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(join).receiveResult(sdk, Activity.RESULT_OK, result);
        final Intent[] started = new Intent[1];
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                // Other screens may be started first, so intents are drained until one carries an
                // action_type extra. That intent is the profile confirmation step.
                Intent next = shadowOf(join).getNextStartedActivity();
                if (next != null && next.hasExtra("action_type")) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        }, 8000));
        Intent confirm = started[0];
        assertEquals(TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT, confirm.getSerializableExtra("action_type"));
        ObUploadAvatarActivity profile = Robolectric.buildActivity(ObUploadAvatarActivity.class, confirm).setup().get();
        // The profile step proposes the part of the new e-mail before the @ as the username.
        // Confirming it registers the account and then opens home.
        assertEquals("walker", ((EditText) profile.findViewById(R.id.onboarding_avatar_username)).getText().toString());
        profile.findViewById(R.id.onboarding_avatar_btn).performClick();
        assertTrue(waitForHome(profile));
        Backend.Account walker = server.backend().getAccount(UserSession.getInstance().getAuid());
        assertEquals("walker@mail.example", walker.email);
        assertEquals("walker", UserSession.getInstance().getUsername());
    }

    @Test
    public void passwordResetRefusesAnEmptyFieldThenMailsTheAccount() throws Exception {
        ObJoinActivity join = join("login");
        ((EditText) join.findViewById(R.id.ob_login_username_et)).setText("");
        // With the field emptied, the forgot-password link opens the reset screen with no address
        // to prefill.
        join.findViewById(R.id.ob_login_forget_password_tv).performClick();
        Intent intent = shadowOf(join).getNextStartedActivity();
        final ObForgetPasswordActivity reset = Robolectric.buildActivity(ObForgetPasswordActivity.class, intent).setup().get();
        reset.findViewById(R.id.tid_reset_pwd_reset).performClick();
        // The condition never completes, so this is a fixed 300 ms pause that lets a wrongly sent
        // request reach the server before the check. Its result is ignored on purpose.
        TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return false;
            }
        }, 300);
        assertEquals(reset.getString(R.string.tapatalkid_username_empty), ShadowToast.getTextOfLatestToast());
        // An empty field is refused on the device with a toast, and no reset event reaches the
        // server.
        assertFalse(server.backend().getEvents().toString().contains("password reset"));
        ((EditText) reset.findViewById(R.id.tid_reset_pwd_email_address)).setText("reader@mail.example");
        reset.findViewById(R.id.tid_reset_pwd_reset).performClick();
        // After a valid address the reset screen finishes, shows the server's confirmation toast,
        // and the backend logs one reset mail for that address.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return reset.isFinishing();
            }
        }, 8000));
        assertEquals("We sent a link to reset your password to reader@mail.example.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend().getEvents().contains("password reset mail to reader@mail.example"));
    }
}
