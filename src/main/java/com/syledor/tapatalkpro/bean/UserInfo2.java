/*
 * One process-wide instance mirrors the account profile between memory and the app preferences.
 * The constructor loads every field once from the preferences. update and the setters then change
 * the fields in memory, and save writes all of them back in one batch. Methods that end in save
 * (the follow counts, updateAvatar, updateBirthday, setConfirmed) persist at once. setAvatarUrl
 * only changes memory until some later save runs.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.action.ProfileUpdater;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * The app account's own profile, kept in the app preferences: avatar, birthday, gender, age range,
 * location and follow counts. Filled from the backend's user info ({@link #update}: profile keys
 * avatar, birthday (yyyy-MM-dd), gender, age_min, age_max, latitude, longitude; basic keys avatar
 * and confirmed_userinfo).
 */
public class UserInfo2 {
    private static final String KEY_AVATAR = "profile_avatar";
    private static final String KEY_BIRTHDAY = "profile_birthday";
    private static final String KEY_GENDER = "profile_gender";
    private static final String KEY_AGE_MIN = "profile_age_min";
    private static final String KEY_AGE_MAX = "profile_age_max";
    private static final String KEY_LATITUDE = "profile_latitude";
    private static final String KEY_LONGITUDE = "profile_longitude";
    private static final String KEY_FOLLOWING = "profile_following_count";
    private static final String KEY_FOLLOWER = "profile_follower_count";
    private static final String KEY_CONFIRMED = "confirmed_userinfo";

    /**
     * Created lazily by getInstance and kept for the life of the process, so every later caller
     * shares the same fields.
     */
    private static UserInfo2 instance;

    private final Context context;
    private String avatarUrl;
    private String birthday;
    private String gender;
    private String ageMin;
    private String ageMax;
    private float latitude;
    private float longitude;
    private int followingCount;
    private int followerCount;
    private boolean confirmed;

    private UserInfo2(Context context) {
        // The application context is kept because the instance lives in a static field; holding an
        // activity here would keep that activity alive.
        this.context = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        avatarUrl = prefs.getString(KEY_AVATAR, "");
        birthday = prefs.getString(KEY_BIRTHDAY, "");
        gender = prefs.getString(KEY_GENDER, "");
        ageMin = prefs.getString(KEY_AGE_MIN, "");
        ageMax = prefs.getString(KEY_AGE_MAX, "");
        latitude = prefs.getFloat(KEY_LATITUDE, 0f);
        longitude = prefs.getFloat(KEY_LONGITUDE, 0f);
        followingCount = prefs.getInt(KEY_FOLLOWING, 0);
        followerCount = prefs.getInt(KEY_FOLLOWER, 0);
        // A missing key reads as confirmed, so needsConfirm returns false until the backend sends
        // confirmed_userinfo as false.
        confirmed = prefs.getBoolean(KEY_CONFIRMED, true);
    }

    /**
     * Synchronized so that two first calls cannot build two instances. The context is used only by
     * the first call and ignored afterwards.
     */
    public static synchronized UserInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfo2(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceUtil.getPreferences(context);
    }

    /** Opens the screen where the user changes avatar and name. */
    public static void startEditProfile(Activity activity) {
        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
        intent.putExtra("intent_bool_is_save_profile", true);
        activity.startActivity(intent);
    }

    /** Takes the profile from the backend's user info; absent keys keep their value. */
    public void update(JSONObject profile, JSONObject basic, JSONObject settings) {
        if (profile != null) {
            avatarUrl = profile.optString("avatar", avatarUrl);
            birthday = profile.optString("birthday", birthday);
            gender = profile.optString("gender", gender);
            ageMin = profile.optString("age_min", ageMin);
            ageMax = profile.optString("age_max", ageMax);
            // optDouble also falls back when the value is not a number. The double is narrowed to
            // float, the type the preferences store.
            latitude = (float) profile.optDouble("latitude", latitude);
            longitude = (float) profile.optDouble("longitude", longitude);
        }
        if (basic != null) {
            // basic is applied after profile, so its avatar wins when both objects carry one.
            if (basic.has("avatar")) {
                avatarUrl = basic.optString("avatar", avatarUrl);
            }
            confirmed = basic.optBoolean(KEY_CONFIRMED, confirmed);
        }
        // Runs even when both objects are null, which just rewrites the unchanged values.
        save();
    }

    public void save() {
        // All fields go through one editor, so the stored profile is never half updated. apply
        // writes to disk in the background, while reads through the same preferences see the new
        // values at once.
        prefs().edit()
                .putString(KEY_AVATAR, avatarUrl)
                .putString(KEY_BIRTHDAY, birthday)
                .putString(KEY_GENDER, gender)
                .putString(KEY_AGE_MIN, ageMin)
                .putString(KEY_AGE_MAX, ageMax)
                .putFloat(KEY_LATITUDE, latitude)
                .putFloat(KEY_LONGITUDE, longitude)
                .putInt(KEY_FOLLOWING, followingCount)
                .putInt(KEY_FOLLOWER, followerCount)
                .putBoolean(KEY_CONFIRMED, confirmed)
                .apply();
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /** Stores a newly uploaded avatar. */
    public void updateAvatar(String avatarUrl) {
        setAvatarUrl(avatarUrl);
        save();
    }

    public String getBirthday() {
        return birthday;
    }

    /** Stores the birthday (yyyy-MM-dd) and sends it to the backend. */
    public void updateBirthday(String birthday, String ageRange) {
        this.birthday = birthday;
        // Saved locally before the request is made, so the stored birthday does not depend on the
        // backend call.
        save();
        new ProfileUpdater(context).updateBirthday(birthday, null);
    }

    public String getGender() {
        return gender;
    }

    public String getAgeMin() {
        return ageMin;
    }

    public String getAgeMax() {
        return ageMax;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
        // Each count change writes the whole profile, not only this key.
        save();
    }

    /**
     * Alias that reads the same following count; setFollowCount likewise stores into it.
     */
    public int getFollowCount() {
        return getFollowingCount();
    }

    public void setFollowCount(int followCount) {
        setFollowingCount(followCount);
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
        save();
    }

    /** The user has not yet confirmed the name and avatar given to the account. */
    public boolean needsConfirm() {
        // True only when a stored or received confirmed_userinfo is false.
        return !confirmed;
    }

    public void setConfirmed() {
        confirmed = true;
        save();
    }
}
