/*
 * Hosts one of three preference fragments, chosen by the channel extra, and passes the activity's
 * extras to it as arguments. The switch screens build their preferences in code with persistence
 * off and store each change themselves. Push switches go to the push settings file and the push
 * settings backend, feed switches to FeedSettingStore and an account-switches URL. The invite
 * message goes to a user-setting URL. The push screen first shows the locally stored states, then
 * corrects each forum-wide switch from the backend.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.PushSettingsManager;
import com.syledor.tapatalkpro.action.UrlRequester;
import com.syledor.tapatalkpro.bean.ForumPushStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.InterestTagLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.net.api.ApiUrls;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Detailed settings, by extra "channel":
 * "tapatalk_push_settings": per followed forum, which pushes arrive (likes and thanks, new topics,
 * quotes, subscribed topics, mentions, private messages) under the keys the push handler reads
 * (forum id + "pushsetting_" + kind, see ThemeSettings.isPushEnabled), each change also sent to
 * the backend's push settings;
 * "site_feedsettings": what the home feed shows of one forum (extra "tapatalkforum") or whether one
 * interest (extra "interest", with "isInterest") shows in it;
 * "custiomize_invite_message": the message sent with chat invitations.
 */
public class AdvanceSettingActivity extends BaseActivity {

    /**
     * Values of the "channel" extra; any other value, or none, shows the push screen.
     */
    static final String CHANNEL_PUSH = "tapatalk_push_settings";
    static final String CHANNEL_FEED = "site_feedsettings";
    static final String CHANNEL_INVITE_MESSAGE = "custiomize_invite_message";

    /** Push kinds: local key suffix and the backend's field of the same switch. */
    static final String[][] PUSH_KINDS = {
            {"pushsetting_like", "thank"},
            {"pushsetting_newtopic", "newtopic"},
            {"pushsetting_quote", "quote"},
            {"pushsetting_subscribed", "sub"},
            {"pushsetting_metion", "tag"},
            {"pushsetting_pm", "pm"},
    };
    /**
     * Same order as PUSH_KINDS: index i gives the title of PUSH_KINDS[i], so the two arrays must
     * change together.
     */
    static final int[] PUSH_KIND_TITLES = {
            R.string.settings_push_likes,
            R.string.settings_push_new_topics,
            R.string.settings_push_quotes,
            R.string.settings_push_subscribed,
            R.string.settings_push_mentions,
            R.string.settings_push_messages,
    };

    /** The feed settings of one forum. */
    public static void start(Activity activity, TapatalkForum forum) {
        // isInterest false makes SiteFeedSettingsFragment read the tapatalkforum extra.
        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
        intent.putExtra("channel", CHANNEL_FEED);
        intent.putExtra("tapatalkforum", forum);
        intent.putExtra("isInterest", false);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place when the layout is inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        String channel = getIntent().getStringExtra("channel");
        Fragment fragment;
        // The title is chosen along with the fragment, and is set again on every creation because
        // the action bar is rebuilt.
        int title;
        if (CHANNEL_FEED.equals(channel)) {
            fragment = new SiteFeedSettingsFragment();
            title = R.string.settings_edit_feed;
        } else if (CHANNEL_INVITE_MESSAGE.equals(channel)) {
            fragment = new InviteMessageFragment();
            title = R.string.settings_invite_message;
        } else {
            fragment = new PushSettingsFragment();
            title = R.string.settings_pushnotifications;
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        // On recreation the fragment manager restores the earlier fragment; adding it again would
        // stack a second one, so the fragment made above is simply not used.
        if (savedInstanceState == null) {
            // The whole extras bundle becomes the arguments, which is how SiteFeedSettingsFragment
            // finds tapatalkforum, interest and isInterest.
            fragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved.
            getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * One category per followed forum: a switch for all its pushes and one per kind. Turning the
     * forum off turns every kind off; the backend's "all" state is shown once it arrives.
     */
    public static class PushSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        /**
         * The forums on screen, kept so onPreferenceChange can map a changed key back to its
         * forum.
         */
        private final ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        PushSettingsManager pushSettingsManager;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            BaseActivity activity = (BaseActivity) getActivity();
            pushSettingsManager = new PushSettingsManager(activity);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);
            // Each forum in this list gets one category of switches.
            forums.addAll(ForumManager.getAllAccounts(activity));
            for (TapatalkForum forum : forums) {
                PreferenceCategory category = new PreferenceCategory(activity);
                category.setTitle(forum.getName());
                screen.addPreference(category);
                // The key is the forum id followed by pushsetting_all, e.g. 42pushsetting_all.
                CheckBoxPreference all = newSwitch(activity, forum.getId() + "pushsetting_all", R.string.settings_push_all);
                category.addPreference(all);
                for (int i = 0; i < PUSH_KINDS.length; i++) {
                    CheckBoxPreference kind = newSwitch(activity, forum.getId() + PUSH_KINDS[i][0], PUSH_KIND_TITLES[i]);
                    category.addPreference(kind);
                    // The kind switches depend on the forum's all switch, so they are disabled
                    // while it is off; both are already in the screen when this is set.
                    kind.setDependency(all.getKey());
                }
            }
            // Passes a copy, so the loader gets its own list, separate from the one used for key
            // lookup.
            pushSettingsManager.loadForumPushSettings(new ArrayList<TapatalkForum>(forums))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<ArrayList<ForumPushStatus>>bindToLifecycle())
                    .subscribe(new Subscriber<ArrayList<ForumPushStatus>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ArrayList<ForumPushStatus> statuses) {
                            showServerStates(statuses);
                        }
                    });
        }

        private CheckBoxPreference newSwitch(Context context, String key, int title) {
            CheckBoxPreference preference = new CheckBoxPreference(context);
            // Stored in the push settings file the push handler reads.
            preference.setPersistent(false);
            preference.setKey(key);
            preference.setTitle(title);
            // Mode 0 is MODE_PRIVATE. A key never written counts as on, so a new forum starts with
            // every push enabled.
            preference.setChecked(context.getSharedPreferences(ThemeSettings.PUSH_SETTINGS_FILE, 0).getBoolean(key, true));
            preference.setOnPreferenceChangeListener(this);
            return preference;
        }

        final void showServerStates(ArrayList<ForumPushStatus> statuses) {
            // The reply may come after the fragment has left its activity; then nothing is
            // changed.
            if (statuses == null || getActivity() == null) {
                return;
            }
            for (ForumPushStatus status : statuses) {
                CheckBoxPreference all = (CheckBoxPreference) findPreference(status.getForum().getId() + "pushsetting_all");
                // Only the all switch follows the backend; the kind switches keep their local
                // values. setChecked does not call the change listener, so nothing is sent back to
                // the backend.
                if (all != null && all.isChecked() != status.isPushEnabled()) {
                    all.setChecked(status.isPushEnabled());
                    // Also stored locally, so the push handler sees the backend's choice.
                    ThemeSettings.setPushEnabled(getActivity(), all.getKey(), status.isPushEnabled());
                }
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Activity activity = getActivity();
            // newValue is a Boolean for a checkbox; anything else counts as off.
            boolean enabled = Boolean.TRUE.equals(newValue);
            String key = preference.getKey();
            for (TapatalkForum forum : forums) {
                String prefix = String.valueOf(forum.getId());
                // The key is matched to its forum by the id plus the separator:
                // 12pushsetting_quote matches forum 12 but not forum 1, whose prefix is
                // 1pushsetting_.
                if (!key.startsWith(prefix + "pushsetting_")) {
                    continue;
                }
                // The local value is stored in every case, whatever the backend request does.
                ThemeSettings.setPushEnabled(activity, key, enabled);
                String value = enabled ? "1" : "0";
                if (key.equals(prefix + "pushsetting_all")) {
                    // Turning all on or off sends one "all" field; the kinds below are changed
                    // locally and on screen only, and setChecked sends no request for each one.
                    pushSettingsManager.updatePushSettingField(forum.getId(), forum.getUserId(), "all", value);
                    for (String[] kind : PUSH_KINDS) {
                        ThemeSettings.setPushEnabled(activity, prefix + kind[0], enabled);
                        ((CheckBoxPreference) findPreference(prefix + kind[0])).setChecked(enabled);
                    }
                } else {
                    for (String[] kind : PUSH_KINDS) {
                        // Maps the local suffix to the backend field: 42pushsetting_metion sends
                        // tag, 42pushsetting_like sends thank.
                        if (key.equals(prefix + kind[0])) {
                            pushSettingsManager.updatePushSettingField(forum.getId(), forum.getUserId(), kind[1], value);
                        }
                    }
                }
                // Returning true lets the checkbox take the new value.
                return true;
            }
            // A key of no listed forum is still accepted, though only on screen.
            return true;
        }
    }

    /**
     * A forum's feed switches (trending topics, blog articles, new posts), each stored and sent as
     * the forum's account switch; or an interest's "show in feed" switch, sent as a tag update.
     */
    public static class SiteFeedSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        static final String KEY_TRENDING = "feed_trending";
        static final String KEY_BLOG = "feed_blog";
        static final String KEY_NEW_POST = "feed_new_post";
        static final String KEY_TAG = "feed_tag";

        /**
         * Only one of these is set, chosen by isInterest; the other stays null.
         */
        TapatalkForum forum;
        InterestTag tag;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            // Missing arguments act as an empty bundle: not an interest and no forum, so the
            // screen stays empty.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);
            if (args.getBoolean("isInterest", false)) {
                tag = (InterestTag) args.getSerializable("interest");
                if (tag != null) {
                    screen.addPreference(newSwitch(activity, KEY_TAG, tag.getTagDisplay(),
                            FeedSettingStore.isTagInFeed(activity, tag)));
                }
                // The interest screen holds only this one switch.
                return;
            }
            forum = (TapatalkForum) args.getSerializable("tapatalkforum");
            if (forum == null) {
                return;
            }
            PreferenceCategory category = new PreferenceCategory(activity);
            category.setTitle(forum.getName());
            screen.addPreference(category);
            // Reads take the Integer id; the writes in onPreferenceChange use its string form.
            Integer fid = forum.getId();
            category.addPreference(newSwitch(activity, KEY_TRENDING, activity.getString(R.string.settings_feed_trending),
                    FeedSettingStore.isTrendingSubscribed(activity, fid)));
            category.addPreference(newSwitch(activity, KEY_BLOG, activity.getString(R.string.settings_feed_blog),
                    FeedSettingStore.isBlogSubscribed(activity, fid)));
            category.addPreference(newSwitch(activity, KEY_NEW_POST, activity.getString(R.string.settings_feed_new_posts),
                    FeedSettingStore.isNewPostSubscribed(activity, fid)));
        }

        private CheckBoxPreference newSwitch(Context context, String key, String title, boolean checked) {
            CheckBoxPreference preference = new CheckBoxPreference(context);
            preference.setPersistent(false);
            preference.setKey(key);
            preference.setTitle(title);
            preference.setChecked(checked);
            preference.setOnPreferenceChangeListener(this);
            return preference;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            Activity activity = getActivity();
            boolean enabled = Boolean.TRUE.equals(newValue);
            int value = enabled ? 1 : 0;
            String key = preference.getKey();
            if (KEY_TAG.equals(key)) {
                // The tag is changed in place first, so the saved, cached and sent copies all
                // carry the new flag.
                tag.setIsShowInFeed(enabled);
                ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
                tags.add(tag);
                FeedSettingStore.saveInterestTags(activity, tags);
                InterestTagLoader.updateTag(activity, tag);
                new InterestTagManager(activity).updateTags(tag.getTag(), 0, value);
                return true;
            }
            // The feed keys exist only when a forum was given, so forum is set on this path.
            String fid = String.valueOf(forum.getId());
            if (KEY_TRENDING.equals(key)) {
                // Trending keeps three flags: subscribed and in-feed follow the switch, and
                // unsubscribed is its inverse.
                FeedSettingStore.setTrendingSubscribed(activity, fid, enabled);
                FeedSettingStore.setTrendingInFeed(activity, fid, enabled);
                FeedSettingStore.setTrendingUnsubscribed(activity, fid, !enabled);
                // Only the second position carries the value here; blog uses the first and new
                // posts the third, and the others get -1.
                UrlRequester.request(activity, ApiUrls.getAccountSwitchesUrl(activity, fid, -1, value, -1, -1));
            } else if (KEY_BLOG.equals(key)) {
                FeedSettingStore.setBlogSubscribed(activity, fid, enabled);
                UrlRequester.request(activity, ApiUrls.getAccountSwitchesUrl(activity, fid, value, -1, -1, -1));
            } else if (KEY_NEW_POST.equals(key)) {
                FeedSettingStore.setNewPostSubscribed(activity, fid, enabled);
                UrlRequester.request(activity, ApiUrls.getAccountSwitchesUrl(activity, fid, -1, -1, value, -1));
            }
            return true;
        }
    }

    /** The chat invitation message, stored and sent as the user setting of the same name. */
    public static class InviteMessageFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

        static final String KEY_INVITE_MESSAGE = "custom_invite_message";

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Activity activity = getActivity();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(activity);
            setPreferenceScreen(screen);
            // Unlike the switches it stays persistent, so the preference framework stores the text
            // and shows it again the next time the screen opens.
            EditTextPreference message = new EditTextPreference(activity);
            message.setKey(KEY_INVITE_MESSAGE);
            message.setTitle(R.string.settings_invite_message);
            message.setDialogTitle(R.string.settings_invite_message);
            message.setOnPreferenceChangeListener(this);
            screen.addPreference(message);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A null value is sent as empty text.
            String text = newValue == null ? "" : newValue.toString();
            // Uri.encode escapes the text, so spaces and symbols survive as a URL parameter.
            UrlRequester.request(getActivity(), ApiUrls.getUserSettingStringUrl(getActivity(), KEY_INVITE_MESSAGE, Uri.encode(text)));
            // Returning true also lets the preference store the new text.
            return true;
        }
    }
}
