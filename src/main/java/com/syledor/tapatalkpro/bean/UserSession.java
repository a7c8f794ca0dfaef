/*
 * A singleton with no fields, sitting over the app preferences; every getter reads the stored
 * value again, so a write from anywhere shows at once. saveUserInfo copies each JSON key under its
 * own name, typed by its value. The private getters read values back and tolerate whichever type a
 * key ended up stored as. The account checks build on getAuid, getToken and the silent flag. Many
 * public methods are plain aliases of another.
 */
package com.syledor.tapatalkpro.bean;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The app account ("Tapatalk ID") of this device, kept in the app preferences
 * (PreferenceUtil.getPreferences) under the keys of the backend's account JSON, which
 * {@link #saveUserInfo(JSONObject, boolean)} stores as they come: au_id, token, username,
 * display_name, email, avatar, vip_status, vip_time (seconds), gdpr (1 agreed, 0 refused, -1 not
 * asked), confirmed, confirm_exempt, silent (an account made by skipping sign-in), has_password,
 * password, account_type (9 = staff), register_time (seconds), skip_disabled. Callers also write
 * single keys (put, putInt, setBoolean, setValue).
 */
public class UserSession {
    /**
     * The keys a replacing save removes before writing. gdpr is not listed, so a new sign-in keeps
     * the previous consent answer unless the new JSON carries gdpr.
     */
    private static final String[] SESSION_KEYS = {"au_id", "token", "username", "display_name", "email", "avatar",
            "vip_status", "vip_time", "confirmed", "confirm_exempt", "silent", "has_password", "password",
            "account_type", "register_time", "skip_disabled", "session_time"};

    private static UserSession instance;

    private UserSession() {
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static UserSession getCurrent() {
        return getInstance();
    }

    public static UserSession a() {
        return getInstance();
    }

    private SharedPreferences prefs() {
        return PreferenceUtil.getPreferences(TapatalkApp.getInstance());
    }

    // ------------------------------------------------------------------ storing

    /**
     * Stores the account JSON. With replace (a new sign-in) the previous account's values are
     * dropped first; without it only the keys present are updated.
     */
    public void saveUserInfo(JSONObject info, boolean replace) {
        // A null JSON changes nothing, even with replace, so the old account stays stored.
        if (info == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (replace) {
            for (String key : SESSION_KEYS) {
                editor.remove(key);
            }
            // Put after the removals on the same editor, so session_time survives its own removal
            // and records the sign-in moment in ms.
            editor.putLong("session_time", System.currentTimeMillis());
        }
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // org.json gives an Integer for whole numbers that fit in int and a Long for larger
            // ones. So one key can be stored as an int at one save and as a long at another.
            Object value = info.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long || value instanceof Double) {
                // A Double is truncated toward zero, e.g. 2.9 is stored as 2.
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }
        }
        // One apply covers the removals and the puts together, so readers never see the old
        // account partly cleared.
        editor.apply();
    }

    public void saveUser(JSONObject info, boolean replace) {
        saveUserInfo(info, replace);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setValue(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // Each getter reads its one key with the typed getter (getAll() copies every preference), with
    // the missing key's result as default; a value stored as another type throws ClassCastException
    // and is then taken from the map and converted. The JSON may carry numbers as text or as
    // another number type; reading tolerates both.
    private long getLong(String key) {
        SharedPreferences prefs = prefs();
        // A missing key gives 0 straight from getInt.
        try {
            // The JSON's numbers are mostly stored as ints.
            return prefs.getInt(key, 0);
        } catch (ClassCastException e) {
            // Reached when the key holds a long, a string or a boolean. E.g. Long 5000000000 gives
            // 5000000000 and String " 42 " gives 42 through toLong.
            return toLong(prefs.getAll().get(key));
        }
    }

    private static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                // Text that is not a whole number, such as "1.5" or "abc", reads as 0, as do
                // booleans and a missing value.
                return 0;
            }
        }
        return 0;
    }

    private int getInt(String key, int fallback) {
        // contains is checked first because getLong reads a missing key as 0, which for gdpr would
        // mean refused; a missing gdpr gives the fallback -1 instead. The cast keeps only the low
        // 32 bits of a larger long.
        return prefs().contains(key) ? (int) getLong(key) : fallback;
    }

    private String getString(String key) {
        SharedPreferences prefs = prefs();
        try {
            return prefs.getString(key, "");
        } catch (ClassCastException e) {
            Object value = prefs.getAll().get(key);
            // E.g. au_id stored as the int 123 reads as "123"; only a missing key gives "".
            return value == null ? "" : String.valueOf(value);
        }
    }

    private boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        try {
            return prefs.getBoolean(key, false);
        } catch (ClassCastException e) {
            // A value stored under another type, such as an int or a string, goes to
            // StringUtils.isTrue instead of throwing.
            return StringUtils.isTrue(prefs.getAll().get(key));
        }
    }

    // ------------------------------------------------------------------ account

    public int getAuid() {
        // Read through getLong and narrowed to int. A missing key gives 0, which isLoggedIn treats
        // as signed out.
        return (int) getLong("au_id");
    }

    public int getAuId() {
        return getAuid();
    }

    public int getUserId() {
        return getAuid();
    }

    public int getUid() {
        return getAuid();
    }

    public int getCurrentUserId() {
        return getAuid();
    }

    public int getAccountId() {
        return getAuid();
    }

    public int getTapatalkUserId() {
        return getAuid();
    }

    public int getTapatalkId() {
        return getAuid();
    }

    public int h() {
        return getAuid();
    }

    /** The account token, or null when there is none. */
    public String getToken() {
        String token = getString("token");
        // An empty or missing token comes back as null, so callers need to test only for null.
        return token.length() == 0 ? null : token;
    }

    public String getSessionToken() {
        return getToken();
    }

    public String getSsoToken() {
        return getToken();
    }

    public boolean hasAccountToken() {
        return getToken() != null;
    }

    public boolean isLoggedIn() {
        // Needs both a positive au_id and a token; either one alone counts as signed out.
        return getAuid() > 0 && hasAccountToken();
    }

    public boolean isSignedIn() {
        return isLoggedIn();
    }

    /** Not signed in, or signed in only through an account made by skipping sign-in. */
    public boolean isGuest() {
        return !isLoggedIn() || isSilentTid();
    }

    public boolean isSilentTid() {
        // The silent flag counts only while signed in, so a flag left over after sign-out has no
        // effect.
        return isLoggedIn() && getBoolean("silent");
    }

    public boolean isSilentLogin() {
        return isSilentTid();
    }

    public boolean hasFullAccount() {
        return isLoggedIn() && !isSilentTid();
    }

    public boolean isBound() {
        return hasFullAccount();
    }

    public String getUsername() {
        return getString("username");
    }

    public String getUserName() {
        return getUsername();
    }

    public String getTapatalkUsername() {
        return getUsername();
    }

    public boolean hasUsername() {
        return !TextUtils.isEmpty(getUsername());
    }

    public String getDisplayName() {
        String displayName = getString("display_name");
        return displayName.length() > 0 ? displayName : getUsername();
    }

    public String getEmail() {
        return getString("email");
    }

    public boolean hasEmail() {
        return !TextUtils.isEmpty(getEmail());
    }

    public boolean isEmailConfirmed() {
        return getBoolean("confirmed");
    }

    public boolean isActivated() {
        return isEmailConfirmed();
    }

    public boolean needsActivation() {
        return isLoggedIn() && !isEmailConfirmed();
    }

    public boolean isConfirmExempt() {
        return getBoolean("confirm_exempt");
    }

    public boolean hasPassword() {
        return getBoolean("has_password");
    }

    public String getPassword() {
        return getString("password");
    }

    public int getAccountType() {
        return (int) getLong("account_type");
    }

    public int getAccountLevel() {
        return getAccountType();
    }

    public int getUserLevel() {
        return getAccountType();
    }

    public int getRoleId() {
        return getAccountType();
    }

    public boolean isSkipDisabled() {
        return getBoolean("skip_disabled");
    }

    /** How the account last signed in ("tapatalkid_login_type", written by the sign-in helper). */
    public TapatalkIdSignHelper.TIDSignActionType getSignActionType() {
        // Read through PreferenceUtil.getPrefs rather than prefs(). When the key is unset, null is
        // passed to getValue.
        return TapatalkIdSignHelper.TIDSignActionType.getValue(
                PreferenceUtil.getPrefs(TapatalkApp.getInstance()).getString("tapatalkid_login_type", null));
    }

    /** Registration time in seconds. */
    public long getJoinTime() {
        return getLong("register_time");
    }

    public long getRegisterTime() {
        return getJoinTime();
    }

    /** When this session was signed in (ms); a device without one counts as signed in now. */
    public long getTimestamp() {
        long time = getLong("session_time");
        // A missing session_time reads as 0 and is replaced by the current time. The result
        // therefore moves with every call until a replacing save stores a value.
        return time > 0 ? time : System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ VIP and ads

    /** VIP as confirmed by the backend (vip_status above 0). */
    public boolean isVip() {
        // Requires sign-in, so a vip_status left by a signed-out account does not count. E.g.
        // vip_status 2 with au_id 7 and a token gives true.
        return isLoggedIn() && getLong("vip_status") > 0;
    }

    /** VIP time in seconds. */
    public long getVipTime() {
        return getLong("vip_time");
    }

    public boolean isAdFree() {
        return isVip();
    }

    public int getGdprStatus() {
        return getInt("gdpr", -1);
    }

    public int getGdprConsent() {
        return getGdprStatus();
    }

    /** The user was never asked for consent. */
    public boolean isGdprPending() {
        return getGdprStatus() == -1;
    }

    /** Only an explicit refusal turns personalised ads off. */
    public boolean isPersonalizedAdsAllowed() {
        // gdpr 1 and -1 both give true, and 0 gives false. A user who was never asked is therefore
        // treated as allowing.
        return getGdprStatus() != 0;
    }
}
