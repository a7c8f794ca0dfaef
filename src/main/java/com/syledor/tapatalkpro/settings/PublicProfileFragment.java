/*
 * Builds its screen in code once the activity exists: a master checkbox, then one checkbox per
 * account from ForumManager, keyed by site type and forum id. The framework persists each checkbox
 * under its key. Every change also goes to the backend through SettingsActivity.sendUserSetting.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.tapatalk.fiatforumcom.R;

/**
 * What others see on the user's public profile: the profile as a whole ("public_profile_enabled")
 * and, per followed forum or blog, whether it is listed (the keys of
 * HiddenForumSettings.getPublicProfileKey, which the user-info sync also writes). Each change is
 * stored and sent to the backend as a user setting of the same name.
 */
public class PublicProfileFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    static final String KEY_PUBLIC_PROFILE = "public_profile_enabled";

    public static PublicProfileFragment newInstance() {
        return new PublicProfileFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // With no attached activity there is no context to build preferences from, so the screen
        // stays empty.
        if (activity == null) {
            return;
        }
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(screen);

        CheckBoxPreference profile = new CheckBoxPreference(activity);
        profile.setKey(KEY_PUBLIC_PROFILE);
        profile.setTitle(R.string.setting_public_profile);
        // The default of true applies only to keys never stored, so the profile and every forum
        // start out listed.
        profile.setDefaultValue(true);
        profile.setOnPreferenceChangeListener(this);
        screen.addPreference(profile);

        PreferenceCategory forums = new PreferenceCategory(activity);
        forums.setTitle(R.string.settings_public_profile_forums);
        screen.addPreference(forums);
        for (TapatalkForum forum : ForumManager.getAllAccounts(activity)) {
            CheckBoxPreference item = new CheckBoxPreference(activity);
            item.setKey(HiddenForumSettings.getPublicProfileKey(forum.getId(), forum.getSiteType()));
            item.setTitle(forum.getName());
            item.setDefaultValue(true);
            item.setOnPreferenceChangeListener(this);
            forums.addPreference(item);
            // This runs after addPreference because the dependency key is looked up in the
            // hierarchy the item already belongs to. Unchecking the master switch then disables
            // every forum row.
            item.setDependency(KEY_PUBLIC_PROFILE);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The backend name is the preference key itself, e.g. "setting_public_profile_forum42",
        // and a checked box sends 1. Returning true lets the framework store the new value.
        SettingsActivity.sendUserSetting(getActivity(), preference.getKey(), Boolean.TRUE.equals(newValue));
        return true;
    }
}
