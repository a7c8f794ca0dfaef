/*
 * Checks the "me" tab of AccountEntryActivity, with "reader" signed in and forum 1 stored: the VIP
 * row, the contact row, changing the avatar, signing out, and the rate prompt. Each test opens the
 * tab through openMe, acts on a row found in the profile list, and reads what the activity started
 * through its Robolectric shadow, since started activities are only recorded and never launched.
 * The rate test calls openMe twice, because each call builds a new activity, which counts as a new
 * visit.
 */
package com.syledor.tapatalkpro.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.AvatarUploadTest;
import com.syledor.tapatalkpro.activity.vip.PurchaseVipActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.PreferenceUtil;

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
import localserver.LocalServer;

/** The "me" tab (VIP row, contact us, sign out) and the rate-the-app prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MeTabTest {
    private LocalServer server;
    private Backend.Account me;
    private AccountEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        me = TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "reader");
        TestSupport.addForum(server, 1, "reader", "secret1");
        me.forumIds.add("1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new activity on every call and replaces the field, so the rate test can count two
     * separate visits.
     */
    private void openMe() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        intent.putExtra("location_tag", "me");
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    private View row(String text) throws InterruptedException {
        // Searches only the profile list, so text elsewhere on the screen can't match.
        return TestSupport.rowOf(TestSupport.awaitText(activity.findViewById(R.id.profile_listview), text, 8000));
    }

    @Test
    public void theVipRowOpensThePurchaseScreenForAnAccountWithoutVip() throws Exception {
        openMe();
        // The click goes to the row's fl_content child, not to the row view itself.
        row("VIP").findViewById(R.id.fl_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseVipActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void contactUsWritesAnEmailToSupport() throws Exception {
        openMe();
        row("Contact us").findViewById(R.id.fl_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Accepts either a direct send intent or a chooser that wraps one in EXTRA_INTENT.
        Intent mail = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Checks only the first recipient in the EXTRA_EMAIL array.
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anAvatarPickedFromTheGalleryBecomesTheAccountsAvatar() throws Exception {
        // The storage permission is granted before the tab opens, so the camera tap leads straight
        // to the source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMe();
        row("reader").findViewById(R.id.iv_camera).performClick();
        assertTrue(TestSupport.clickDialogItem(ShadowDialog.getLatestDialog(), activity.getString(R.string.action_gallery)));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery picker must be started for result with request code 1000.
        assertEquals(1000, picker.requestCode);
        // The picker's result is fed back as if the user had chosen an image.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, AvatarUploadTest.picked());
        TestSupport.assertWaitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // Uploaded to the backend, and shown on the tab.
                return me.avatar.length() > 0
                        && me.avatar.equals(com.syledor.tapatalkpro.bean.UserInfo2.getInstance(activity).getAvatarUrl());
            }
        }, 10000);
    }

    @Test
    public void signingOutClearsTheSessionAndTheStoredGroups() throws Exception {
        openMe();
        row("Sign out").findViewById(R.id.fl_content).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                // A finishing activity marks the end of sign-out, so the checks below can run once
                // it is seen.
                return activity.isFinishing();
            }
        }, 5000));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(ForumManager.getAllAccounts(activity).isEmpty());
        // After sign-out the next started screen must be ObEntryActivity.
        assertEquals(ObEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatePromptWaitsForThirtyVisitsWithTwoGroups() throws Exception {
        // A second group is added, as the prompt's name says it needs two groups.
        TestSupport.addForum(server, 2, "writer", "secret2");
        me.forumIds.add("2");
        // commit writes the preset count at once, before the first openMe reads it.
        PreferenceUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(PreferenceUtil.RATE_US_COUNT, 28).commit();
        // With the count preset to 28, the first visit must stay silent and the second must show
        // the prompt, matching the thirtieth visit.
        openMe();
        assertFalse(ratePromptShown());
        openMe();
        assertTrue(ratePromptShown());
    }

    private static boolean ratePromptShown() {
        // shownDialogWith returns null when no shown dialog holds the text.
        return TestSupport.shownDialogWith("Enjoying the app?") != null;
    }
}
