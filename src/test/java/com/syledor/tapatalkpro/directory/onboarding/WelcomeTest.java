/*
 * Exercises the entry screen and what follows it: the start and log-in buttons, skipping with a
 * silent account, and the guide shown after an onboarding that chose forums. Each test starts its
 * own local server. The tests read the intents queued on each activity's shadow and build the next
 * screen from them to check which page it opens. The order of these intents matters, since some
 * tests read them one after another rather than filtering them.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.directory.onboarding.welcome.ObWelcomeGuideActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PreferenceUtil;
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

/** The welcome screen (start, log in), skipping it (silent account, home screen) and the feature tours. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startAndLogInOpenTheirScreens() throws Exception {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        activity.findViewById(R.id.ob_welcome_start_lay).performClick();
        // Start opens the interest picker, and log in opens the join screen in "login" mode.
        // Neither makes a session, so the token stays null.
        assertNotNull(OnboardingFlowTest.started(activity, ObChooseActivity.class));
        activity.findViewById(R.id.ob_welcome_login_tv).performClick();
        Intent login = OnboardingFlowTest.started(activity, ObJoinActivity.class);
        assertEquals("login", login.getStringExtra("function"));
        assertNull(UserSession.getInstance().getToken());
    }

    @Test
    public void skipMakesASilentAccountOpensHomeAndTheNewUserTour() throws Exception {
        ObEntryActivity activity = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        // Skip creates an account on the server that is marked silent and signs the session into
        // it.
        activity.findViewById(R.id.ob_welcome_skip).performClick();
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return UserSession.getInstance().isLoggedIn();
            }
        }, 8000));
        Backend.Account account = server.backend().getAccount(UserSession.getInstance().getAuid());
        assertTrue(account.silent);
        assertTrue(UserSession.getInstance().isSilentTid());
        // The new-user tour is started before home, and this order is checked by reading the queue
        // twice. Home is flagged as coming from onboarding, and the entry screen finishes.
        Intent tour = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewUserWelcomeActivity.class.getName(), tour.getComponent().getClassName());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromOnboarding", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideAfterOnboardingChoicesEndsOnTheGroupsTab() throws Exception {
        // A stored followed-forum list, a signed-in session and the new-account flag together make
        // finishAccountEntry start the welcome guide, and then home.
        OnboardingHelper.getPrefs().edit().putString("followed_fid_list", "11").apply();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), server, "newbie");
        ObEntryActivity entry = Robolectric.buildActivity(ObEntryActivity.class).setup().get();
        PreferenceUtil.getPrefs(entry).edit()
                .putBoolean(PreferenceUtil.KEY_IS_NEW_ACCOUNT, true).apply();
        TapatalkIdSignHelper.finishAccountEntry(entry, true);
        Intent guideIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(ObWelcomeGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The home screen started alongside the guide opens on page 1, while the home started when
        // the guide is skipped opens on page 0.
        AccountEntryActivity first = Robolectric.buildActivity(AccountEntryActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) first.findViewById(R.id.viewpager)).getCurrentItem());
        ObWelcomeGuideActivity guide = Robolectric.buildActivity(ObWelcomeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.skip).performClick();
        Intent homeIntent = shadowOf(guide).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class, homeIntent).setup().get();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
