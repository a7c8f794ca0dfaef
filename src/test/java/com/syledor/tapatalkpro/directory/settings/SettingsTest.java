/*
 * Checks that preference changes on the settings screens take effect where the app reads them and
 * reach the server. setUp signs reader in through TestSupport and adds forum 1 for reader. Screens
 * are built with a channel extra that selects the preference set shown in content_frame. The
 * helpers then tap or choose preferences through the same paths the UI uses, so the change
 * listeners run. Local stores such as ThemeSettings and FeedSettingStore are read directly, and
 * server copies are polled in the backend account's settings, switches and push maps.
 */
package com.syledor.tapatalkpro.directory.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.syledor.tapatalkpro.TestSupport;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.FeedSettingStore;
import com.syledor.tapatalkpro.settings.PublicProfileSettingActivity;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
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

/** The app, feed and a forum's feed settings, the push settings and the public profile settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LocalServer server;
    private Application app;
    /**
     * The signed-in account whose settings, switches and push maps the tests poll.
     */
    private Backend.Account me;
    /**
     * Forum 1; its id 1 keys the per-forum switches and the push preferences.
     */
    private TapatalkForum forum;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        me = TestSupport.signIn(app, server, "reader");
        forum = TestSupport.addForum(server, 1, "reader", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> screen, String channel) {
        // channel is the extra these activities read to pick which settings to show.
        return Robolectric.buildActivity(screen, new Intent().putExtra("channel", channel)).setup().get();
    }

    static PreferenceFragment settings(Activity activity) {
        // The preference fragment sits in content_frame of each settings activity.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the row of the preference, as the list does. */
    static void tap(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        // Finds the adapter position of the preference and clicks it through the PreferenceScreen,
        // so a two-state preference toggles and its listeners run as they would for a user's tap.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) screen.onItemClick(null, null, i, 0);
        }
    }

    /** Picks an entry of a list preference, as its dialog does. */
    static void choose(PreferenceFragment fragment, String key, String value) {
        ListPreference list = (ListPreference) fragment.findPreference(key);
        // Mirrors the list dialog: a change listener may veto the value, and only an accepted
        // value is stored; with no listener the value is set directly.
        if (list.getOnPreferenceChangeListener() == null || list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    private boolean serverSetting(final String name, final String value) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return value.equals(me.settings.get(name));
            }
        }, 5000);
    }

    @Test
    public void appSettingsTakeEffectWhereTheyAreRead() throws Exception {
        SettingsActivity screen = open(SettingsActivity.class, "settings");
        // The theme applies to screens created afterwards, so the screen is opened again before
        // colorPrimary is resolved.
        choose(settings(screen), ThemeSettings.KEY_THEME, ThemeSettings.THEME_DARK);
        TypedValue primary = new TypedValue();
        screen = open(SettingsActivity.class, "settings");
        screen.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The dark theme's primary color resolves to black_2c2e.
        assertEquals(ContextCompat.getColor(app, R.color.black_2c2e), primary.data);
        choose(settings(screen), "settings_start_tab", "tab_inbox");
        AccountEntryActivity home = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // A start tab of tab_inbox opens the home pager at page 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        // Chat notifications start on, so one tap turns them off and sends NotificationChat as 0.
        tap(settings(screen), ThemeSettings.KEY_CHAT_NOTIFICATION);
        assertFalse(ThemeSettings.isChatNotificationEnabled(app));
        assertTrue(serverSetting("NotificationChat", "0"));
    }

    @Test
    public void feedSettingsHideWhatTheFeedCardsShow() throws Exception {
        SettingsActivity screen = open(SettingsActivity.class, "feed_settings");
        // Images and avatars are each tapped once, from on to off; content preview is left alone
        // to show each tap touches only its own key.
        tap(settings(screen), ThemeSettings.KEY_SHOW_IMAGES);
        tap(settings(screen), ThemeSettings.KEY_SHOW_AVATAR);
        assertFalse(ThemeSettings.isShowImages(app));
        assertFalse(ThemeSettings.isShowAvatar(app));
        assertTrue(ThemeSettings.isShowContentPreview(app));
        assertTrue(serverSetting("ShowImagePreview", "0"));
        assertTrue(serverSetting("ShowUserAvatar", "0"));
    }

    @Test
    public void aForumsFeedSwitchesAreKeptAndSent() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start builds the intent for forum 1, and the screen is built from it as the app would
        // launch it.
        AdvanceSettingActivity.start(host, forum);
        AdvanceSettingActivity screen = Robolectric.buildActivity(AdvanceSettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // One tap turns trending off for forum 1 while blog stays subscribed.
        tap(settings(screen), "feed_trending");
        assertFalse(FeedSettingStore.isTrendingSubscribed(app, "1"));
        assertTrue(FeedSettingStore.isBlogSubscribed(app, "1"));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                // The server keeps switches per forum id, with 0 for off and 1 for on.
                return me.switches.containsKey("1") && Integer.valueOf(0).equals(me.switches.get("1").get("trending"));
            }
        }, 5000));
        assertEquals(1, me.switches.get("1").get("blog"));
    }

    @Test
    public void pushSwitchesAreKeptForThePushHandlerAndSent() throws Exception {
        // The push channel lists keys made of the forum id 1, pushsetting_ and the kind of push.
        AdvanceSettingActivity screen = open(AdvanceSettingActivity.class, "tapatalk_push_settings");
        tap(settings(screen), "1pushsetting_quote");
        // Only the quote key changes; like stays enabled.
        assertFalse(ThemeSettings.isPushEnabled(app, "1pushsetting_quote"));
        assertTrue(ThemeSettings.isPushEnabled(app, "1pushsetting_like"));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return me.push.containsKey("1") && Integer.valueOf(0).equals(me.push.get("1").get("quote"));
            }
        }, 5000));
        // The all switch turns off every kind for the forum, like and pm included, and sends all
        // as 0.
        tap(settings(screen), "1pushsetting_all");
        assertFalse(ThemeSettings.isPushEnabled(app, "1pushsetting_like"));
        assertFalse(ThemeSettings.isPushEnabled(app, "1pushsetting_pm"));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean done() {
                return Integer.valueOf(0).equals(me.push.get("1").get("all"));
            }
        }, 5000));
    }

    @Test
    public void publicProfileSwitchesAreSentAndTheForumsFollowTheProfileSwitch() throws Exception {
        SettingsActivity settingsScreen = open(SettingsActivity.class, "settings");
        // The public profile row starts PublicProfileSettingActivity, which is built from that
        // intent.
        tap(settings(settingsScreen), "settings_public_profile");
        Intent next = shadowOf(settingsScreen).getNextStartedActivity();
        PublicProfileSettingActivity screen = Robolectric.buildActivity(PublicProfileSettingActivity.class, next).setup().get();
        // Forum 1's public profile switch is turned off first and sent as 0.
        tap(settings(screen), "setting_public_profile_forum1");
        assertTrue(serverSetting("setting_public_profile_forum1", "0"));
        tap(settings(screen), "public_profile_enabled");
        assertTrue(serverSetting("public_profile_enabled", "0"));
        // With the profile switch off, the per-forum switch is disabled.
        assertFalse(settings(screen).findPreference("setting_public_profile_forum1").isEnabled());
    }
}
