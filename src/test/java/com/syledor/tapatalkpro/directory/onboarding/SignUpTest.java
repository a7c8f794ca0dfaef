/*
 * Checks account creation and profile changes against a local server seeded with one existing
 * account: e-mail sign-up with its duplicate-address check, the profile step that follows it,
 * avatar upload, renaming, and turning a silent account into a named one. Field checks on the join
 * screen run only once typing pauses. The pause helper advances the main looper's virtual clock
 * and then waits for the button the checks enable. Every flow ends by reading the server's account
 * record and the UserSession singleton, so the device state and the server state are both checked.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import localserver.Backend;
import localserver.LocalServer;

/** Sign-up by e-mail, confirming the profile with an avatar, and binding a silent account. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        server.backend().addAccount("reader", "reader@mail.example", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Typing pauses, so the fields run their completed checks (the e-mail one asks the server). */
    private static void pause(final View button) throws Exception {
        // Idling the main looper's clock by one second lets delayed field checks posted there run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return button.isEnabled();
            }
        }, 3000);
    }

    /**
     * Same home-screen wait as in the sign-in tests: started intents are consumed until home is
     * found or 8000 ms pass.
     */
    private static boolean waitForHome(final Activity activity) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return OnboardingFlowTest.started(activity, AccountEntryActivity.class) != null;
            }
        }, 8000);
    }

    @Test
    public void emailSignUpRegistersTheAccountAfterTheProfileStep() throws Exception {
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, new Intent().putExtra("function", "sign_up")).setup().get();
        View begin = join.findViewById(R.id.ob_login_begin_button);
        type(join, R.id.ob_login_username_et, "reader@mail.example");
        type(join, R.id.ob_login_password_et, "secret9");
        pause(begin);
        // The seeded address is already taken, so the server-backed check keeps Begin disabled and
        // shows its error text. Changing only the e-mail field re-runs the check, which then
        // enables Begin.
        assertFalse(begin.isEnabled());
        assertEquals("That e-mail is already registered.", ((TextView) join.findViewById(R.id.ob_login_error_tip_tv)).getText().toString());
        type(join, R.id.ob_login_username_et, "newbie@mail.example");
        pause(begin);
        assertTrue(begin.isEnabled());
        begin.performClick();
        Intent next = shadowOf(join).getNextStartedActivity();
        ObUploadAvatarActivity profile = Robolectric.buildActivity(ObUploadAvatarActivity.class, next).setup().get();
        // The profile step proposes the part of the e-mail before the @ as the username. The
        // account is only created on the server when this step is confirmed, with the typed
        // password and as a normal account, not a silent one.
        assertEquals("newbie", ((EditText) profile.findViewById(R.id.onboarding_avatar_username)).getText().toString());
        profile.findViewById(R.id.onboarding_avatar_btn).performClick();
        assertTrue(waitForHome(profile));
        Backend.Account account = server.backend().getAccount(UserSession.getInstance().getAuid());
        assertEquals("newbie@mail.example", account.email);
        assertEquals("secret9", account.password);
        assertFalse(UserSession.getInstance().isSilentTid());
    }

    @Test
    public void confirmingTheProfileUploadsThePickedAvatar() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "walker");
        Intent intent = new Intent().putExtra("is_confirm_userinfo", true);
        final ObUploadAvatarActivity profile = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        EditText name = (EditText) profile.findViewById(R.id.onboarding_avatar_username);
        assertEquals("walker", name.getText().toString());
        // In confirm mode the username comes from the signed-in session and cannot be edited.
        assertFalse(name.isEnabled());
        // Writes a real 8 by 8 PNG into the cache directory so the picked image points to a
        // readable file for the upload.
        File file = new File(profile.getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent gallery = new Intent("pick");
        // A dummy "pick" intent is started with request code 1000 only so that receiveResult has a
        // matching request. The Image extra is what the screen reads back.
        profile.startActivityForResult(gallery, 1000);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("image", new Image(file.getPath(), "face.png", 0L, "image/png")));
        profile.findViewById(R.id.onboarding_avatar_btn).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return profile.isFinishing();
            }
        }, 8000));
        // Success finishes the screen with RESULT_OK. The server stores an uploaded-file URL, and
        // the app's local user info then reports that same avatar URL.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        String avatar = server.backend().getAccount(UserSession.getInstance().getAuid()).avatar;
        assertTrue(avatar.contains("/files/"));
        assertEquals(avatar, UserInfo2.getInstance(profile).getAvatarUrl());
    }

    @Test
    public void editingTheProfileRenamesTheAccount() throws Exception {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "walker");
        // In save-profile mode the username field can be edited, and confirming sends the new name
        // to the server.
        Intent intent = new Intent().putExtra("intent_bool_is_save_profile", true);
        final ObUploadAvatarActivity profile = Robolectric.buildActivity(ObUploadAvatarActivity.class, intent).setup().get();
        ((EditText) profile.findViewById(R.id.onboarding_avatar_username)).setText("strider");
        profile.findViewById(R.id.onboarding_avatar_btn).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return profile.isFinishing();
            }
        }, 8000));
        assertEquals("strider", server.backend().getAccount(UserSession.getInstance().getAuid()).username);
    }

    @Test
    public void bindingGivesTheSilentAccountANameAndPassword() throws Exception {
        final boolean[] done = new boolean[1];
        // startSilentJoin is called with null as its first argument and reports through the
        // listener. The flag array lets the anonymous listener hand the result back to the waiting
        // test.
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication())
                .startSilentJoin(null, new SignInListener() {
                    public void onSignResult(boolean success, JsonResponse response) {
                        done[0] = success;
                    }
                });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return done[0];
            }
        }, 8000));
        // The silent account's id is kept so the test can check that binding updates this same
        // account instead of creating a new one.
        int auId = UserSession.getInstance().getAuid();
        Intent intent = new Intent().putExtra("function", "bind").putExtra("bind_email", "quiet@mail.example");
        ObJoinActivity join = Robolectric.buildActivity(ObJoinActivity.class, intent).setup().get();
        View doneButton = join.findViewById(R.id.bind_tid_done_btn);
        type(join, R.id.bind_tid_username_et, "quietone");
        type(join, R.id.bind_tid_password_et, "secret5");
        pause(doneButton);
        assertTrue(doneButton.isEnabled());
        doneButton.performClick();
        assertTrue(waitForHome(join));
        Backend.Account account = server.backend().getAccount(auId);
        // Binding turns the silent account into a normal one with the typed name and password. The
        // session keeps its id and stops reporting itself as silent.
        assertFalse(account.silent);
        assertEquals("quietone", account.username);
        assertEquals("secret5", account.password);
        assertEquals(auId, UserSession.getInstance().getAuid());
        assertFalse(UserSession.getInstance().isSilentTid());
    }
}
