/*
 * Builds an auto-follow settings screen in code and gives static readers for the same boolean keys
 * in the default shared preferences. onActivityCreated creates an empty preference screen and
 * fills up to three categories of checkboxes. Each category is built only while its field is still
 * null, and the chat category is built only when ThemeSettings does not report chat as hidden.
 * Every change listener sends the new state to the server as 1 or 0 and returns true, so the
 * framework also stores the checkbox value locally under its key. The static readers treat a key
 * that was never stored as enabled.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

public final class  AutoFollowSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * Host activity, set in onActivityCreated and null before then; the change listeners and
     * onPreferenceClick read it when they run.
     */
    BaseActivity activity;

    private PreferenceScreen preferenceScreen;

    /**
     * Stays null until the chat category is built; the null check in onActivityCreated skips
     * building it once this is set.
     */
    private PreferenceCategory chatCategory;

    private PreferenceCategory autoFollowCategory;
    /**
     * Created once the activity is known; each auto-follow change listener calls it to save its
     * setting as an int.
     */
    PushSettingsManager autoFollowHelper;
    private PreferenceCategory selfNotificationCategory;
    private boolean autoFollowEnabled = true;

    public AutoFollowSettingsFragment() {
        super();
    }

    public static AutoFollowSettingsFragment newInstance() {
        return new AutoFollowSettingsFragment();
    }

    /**
     * Reads AF_POST, the key the "posted a new reply" checkbox stores to, and gives true if it was
     * never stored.
     */
    public static boolean isPostAutoFollowEnabled(Context context) {
        return getAutoFollowPreference(context, "AF_POST");
    }

    /**
     * Delegates to getSharedBoolean, so any key with no stored value counts as enabled.
     */
    public static boolean getAutoFollowPreference(Context context, String key) {

        return getSharedBoolean(context, key);
    }

    /**
     * Both conditions must hold: with AF_TOPIC stored as true but isTopicOwner false, the result
     * is false.
     */
    public static boolean isTopicAutoFollowEnabled(Context context, boolean isTopicOwner) {
        return getAutoFollowPreference(context, "AF_TOPIC") && isTopicOwner;
    }

    public static boolean isLikeAutoFollowEnabled(Context context) {
        return getAutoFollowPreference(context, "AF_LIKE");
    }

    /**
     * Reads the default shared preferences with a default of true. If a non-boolean value is
     * stored under the key, getBoolean throws ClassCastException.
     */
    private static boolean getSharedBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /**
     * Reads the key written by the liked-posts checkbox in the chat category.
     */
    public static boolean isLikedPostsAutoFollowEnabled(Context context) {
        return getSharedBoolean(context, "social_setting_auto_follow_when_liked_posts");
    }

    /**
     * Reads the key written by the quoted-posts checkbox in the chat category.
     */
    public static boolean isQuotedPostsAutoFollowEnabled(Context context) {
        return getSharedBoolean(context, "social_setting_auto_follow_when_quoted_posts");
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        this.activity = (BaseActivity) this.getActivity();
        // When the fragment has no activity, nothing is built and the screen stays empty.
        if (activity == null) return;
        autoFollowHelper = new PushSettingsManager(activity);

        // The support action bar can be null, for example under a theme without one, so title and
        // up navigation are set only when it exists.
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.setting_username_auto_follow));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The screen is set before any category is added, because categories must be attached to a
        // screen before they take child preferences.
        preferenceScreen = this.getPreferenceManager().createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);

        // Chat, PM and post auto-follow options are left out when chat is hidden
        if (!ThemeSettings.isChatHidden(activity) && chatCategory == null) {
            chatCategory = new PreferenceCategory(activity);
            chatCategory.setTitle(activity.getString(R.string.social_setting_title_chat_auto_follow));
            preferenceScreen.addPreference(chatCategory);

            CheckBoxPreference follow_chat = new CheckBoxPreference(activity);
            follow_chat.setTitle(activity.getString(R.string.social_setting_item_replied_chat));
            follow_chat.setKey("social_setting_auto_follow_when_replied_chat");
            // A default value only applies when the key has nothing stored yet. Here it is the
            // stored value itself, or true when absent, so a new checkbox starts checked.
            follow_chat.setDefaultValue(getSharedBoolean(activity, "social_setting_auto_follow_when_replied_chat"));
            follow_chat.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The Boolean from the checkbox becomes the server's int form: checked gives 1
                    // and unchecked gives 0.
                    int state = ((Boolean) newValue) ? 1 : 0;
                    // The server setting name differs from the local key; the local write happens
                    // separately, because the listener returns true.
                    autoFollowHelper.saveRecommendTopicSetting("auto_follow_reply_chat", state);
                    return true;
                }

            });
            chatCategory.addPreference(follow_chat);

            CheckBoxPreference follow_pm = new CheckBoxPreference(activity);
            follow_pm.setTitle(activity.getString(R.string.social_setting_item_replied_pm));
            follow_pm.setKey("social_setting_auto_follow_when_replied_pm");
            follow_pm.setDefaultValue(getSharedBoolean(activity, "social_setting_auto_follow_when_replied_pm"));
            follow_pm.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    int state = ((Boolean) newValue) ? 1 : 0;
                    autoFollowHelper.saveRecommendTopicSetting("auto_follow_reply_pm", state);


                    return true;
                }

            });
            chatCategory.addPreference(follow_pm);

            CheckBoxPreference saPost = new CheckBoxPreference(activity);
            saPost.setTitle(activity.getString(R.string.social_setting_item_quoted_posts));
            saPost.setKey("social_setting_auto_follow_when_quoted_posts");
            saPost.setDefaultValue(getSharedBoolean(activity, "social_setting_auto_follow_when_quoted_posts"));
            saPost.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    int state = ((Boolean) newValue) ? 1 : 0;
                    autoFollowHelper.saveRecommendTopicSetting("auto_follow_quote_post", state);
                    return true;
                }

            });
            chatCategory.addPreference(saPost);

            CheckBoxPreference saLiked = new CheckBoxPreference(activity);
            saLiked.setTitle(activity.getString(R.string.social_setting_item_liked_posts));
            saLiked.setKey("social_setting_auto_follow_when_liked_posts");
            saLiked.setDefaultValue(getSharedBoolean(activity, "social_setting_auto_follow_when_liked_posts"));
            saLiked.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    int state = ((Boolean) newValue) ? 1 : 0;
                    autoFollowHelper.saveRecommendTopicSetting("auto_follow_like_post", state);
                    return true;
                }

            });
            chatCategory.addPreference(saLiked);
        }
        if (autoFollowCategory == null) {
            autoFollowCategory = new PreferenceCategory(activity);
            autoFollowCategory.setTitle(activity.getString(R.string.auto_subscribe_thread_when_i));
            preferenceScreen.addPreference(autoFollowCategory);

            CheckBoxPreference thread_postTopic = new CheckBoxPreference(activity);
            thread_postTopic.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_topic));
            // Reads the same key and default as isTopicAutoFollowEnabled, so the checkbox starts
            // in the state the static reader reports.
            boolean create_topic = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_TOPIC", true);
            thread_postTopic.setKey("AF_TOPIC");
            thread_postTopic.setDefaultValue(create_topic);
            thread_postTopic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int state = ((Boolean) newValue) ? 1 : 0;
                    // Here the server setting name equals the local key AF_TOPIC. The auto-follow
                    // checkboxes in this category use the same name both ways.
                    autoFollowHelper.saveRecommendTopicSetting("AF_TOPIC", state);

                    return true;
                }

            });
            autoFollowCategory.addPreference(thread_postTopic);

            CheckBoxPreference thread_postReply = new CheckBoxPreference(activity);
            thread_postReply.setTitle(activity.getString(R.string.autofollow_setting_posted_a_new_reply));
            boolean create_post = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_POST", true);
            thread_postReply.setKey("AF_POST");
            thread_postReply.setDefaultValue(create_post);
            thread_postReply.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    int state = ((Boolean) newValue) ? 1 : 0;
                    autoFollowHelper.saveRecommendTopicSetting("AF_POST", state);

                    return true;
                }

            });
            autoFollowCategory.addPreference(thread_postReply);

            CheckBoxPreference thread_likePost = new CheckBoxPreference(activity);
            thread_likePost.setTitle(activity.getString(R.string.autofollow_setting_liked_a_post));
            boolean like_post = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("AF_LIKE", true);
            thread_likePost.setKey("AF_LIKE");
            thread_likePost.setDefaultValue(like_post);
            thread_likePost.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    int state = ((Boolean) newValue) ? 1 : 0;
                    autoFollowHelper.saveRecommendTopicSetting("AF_LIKE", state);
                    return true;
                }

            });
            autoFollowCategory.addPreference(thread_likePost);
        }

        // The "also" category holds one checkbox that is sent through a user-setting URL rather
        // than through autoFollowHelper.
        if (selfNotificationCategory == null) {
            selfNotificationCategory = new PreferenceCategory(activity);
            selfNotificationCategory.setTitle(activity.getString(R.string.setting_also));
            preferenceScreen.addPreference(selfNotificationCategory);

            CheckBoxPreference addMyPostToYou = new CheckBoxPreference(activity);
            addMyPostToYou.setKey("SelfNotification");
            addMyPostToYou.setTitle(R.string.add_my_post_to_you);
            // The starting value comes from PreferenceUtil's shared preferences rather than
            // PreferenceManager's default ones. It falls back to true when unset.
            boolean mark_read_notfication = PreferenceUtil.getSharedPreferences(activity).getBoolean("SelfNotification", true);
            addMyPostToYou.setDefaultValue(mark_read_notfication);
            addMyPostToYou.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    int state = ((Boolean) newValue) ? 1 : 0;

                    // Builds a user-setting URL carrying the SelfNotification name and the 1 or 0
                    // state. The request is sent with no callback, so its outcome does not affect
                    // the returned true.
                    String url = ApiUrls.getUserSettingIntUrl(activity,
                            "SelfNotification", state);
                    UrlRequester.requestWithCallback(activity, url, null);
                    return true;
                }

            });
            selfNotificationCategory.addPreference(addMyPostToYou);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the framework's own list view unchanged; no custom layout is inflated.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // A preference with no key makes the String switch below throw NullPointerException.
        String preferenceKey = preference.getKey();
        // Only the customize-message key is handled; any other key falls through to return false.
        switch (preferenceKey) {
            case "item_click_customize_message": {
                // Opens AdvanceSettingActivity and passes the "channel" extra, which that activity
                // reads to pick which setting page to show.
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "custiomize_invite_message");
                startActivity(intent);
            }
            break;
        }
        // Returns false even after starting the activity, so the click is not reported as consumed
        // and default preference handling still runs.
        return false;
    }
}
