/*
 * Shows one of two preference fragments built in code, chosen by the "channel" extra and placed in
 * the content frame only on a fresh start. The static helpers addCheckBox and addList create
 * preferences that persist by default under the given keys. sendUserSetting requests the backend's
 * user-setting URL with 1 or 0. The framework stores most values on change, and the listeners add
 * side effects: recreating for a new theme, forwarding the start tab, and sending backend and
 * ad-consent requests. The start tab and personalised-ads rows are not persisted; their values are
 * loaded from elsewhere each time the screen is built.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.ads.AdConsentManager;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.AutoFollowSettingactivity;
import com.syledor.tapatalkpro.chat.ChatBlockListActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

/**
 * The app's settings, by extra "channel": "settings" (theme, text size, times, topic opening,
 * start tab, notifications, automatic follows, personalised ads, public profile, blocked chat
 * users) or "feed_settings" (what feed and topic cards show). Each preference is stored where
 * ThemeSettings, DisplaySettings, ThreadOpenSettings, SettingsPrefs and PreferenceUtil read it;
 * the ones the backend keeps as user settings are sent to it as well.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Values of the "channel" extra. Anything other than the feed channel, including no extra at
     * all, opens the app settings.
     */
    static final String CHANNEL_SETTINGS = "settings";
    static final String CHANNEL_FEED_SETTINGS = "feed_settings";
    /**
     * Keys of rows built here. The clickable rows hold no value, and the start tab and ads rows
     * are not persisted, so nothing is stored under those names.
     */
    static final String KEY_START_TAB = "settings_start_tab";
    static final String KEY_PERSONALIZED_ADS = "settings_personalized_ads";
    static final String KEY_PUSH_SETTINGS = "settings_push_settings";
    static final String KEY_PUBLIC_PROFILE = "settings_public_profile";
    static final String KEY_AUTO_FOLLOW = "settings_auto_follow";
    static final String KEY_BLOCKED_USERS = "settings_blocked_users";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        String channel = getIntent().getStringExtra("channel");
        boolean feed = CHANNEL_FEED_SETTINGS.equals(channel);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(feed ? R.string.settings_edit_feed : R.string.Settings);
        }
        // On recreation the fragment manager restores the fragment already shown, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = feed ? new FeedSettingsFragment() : new AppSettingsFragment();
            // commitAllowingStateLoss does not throw if state has already been saved.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The default applies only while the key has no stored value. Because the preference persists
     * by default, a toggle is saved under the key once any change listener returns true.
     */
    static CheckBoxPreference addCheckBox(PreferenceGroup group, String key, int title, boolean defaultValue) {
        CheckBoxPreference preference = new CheckBoxPreference(group.getContext());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDefaultValue(defaultValue);
        group.addPreference(preference);
        return preference;
    }

    static ListPreference addList(PreferenceGroup group, String key, int title, int entries, String[] values, String defaultValue) {
        ListPreference preference = new ListPreference(group.getContext());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setEntries(entries);
        preference.setEntryValues(values);
        preference.setDefaultValue(defaultValue);
        // With "%s" the summary shows the label of the current entry; a font value of "0" shows
        // the second entry of the font size array.
        preference.setSummary("%s");
        group.addPreference(preference);
        return preference;
    }

    /** Stores a switch the backend also keeps, and sends it under the backend's name. */
    static void sendUserSetting(Activity activity, String serverName, boolean enabled) {
        // The flag goes out as 1 or 0 through UrlRequester, and the result is not read here.
        UrlRequester.request(activity, ApiUrls.getUserSettingIntUrl(activity, serverName, enabled ? 1 : 0));
    }

    /** The "settings" channel. */
    public static class AppSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
            Preference.OnPreferenceClickListener {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            // The preferences are rebuilt in code on every creation, so the screen shows the
            // values stored at that moment.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);

            PreferenceCategory display = new PreferenceCategory(activity);
            display.setTitle(R.string.settings_display);
            screen.addPreference(display);
            // Theme values are the light and dark constants of ThemeSettings, with light as the
            // default. Its listener stores the choice and recreates the activity.
            addList(display, ThemeSettings.KEY_THEME, R.string.settings_theme, R.array.settings_theme_entries,
                    new String[]{ThemeSettings.THEME_LIGHT, ThemeSettings.THEME_DARK}, ThemeSettings.THEME_LIGHT)
                    .setOnPreferenceChangeListener(this);
            // Font size is stored as the string "-1", "0" or "1", default "0". There is no
            // listener, so only the framework saves it.
            addList(display, ThemeSettings.KEY_FONT_SIZE, R.string.settings_font_size, R.array.settings_font_size_entries,
                    new String[]{"-1", "0", "1"}, "0");
            addCheckBox(display, DisplaySettings.KEY_RELATIVE_TIME, R.string.settings_relative_time, true);
            // Topic opening is stored as "0", "1" or "2", default "1", under the key that
            // ThreadOpenSettings reads.
            addList(display, ThreadOpenSettings.KEY_THREAD_MODE, R.string.settings_open_topic, R.array.settings_open_topic_entries,
                    new String[]{"0", "1", "2"}, "1");
            ListPreference startTab = addList(display, KEY_START_TAB, R.string.settings_start_tab, R.array.settings_start_tab_entries,
                    new String[]{"tab_feed", "tab_home", "tab_inbox", "tab_notification", "tab_me"}, "tab_feed");
            // Nothing is stored under KEY_START_TAB. The value shown comes from "default_tab"
            // (default "tab_feed"), and changes go through PreferenceUtil in onPreferenceChange.
            startTab.setPersistent(false);
            startTab.setValue(PreferenceUtil.getPreferences(activity).getString("default_tab", "tab_feed"));
            startTab.setOnPreferenceChangeListener(this);

            PreferenceCategory notifications = new PreferenceCategory(activity);
            notifications.setTitle(R.string.settings_pushnotifications);
            screen.addPreference(notifications);
            // Push and chat notification switches both default to on, but only the chat switch
            // also reaches the backend.
            addCheckBox(notifications, ThemeSettings.KEY_PUSH_ENABLED, R.string.settings_push_enabled, true);
            addCheckBox(notifications, ThemeSettings.KEY_CHAT_NOTIFICATION, R.string.settings_chat_notifications, true)
                    .setOnPreferenceChangeListener(this);
            Preference pushSettings = new Preference(activity);
            pushSettings.setKey(KEY_PUSH_SETTINGS);
            pushSettings.setTitle(R.string.settings_forum_notifications);
            pushSettings.setOnPreferenceClickListener(this);
            notifications.addPreference(pushSettings);
            Preference autoFollow = new Preference(activity);
            autoFollow.setKey(KEY_AUTO_FOLLOW);
            autoFollow.setTitle(R.string.setting_username_auto_follow);
            autoFollow.setOnPreferenceClickListener(this);
            notifications.addPreference(autoFollow);

            PreferenceCategory account = new PreferenceCategory(activity);
            account.setTitle(R.string.settings_privacy);
            screen.addPreference(account);
            Preference publicProfile = new Preference(activity);
            publicProfile.setKey(KEY_PUBLIC_PROFILE);
            publicProfile.setTitle(R.string.setting_public_profile);
            publicProfile.setOnPreferenceClickListener(this);
            account.addPreference(publicProfile);
            // The blocked-users row is added only while chat is not hidden, so its click branch is
            // reachable only then.
            if (!ThemeSettings.isChatHidden(activity)) {
                Preference blocked = new Preference(activity);
                blocked.setKey(KEY_BLOCKED_USERS);
                blocked.setTitle(R.string.blocked_list_users);
                blocked.setOnPreferenceClickListener(this);
                account.addPreference(blocked);
            }
            // The ads row appears only when ads are enabled. It is not persisted, and its checked
            // state comes from the session each time the screen is built.
            if (AdConsentManager.isAdsEnabled()) {
                CheckBoxPreference ads = addCheckBox(account, KEY_PERSONALIZED_ADS, R.string.settings_personalized_ads, true);
                ads.setPersistent(false);
                ads.setChecked(UserSession.getInstance().isPersonalizedAdsAllowed());
                ads.setOnPreferenceChangeListener(this);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Activity activity = getActivity();
            String key = preference.getKey();
            // Each branch adds a side effect, and returning true afterwards lets persistent rows
            // save the new value. For the theme, that repeats the write already committed.
            if (ThemeSettings.KEY_THEME.equals(key)) {
                // Stored first, so the screen comes back in the new theme.
                PreferenceUtil.getPreferences(activity).edit().putString(key, String.valueOf(newValue)).commit();
                activity.recreate();
            } else if (KEY_START_TAB.equals(key)) {
                // The default tab and the current tab are both set to the chosen value, e.g.
                // "tab_inbox".
                PreferenceUtil.setDefaultTab(activity, String.valueOf(newValue));
                PreferenceUtil.saveCurrentTab(activity, String.valueOf(newValue));
            } else if (ThemeSettings.KEY_CHAT_NOTIFICATION.equals(key)) {
                // The backend name differs from the local key: chat notifications are sent as
                // "NotificationChat".
                sendUserSetting(activity, "NotificationChat", Boolean.TRUE.equals(newValue));
            } else if (KEY_PERSONALIZED_ADS.equals(key)) {
                // Consent is sent as 1 or 0 and kept nowhere else here, since the row is not
                // persisted.
                AdConsentManager.sendGdprConsent(activity, Boolean.TRUE.equals(newValue) ? 1 : 0, false);
            }
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            Activity activity = getActivity();
            // Each clickable row opens its own screen and reports the click as handled. Any other
            // key returns false, so default handling applies.
            if (KEY_PUSH_SETTINGS.equals(preference.getKey())) {
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                // Push settings open AdvanceSettingActivity on its "tapatalk_push_settings"
                // channel.
                intent.putExtra("channel", "tapatalk_push_settings");
                startActivity(intent);
                return true;
            }
            if (KEY_AUTO_FOLLOW.equals(preference.getKey())) {
                startActivity(new Intent(activity, AutoFollowSettingactivity.class));
                return true;
            }
            if (KEY_BLOCKED_USERS.equals(preference.getKey())) {
                startActivity(new Intent(activity, ChatBlockListActivity.class));
                return true;
            }
            if (KEY_PUBLIC_PROFILE.equals(preference.getKey())) {
                startActivity(new Intent(activity, PublicProfileSettingActivity.class));
                return true;
            }
            return false;
        }
    }

    /** The "feed_settings" channel; the first three switches are also backend user settings. */
    public static class FeedSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            // The screen is built in code the same way; every switch defaults to on except the
            // compact feed.
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);
            addCheckBox(screen, ThemeSettings.KEY_SHOW_IMAGES, R.string.settings_show_images, true)
                    .setOnPreferenceChangeListener(this);
            addCheckBox(screen, ThemeSettings.KEY_SHOW_CONTENT_PREVIEW, R.string.settings_show_content_preview, true)
                    .setOnPreferenceChangeListener(this);
            addCheckBox(screen, ThemeSettings.KEY_SHOW_AVATAR, R.string.settings_show_avatars, true)
                    .setOnPreferenceChangeListener(this);
            // Unread markers, compact feed and topic preview have no listener, so they are stored
            // locally only.
            addCheckBox(screen, ThemeSettings.KEY_SHOW_UNREAD_MARKERS, R.string.settings_show_unread_markers, true);
            addCheckBox(screen, ThemeSettings.KEY_COMPACT_FEED, R.string.settings_compact_feed, false);
            addCheckBox(screen, SettingsPrefs.KEY_TOPIC_PREVIEW, R.string.settings_topic_preview, true);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            boolean enabled = Boolean.TRUE.equals(newValue);
            // Only the three switches registered with this listener arrive here. Each goes to the
            // backend under its own name, and returning true also stores it locally.
            if (ThemeSettings.KEY_SHOW_IMAGES.equals(key)) {
                sendUserSetting(getActivity(), "ShowImagePreview", enabled);
            } else if (ThemeSettings.KEY_SHOW_CONTENT_PREVIEW.equals(key)) {
                sendUserSetting(getActivity(), "ShowContentPreview", enabled);
            } else if (ThemeSettings.KEY_SHOW_AVATAR.equals(key)) {
                sendUserSetting(getActivity(), "ShowUserAvatar", enabled);
            }
            return true;
        }
    }
}
