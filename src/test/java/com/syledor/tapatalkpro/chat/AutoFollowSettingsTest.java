/*
 * Walks the path a user takes to the auto-follow settings, from the row in the app settings to the
 * auto-follow screen. It turns off auto-follow of own topics and checks that the backend account
 * receives the change while auto-follow of posts stays on.
 */
package com.syledor.tapatalkpro.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;

import com.syledor.tapatalkpro.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.Backend;
import localserver.LocalServer;

/**
 * Runs against a fresh local server per test.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFollowSettingsTest {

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
    public void turningOffAutoFollowOfOwnTopicsIsKeptAndSentToTheBackend() throws Exception {
        final Backend.Account me = TestSupport.signIn(RuntimeEnvironment.application, server, "walker");
        // Opened from the app's settings, as its "Follow automatically" row does.
        com.syledor.tapatalkpro.settings.SettingsActivity settings = Robolectric.buildActivity(
                com.syledor.tapatalkpro.settings.SettingsActivity.class,
                new android.content.Intent().putExtra("channel", "settings")).setup().get();
        android.preference.PreferenceScreen screen = ((android.preference.PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(com.tapatalk.fiatforumcom.R.id.content_frame)).getPreferenceScreen();
        // Finds the position of the settings_auto_follow row in the root adapter and clicks that
        // position, the way a tap on the row reaches the screen.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference("settings_auto_follow")) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        // The click only records the started intent, so the auto-follow screen is built from that
        // next started intent.
        AutoFollowSettingactivity activity = Robolectric.buildActivity(AutoFollowSettingactivity.class,
                org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
        // Topic auto-follow must be on before the change.
        assertTrue(AutoFollowSettingsFragment.isTopicAutoFollowEnabled(activity, true));
        CheckBoxPreference topics = (CheckBoxPreference) activity.settingsFragment.findPreference("AF_TOPIC");
        // What a tap on the checkbox does: the change is offered to its listener, then kept.
        if (topics.getOnPreferenceChangeListener().onPreferenceChange(topics, Boolean.FALSE)) {
            topics.setChecked(false);
        }
        // The change reaches the backend asynchronously; the test waits up to 8 s for the
        // account's AF_TOPIC setting to become the string "0".
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean done() {
                return "0".equals(me.settings.get("AF_TOPIC"));
            }
        }, 8000));
        assertFalse(AutoFollowSettingsFragment.isTopicAutoFollowEnabled(activity, true));
        // Only the topic setting changed; post auto-follow keeps its default.
        assertEquals(true, AutoFollowSettingsFragment.isPostAutoFollowEnabled(activity));
    }
}
