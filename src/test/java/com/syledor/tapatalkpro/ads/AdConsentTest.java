/*
 * Checks the dialogs the home screen AccountEntryActivity shows when it starts, and the two links
 * of the welcome screen. openHomeAndReadDialog resets Robolectric's dialog record and builds the
 * home screen. It returns the message of the first showing privacy-policy or ad-consent dialog and
 * keeps that dialog in the dialog field so the test can press its button. A second call checks
 * that the dialog is not shown again. The consent test also checks the backend account's gdpr
 * value and the last AdConsent log line.
 */
package com.syledor.tapatalkpro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.tapatalk.fiatforumcom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import localserver.Backend;
import localserver.LocalServer;

/** The privacy-policy and ad-consent dialogs of the home screen, and the EULA and privacy links. */
@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {

    private LocalServer server;
    private Application app;
    /**
     * Set only by openHomeAndReadDialog, to the dialog whose message it returned.
     */
    private AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the home screen; the message of the policy or consent dialog it shows, or null. */
    private String openHomeAndReadDialog() {
        // Without the reset, dialogs from an earlier home screen in the same test would still be
        // listed and found again.
        ShadowDialog.reset();
        Robolectric.buildActivity(AccountEntryActivity.class, new Intent(app, AccountEntryActivity.class)).setup();
        // Cleared first so that a null result leaves no dialog from an earlier call.
        dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) shown.findViewById(android.R.id.message);
            String text = message == null ? "" : message.getText().toString();
            // Only a showing AlertDialog whose text is exactly the consent message or the
            // policy-update message counts, so other dialogs are passed over.
            if (shown.isShowing() && shown instanceof AlertDialog && (text.equals(app.getString(R.string.ads_gdpr_content))
                    || text.equals(app.getString(R.string.privacy_policy_update_desc, app.getString(R.string.settings_policy))))) {
                dialog = (AlertDialog) shown;
                return text;
            }
        }
        return null;
    }

    @Test
    public void newPrivacyPolicyIsShownOnceAndItsVersionStored() throws Exception {
        Backend.Account me = TestSupport.signIn(app, server, "reader");
        // Consent is recorded as given on the backend and in the session, so this test reaches the
        // policy dialog.
        me.gdpr = 1;
        UserSession.getInstance().putInt("gdpr", 1);
        // The backend now offers policy version 3; the refresh completes later, so the wait holds
        // until the local function config reports 3.
        server.backend().setFunctionConfig("pp_version", 3);
        FunctionConfig.refreshFunctionConfig(app);
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return FunctionConfig.getFunctionConfig(app).getPpVersion() == 3;
            }
        }, 5000));
        assertEquals(app.getString(R.string.privacy_policy_update_desc, app.getString(R.string.settings_policy)),
                openHomeAndReadDialog());
        // Accepting the dialog and running the posted work must store version 3 locally, after
        // which a new home screen shows no dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, PreferenceUtil.getPrivacyPolicyVersion(app));
        assertEquals(null, openHomeAndReadDialog());
    }

    @Test
    public void adConsentIsAskedOnceAndSentToTheBackendAndTheAdNetworks() throws Exception {
        final Backend.Account me = TestSupport.signIn(app, server, "reader");
        // A freshly signed-in account starts with consent pending, which is when the home screen
        // asks.
        assertTrue(UserSession.getInstance().isGdprPending());
        assertEquals(app.getString(R.string.ads_gdpr_content), openHomeAndReadDialog());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return UserSession.getInstance().getGdprConsent() == 1;
            }
        }, 5000));
        // The accepted consent must reach both the backend account (gdpr 1) and the ad consent
        // code, whose last log line under the AdConsent tag reports PERSONALIZED.
        assertEquals(1, me.gdpr);
        java.util.List<ShadowLog.LogItem> consent = ShadowLog.getLogsForTag("AdConsent");
        assertEquals("consent status PERSONALIZED", consent.get(consent.size() - 1).msg);
        assertEquals(null, openHomeAndReadDialog());
    }

    @Test
    public void welcomeScreenLinksOpenTheEulaAndThePrivacyPolicy() throws Exception {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class, new Intent()).setup().get();
        TextView policy = (TextView) activity.findViewById(R.id.ob_welcome_policy_text);
        // The policy text must carry exactly two URLSpans, checked in order against the expected
        // addresses.
        URLSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), URLSpan.class);
        assertEquals(2, links.length);
        String[] expected = {"https://www.forumapp.example/end_user_license_agreement?from=app",
                "https://www.forumapp.example/privacy_policy?from=app"};
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i], links[i].getURL());
            ((LinkClickMovementMethod) policy.getMovementMethod()).onLinkClick(links[i].getURL());
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(expected[i], opened.getDataString());
        }
    }
}
