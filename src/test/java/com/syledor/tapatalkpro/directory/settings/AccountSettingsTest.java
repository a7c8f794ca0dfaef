/*
 * Drives the account settings screen under Robolectric against a local server that is started for
 * each test and stopped after it. Each test first signs an account in through the app's own
 * sign-in helper and polls until its listener reports success. It then builds the screen and taps
 * rows of its RecyclerView by adapter position: 0 avatar, 1 username, 2 birthday, 3 password, 4
 * e-mail, 5 ads consent. Results are checked on both sides, in the server's Backend.Account fields
 * and in UserSession or UserInfo2, and toasts are read through ShadowToast. The static helpers
 * here are also used by the other settings tests in this package.
 */
package com.syledor.tapatalkpro.directory.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.TapatalkAccountSettingsActivity;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import localserver.Backend;
import localserver.LocalServer;

/** The account settings rows (username with its VIP check, birthday, avatar) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test gets its own server.
     */
    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An account (VIP when vip), signed in through the app's own sign-in. */
    static Backend.Account signIn(LocalServer server, String name, boolean vip) throws Exception {
        // Every account made here has the password secret1, which the sign-in below and the
        // password tests rely on.
        Backend.Account account = server.backend().addAccount(name, name + "@mail.example", "secret1");
        // vipTime is in seconds; the current time marks the account as VIP and 0 marks it as not
        // VIP.
        account.vipTime = vip ? System.currentTimeMillis() / 1000L : 0;
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local.
        final boolean[] signedIn = new boolean[1];
        // Signs in by name with no e-mail; the result only arrives through the listener, so it is
        // polled below.
        new TapatalkIdSignHelper(RuntimeEnvironment.getApplication()).startNormalSignIn(name, null, "secret1", new SignInListener() {
            public void onSignResult(boolean success, JsonResponse response) {
                signedIn[0] = success;
            }
        });
        // Only a true result ends the wait, so a failed sign-in also runs out the 8000 ms and
        // fails the assertion.
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return signedIn[0];
            }
        }, 8000));
        return account;
    }

    static TapatalkAccountSettingsActivity open() {
        // setup() takes the activity through create, start and resume, so the list is filled
        // before rows are looked up.
        return Robolectric.buildActivity(TapatalkAccountSettingsActivity.class).setup().get();
    }

    static View row(Activity screen, int row) {
        // Robolectric does no real layout pass, so the list is measured and laid out here at a
        // fixed 1080 by 3000; without that, findViewHolderForAdapterPosition finds no holder.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        // The position is an adapter position; a row with no bound holder gives null and a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    static void tapRow(Activity screen, int row) {
        row(screen, row).performClick();
    }

    /** The latest toast reads as expected (waiting for it up to millis). */
    /** A refusal made on the device: its toast is still the latest once a request could have been answered. */
    static void assertLocalRefusal(String expected) throws Exception {
        // A condition that never holds makes waitFor run for the full 500 ms, giving any server
        // answer time to replace the toast before it is read.
        TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return false;
            }
        }, 500);
        // Passes only if the device-side refusal is still the latest toast, that is, no answer
        // from a request replaced it.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static void assertToast(final String expected, long millis) throws Exception {
        // Polls until the expected text is the latest toast or millis pass; the return value is
        // ignored and the assertion below reports any mismatch.
        TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return expected.equals(ShadowToast.getTextOfLatestToast());
            }
        }, millis);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static AlertDialog latestDialog() {
        // Cast to the support AlertDialog; a framework dialog such as DatePickerDialog has to be
        // taken from ShadowDialog directly, as the birthday test does.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    static void press(android.app.Dialog dialog, int which) {
        // Accepts both the support and the framework AlertDialog, since the date picker is a
        // framework dialog; any other Dialog type fails the cast.
        Object button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        ((View) button).performClick();
        // The button click only posts the dialog's message, so its listener runs when the main
        // looper is idled; without this, assertions after press would see no effect.
        ShadowLooper.idleMainLooper();
    }

    private void rename(Activity screen, String name) {
        // Row 1 is the username row; for a VIP account it opens a dialog with a name field.
        tapRow(screen, 1);
        AlertDialog dialog = latestDialog();
        // The first EditText under the dialog's decor view is filled with the new name.
        TestSupport.firstOf(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aNonVipAccountIsSentToTheUpgradeInsteadOfTheNameEditor() throws Exception {
        signIn(server, "reader", false);
        TapatalkAccountSettingsActivity screen = open();
        tapRow(screen, 1);
        AlertDialog dialog = latestDialog();
        // For a non-VIP account the dialog shows username_tip instead of a name field, and its
        // positive button leads to the upgrade.
        assertEquals(screen.getString(R.string.username_tip), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The upgrade is started for a result, so it is read with getNextStartedActivityForResult.
        Intent upgrade = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PurchaseVipActivity.class.getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void aVipRenameChecksTheLengthAndTheServersDuplicateAnswer() throws Exception {
        Backend.Account vip = signIn(server, "reader", true);
        // A second account holds the name taken, so the server's duplicate check has something to
        // match.
        server.backend().addAccount("taken", "taken@mail.example", "secret1");
        TapatalkAccountSettingsActivity screen = open();
        // ab is refused on the device for its length, so no request is made.
        rename(screen, "ab");
        assertLocalRefusal(screen.getString(R.string.tapatalkid_username_length));
        rename(screen, "taken");
        assertToast(screen.getString(R.string.tapatalkid_sign_up_username_duplicated), 1500);
        // Neither refusal changes the username on the server.
        assertEquals("reader", vip.username);
        rename(screen, "renamed");
        assertToast(screen.getString(R.string.username_update_success), 1500);
        assertEquals("renamed", vip.username);
        // The success also updates the local session's username, not only the server's copy.
        assertEquals("renamed", UserSession.getInstance().getUsername());
    }

    @Test
    public void birthdayAndAvatarAreStoredAndSent() throws Exception {
        final Backend.Account me = signIn(server, "reader", false);
        // Granted before the screen is opened, so the avatar steps below run with storage write
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TapatalkAccountSettingsActivity screen = open();
        tapRow(screen, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the birthday is kept as
        // 1990-05-17.
        picker.updateDate(1990, 4, 17);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The local copy is already set because press idled the looper; the server copy arrives
        // later and is polled.
        assertEquals("1990-05-17", UserInfo2.getInstance(screen).getBirthday());
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return "1990-05-17".equals(me.settings.get("birthday"));
            }
        }, 5000));

        tapRow(screen, 0);
        // Row 0 opens the avatar menu; item 1 starts the image picker for a result.
        latestDialog().getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A real 8 by 8 PNG is written so the upload has a decodable file at the path it is given.
        File file = new File(screen.getCacheDir(), "face.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The picker's answer is delivered to the screen as the result of that same intent, with
        // the file passed as an Image extra under the key image.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("image", new Image(file.getPath(), "face.png", 0L, "image/png")));
        assertToast(screen.getString(R.string.avatar_upload_success), 3000);
        // The server keeps the upload under a /files/ path, and the app holds the same URL
        // locally.
        assertTrue(me.avatar.contains("/files/"));
        assertEquals(me.avatar, UserInfo2.getInstance(screen).getAvatarUrl());

        tapRow(screen, 0);
        // Item 2 of the avatar menu removes the avatar; both the server and the local copy end
        // with an empty URL.
        latestDialog().getListView().performItemClick(null, 2, 2);
        assertToast(screen.getString(R.string.remove_avatar_success), 3000);
        assertEquals("", me.avatar);
        assertEquals("", UserInfo2.getInstance(screen).getAvatarUrl());
    }

    @Test
    public void thePersonalisedAdsSwitchSendsTheConsent() throws Exception {
        final Backend.Account me = signIn(server, "reader", false);
        TapatalkAccountSettingsActivity screen = open();
        // Six rows, positions 0 to 5; the last is the ads consent row.
        assertEquals(6, ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Consent is turned to 0 and then back to 1; each value must reach both the server and the
        // session before the next click.
        for (final int consent : new int[]{0, 1}) {
            ((ViewGroup) row(screen, 5)).getChildAt(3).performClick();
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean done() {
                    return me.gdpr == consent && UserSession.getInstance().getGdprStatus() == consent;
                }
            }, 5000));
        }
        // With the final value 1, the session allows personalised ads.
        assertTrue(UserSession.getInstance().isPersonalizedAdsAllowed());
    }
}
