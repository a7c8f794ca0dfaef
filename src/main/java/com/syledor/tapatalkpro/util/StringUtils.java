/*
 * Static helpers used across the app, grouped under banner comments: emptiness tests, parsing and
 * encoding, URL and key building, times, app and device facts, logging, toasts, permission
 * requests, view setup, image decoding, HTTP connections, and account and card actions. Most
 * methods are pure functions of their arguments. The others reach shared state through
 * TapatalkApp's instance, the UserSession singleton, AccountCache or system services. Each alias
 * calls one implementation, so a change in behaviour belongs in that implementation.
 */
package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.PushTokenSender;
import com.syledor.tapatalkpro.ads.AdConsentManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.FeedActionHandler;
import com.syledor.tapatalkpro.util.tk.DisplayUtils;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's grab-bag of small helpers: emptiness tests, conversions and encodings, device and
 * version facts, toasts, permissions and a few view chores. Many operations are called under
 * several names; each is written once and the other names delegate to it.
 */
public final class StringUtils {

    private static final String TAG = "StringUtils";
    /** Request code of the storage permission; the callers' onRequestPermissionsResult expect it. */
    public static final int REQUEST_STORAGE = 2;
    /** Request code of the contacts, phone state and accounts permissions. */
    public static final int REQUEST_CONTACTS = 5;
    /**
     * Opening a connection may take up to 15 s, and a silent read may wait up to 40 s, before the
     * connection throws a timeout.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 40000;

    /**
     * Never instantiated; every member is static.
     */
    private StringUtils() {
    }

    // ================================================================ emptiness

    /** Null or of length 0. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null or only white space. */
    public static boolean isBlank(CharSequence text) {
        // trim drops characters up to U+0020, so text made only of spaces, tabs or line breaks is
        // blank, while " a " is not.
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    public static boolean isEmpty(Uri uri) {
        // A Uri parsed from "" prints as "", so it counts as empty just like null.
        return uri == null || isEmpty(uri.toString());
    }

    /** A count, id or time that is 0 or below counts as empty. */
    public static boolean isEmpty(long value) {
        // Zero and negatives alike: -1 for an unknown id and 0 for unset both count as empty.
        return value <= 0;
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean isEmptyString(Object value) {
        // Uses the value's toString, so a StringBuilder with no text is empty, while the number 0
        // ("0") is not.
        return value == null || isEmpty(value.toString());
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean notEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    /** True when there is a message to show. */
    public static boolean l(String text) {
        // Uses blank rather than empty, so a message of only spaces counts as nothing to show.
        return !isBlank(text);
    }

    public static boolean a(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmptyList(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean notEmptyList(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasItems(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean hasElements(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmptyBytes(byte[] bytes) {
        return isEmpty(bytes);
    }

    public static boolean isEmptyArray(JSONArray array) {
        return isEmpty(array);
    }

    public static boolean isEmptyJson(JSONObject object) {
        return isEmpty(object);
    }

    public static boolean isEmptyUri(Uri uri) {
        return isEmpty(uri);
    }

    public static boolean isEmptyId(int id) {
        // The int widens to long and takes the long rule, so 0 and negatives are empty ids.
        return isEmpty(id);
    }

    public static boolean isInvalidId(int id) {
        return isEmpty(id);
    }

    public static boolean isNotPositive(int value) {
        return isEmpty(value);
    }

    public static boolean isSet(int value) {
        // Unlike isEmpty(long), negatives count as set here: isSet(-1) is true.
        return value != 0;
    }

    public static boolean isUnset(long value) {
        // Only exactly 0 is unset here; -5 counts as set.
        return value == 0L;
    }

    /** True for Boolean true, a number other than 0, and the texts "true" and "1". */
    public static boolean isTrue(Object value) {
        // Checks Boolean first, then Number, then text. intValue truncates, so 0.5 counts as 0 and
        // gives false. "TRUE" and "1" are true, but "yes" and " 1" are not.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public static boolean isEnabled(boolean flag) {
        return flag;
    }

    /** The largest value; Integer.MIN_VALUE for no values. */
    public static int max(int[] values) {
        // Starts at Integer.MIN_VALUE so that any real value replaces it: {-3, 7} gives 7.
        int max = Integer.MIN_VALUE;
        if (values != null) {
            for (int value : values) {
                max = Math.max(max, value);
            }
        }
        return max;
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    // ================================================================ conversions and encodings

    /** The trimmed text as an int; 0 when it is not one. */
    public static int toInt(String text) {
        if (isBlank(text)) {
            return 0;
        }
        try {
            // Accepts only plain ints: " 12 " gives 12, while "12.5" or "3000000000" (beyond int
            // range) gives 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** UTF-8 bytes of the text; no bytes for null. */
    public static byte[] toBytes(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always present on the Java platform, so this platform-default fallback is
            // not reached in practice.
            return text.getBytes();
        }
    }

    /** Base64 (without line breaks) of the UTF-8 text; "" for null. */
    public static String toBase64(String text) {
        if (text == null) {
            return "";
        }
        // NO_WRAP keeps the output on one line; Android's DEFAULT flag would insert line breaks
        // every 76 characters.
        return Base64.encodeToString(toBytes(text), Base64.NO_WRAP);
    }

    /** A password as it is sent to the app's backend: Base64 of its UTF-8 bytes. */
    public static String encodePassword(String password) {
        // Same as toBase64, so a null password becomes "" rather than null.
        return toBase64(password);
    }

    public static String encrypt(String text) {
        return toBase64(text);
    }

    /** Bytes decoded from Base64 text; the bytes as they are when they are not Base64. */
    public static byte[] decode(byte[] base64) {
        if (isEmpty(base64)) {
            return new byte[0];
        }
        try {
            // Android's decoder throws IllegalArgumentException on text that isn't Base64, which
            // is how plain input is told apart. Input that happens to be valid Base64 is always
            // decoded.
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Returns the same array, not a copy, so writing to the result changes the caller's
            // bytes.
            return base64;
        }
    }

    /** Drops control bytes (other than tab and line breaks) that would break text parsing. */
    public static byte[] filterBytes(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        // Sized for the case where nothing is dropped, then copied down to the kept length below.
        byte[] out = new byte[bytes.length];
        int length = 0;
        for (byte b : bytes) {
            // Java bytes are signed, so b >= 0 leaves every byte 0x80 and above alone, and UTF-8
            // multibyte sequences pass untouched. Only 0x00 to 0x1F other than tab, LF and CR are
            // dropped: {'a', 0x01, '\n'} becomes {'a', '\n'}.
            if (b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r') {
                continue;
            }
            out[length++] = b;
        }
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }

    /** URL-encoded UTF-8 text; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" rather than "%20", and "a&b" becomes "a%26b".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    /** Escapes backslashes and single quotes for a single-quoted value. */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        // Backslashes are doubled first, because doing quotes first would double the backslash
        // just added before each quote. "it's" becomes "it\'s".
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /** Hex MD5 of the value's text; "" for null. */
    public static String hashString(Object value) {
        if (value == null) {
            return "";
        }
        try {
            // The digest is taken over UTF-8 bytes, so non-ASCII text hashes the same on every
            // device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(toBytes(value.toString()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, high nibble first, with leading zeros kept: a
                // byte 0x0a gives "0a", so the result is always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is required on every Java platform, so this fallback is not expected to run;
            // when it does, the key is a short hex of String.hashCode rather than 32 characters.
            return Integer.toHexString(value.toString().hashCode());
        }
    }

    public static String hashKey(Object value) {
        return hashString(value);
    }

    /** The comma-separated parts of the text, trimmed, without empty ones. */
    public static List<String> split(String text) {
        return splitOn(text, ",");
    }

    /** The dot-separated names of a nested field ("data.url"). */
    /** A result key path: its levels, separated by "," (as ImageType names them) or ".". */
    public static ArrayList<String> splitFields(Object key) {
        // The regex [,.] splits on either character, so "data.url" and "data,url" both give [data,
        // url], and null gives an empty list.
        return splitOn(key == null ? null : key.toString(), "[,.]");
    }

    private static ArrayList<String> splitOn(String text, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        if (isEmpty(text)) {
            return parts;
        }
        // String.split takes a regular expression. Blank pieces from ",," or from a trailing
        // separator are dropped, so " a, ,b," gives [a, b].
        for (String part : text.split(separator)) {
            if (part.trim().length() > 0) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** The values' texts joined with commas. */
    public static String join(Collection<?> values) {
        // Null values are skipped without leaving an empty slot: [1, null, 2] gives "1,2", and no
        // values give "".
        StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (value == null) {
                    continue;
                }
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(value);
            }
        }
        return joined.toString();
    }

    /** A tag as a list parameter holds it (a single tag is its own list). */
    public static String toList(Object tag) {
        // Only trims the ends, so a joined tag keeps its commas and inner spaces: " a, b " gives
        // "a, b".
        return formatTag(tag == null ? null : tag.toString());
    }

    /** A tag or comma-joined tags as sent to the backend: trimmed. */
    public static String formatTag(String tag) {
        return tag == null ? "" : tag.trim();
    }

    public static String joinForumIds(List<TapatalkForum> forums) {
        ArrayList<Object> ids = new ArrayList<Object>();
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                if (forum != null) {
                    // Ids are collected as objects so that join writes each with its own toString.
                    ids.add(forum.getId());
                }
            }
        }
        return join(ids);
    }

    public static String forumsToString(List<TapatalkForum> forums) {
        return joinForumIds(forums);
    }

    public static String joinUserIds(List<UserBean> users) {
        ArrayList<Object> ids = new ArrayList<Object>();
        if (users != null) {
            for (UserBean user : users) {
                // Users without an app account (au_id 0 or less) are left out, so the result can
                // be shorter than the list, or "".
                if (user != null && user.getAuid() > 0) {
                    ids.add(user.getAuid());
                }
            }
        }
        return join(ids);
    }

    /** "id:name" of each forum, for log lines. */
    public static String toLogString(List<TapatalkForum> forums) {
        StringBuilder text = new StringBuilder();
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                if (forum != null) {
                    text.append(forum.getId()).append(':').append(forum.getName()).append(' ');
                }
            }
        }
        // trim removes the space left after the last forum: forums 3 "A" and 8 "B" give "3:A 8:B".
        return text.toString().trim();
    }

    /** Parses "#rrggbb", "rrggbb" or "#aarrggbb"; throws IllegalArgumentException otherwise. */
    public static int parseColor(String color) {
        String value = color == null ? "" : color.trim();
        // A missing "#" is added, so "ff0000" parses like "#ff0000". Null or blank input becomes
        // "#", which Color.parseColor rejects.
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        return Color.parseColor(value);
    }

    /** The colour fraction of the way from one colour to another, channel by channel with alpha. */
    public static int blendColors(int from, int to, float fraction) {
        // Each channel, alpha included, is blended linearly and cut off by the int cast. Fraction
        // 0 gives from and 1 gives to. Black to white at 0.5 gives 127 per colour channel (255 ×
        // 0.5 = 127.5) with alpha 255.
        float inverse = 1f - fraction;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * fraction);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * fraction);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * fraction);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * fraction);
        return Color.argb(a, r, g, b);
    }

    // ================================================================ URLs and texts

    public static boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isValidUrl(String url) {
        // Both tests are needed: the scheme check rejects scheme-less addresses that the WEB_URL
        // pattern alone would accept.
        return isHttpUrl(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        // Blank input is rejected up front, and the pattern is matched against the trimmed text,
        // so surrounding spaces don't fail an otherwise valid address.
        return !isBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    /** A URL without surrounding blanks and trailing slashes. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String normalized = url.trim();
        // Every trailing slash goes: "host/forum//" becomes "host/forum", and a lone "/" becomes
        // "".
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /**
     * An icon URL ready to load: a scheme-relative URL ("//host/a.png") gets https when secure is
     * set and http otherwise, as does a URL without scheme.
     */
    public static String formatUrl(boolean secure, String url) {
        if (isBlank(url)) {
            return "";
        }
        String value = url.trim();
        // URLs that already start with http or https are kept as they are; only a missing scheme
        // is filled in.
        if (isHttpUrl(value)) {
            return value;
        }
        String scheme = secure ? "https:" : "http:";
        return value.startsWith("//") ? scheme + value : scheme + "//" + value;
    }

    /** A key for a URL: its host without "www.", dots as underscores ("brand_example"). */
    public static String getUrlKey(String url) {
        if (isBlank(url)) {
            return "";
        }
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            host = url.trim();
        }
        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host.replace('.', '_');
    }

    /** The forum's link redirector ("<forum>/<plugin folder>/redirect.php"). */
    public static String getRedirectUrl(ForumStatus forumStatus) {
        // The plugin folder defaults to "mobiquo" when the forum record or its folder is missing.
        // normalizeUrl drops trailing slashes so no "//" appears: "<forum>/" gives
        // "<forum>/mobiquo/redirect.php". forumStatus itself must not be null.
        String folder = forumStatus.tapatalkForum == null || isEmpty(forumStatus.tapatalkForum.getFolder())
                ? "mobiquo" : forumStatus.tapatalkForum.getFolder();
        return normalizeUrl(forumStatus.getUrl()) + "/" + folder + "/redirect.php";
    }

    public static String getEulaUrl(ForumStatus forumStatus) {
        // Both policy links carry from=app and this forum's id as query parameters, so forumStatus
        // must not be null.
        return "https://www.forumapp.example/end_user_license_agreement?from=app&fid=" + forumStatus.getForumId();
    }

    public static String getPrivacyPolicyUrl(ForumStatus forumStatus) {
        return "https://www.forumapp.example/privacy_policy?from=app&fid=" + forumStatus.getForumId();
    }

    /** Where a screen was opened from, as the "origin" extra carries it ("external_push"). */
    public static String getOrigin(boolean external, String source) {
        // (true, "push") gives "external_push", and a null source gives just "external_".
        return (external ? "external_" : "internal_") + emptyIfNull(source);
    }

    public static String buildOrigin(boolean external, String source) {
        return getOrigin(external, source);
    }

    /** The preferences key of a forum's account settings. */
    public static String getAccountPrefKey(TapatalkForum forum) {
        // The key holds the forum user id, so each account on one forum has its own key: forum 7
        // with user 42 gives "7|account|42", and without a user id it is "7|account|".
        return forum.getId() + "|account|" + emptyIfNull(forum.getUserId());
    }

    /** The preferences key of a forum's own settings. */
    public static String getForumPrefKey(TapatalkForum forum) {
        // Has no user part, so all accounts of the forum share this key.
        return forum.getId() + "|forum";
    }

    // ================================================================ times

    /** A Date (or a number or numeric text of seconds) as seconds since 1970; 0 otherwise. */
    public static int dateToTimestamp(Object date) {
        if (date instanceof Date) {
            // getTime counts milliseconds, so it is divided by 1000 before the int cast. Numbers
            // pass through intValue as seconds already, and other text goes through toInt, where
            // bad text gives 0.
            return (int) (((Date) date).getTime() / 1000L);
        }
        if (date instanceof Number) {
            return ((Number) date).intValue();
        }
        return date == null ? 0 : toInt(date.toString());
    }

    public static int toTimestamp(Object date) {
        return dateToTimestamp(date);
    }

    public static int toTimeStamp(Object date) {
        return dateToTimestamp(date);
    }

    /** A post time as shown in a post: date and time in the device's format; "" for none. */
    public static String formatDate(Date date, Context context) {
        if (date == null) {
            return "";
        }
        // FormatUtils takes seconds, hence the division.
        return FormatUtils.formatTime(context, date.getTime() / 1000L);
    }

    /** A birthday as sent to the backend: prefix followed by "yyyy-MM-dd" (month 1 to 12). */
    public static String formatDate(String prefix, int year, int month, int day) {
        // Each field is zero-padded, the year to four digits and the month and day to two, with
        // Locale.US so the digits stay ASCII in every locale. The month is not shifted, so the
        // caller passes 1 to 12.
        return emptyIfNull(prefix) + String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String formatTime(Context context, int timestamp) {
        return FormatUtils.formatTime(context, timestamp);
    }

    /** A byte count given as text, as a size ("1.5 MB"); the text itself when it is no number. */
    public static String formatSizeText(String size) {
        try {
            // A null size throws NullPointerException here, which is caught with the parse error,
            // so null gives "" and "12 KB" is returned unchanged.
            return FormatUtils.formatFileSize(Long.parseLong(size.trim()));
        } catch (RuntimeException e) {
            return emptyIfNull(size);
        }
    }

    /** Poll titles and options arrive HTML-escaped; this returns plain text. */
    public static String formatText(String text) {
        // Null becomes "" before unescaping.
        return com.syledor.tapatalkpro.util.tk.TextUtil.unescapeSafely(emptyIfNull(text));
    }

    // ================================================================ app, device and build

    private static Context app() {
        // The application instance, for helpers that are called without a context.
        return TapatalkApp.getInstance();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // The package name comes from the application context, so an activity's or a service's
            // context gives the same answer.
            Context appContext = context.getApplicationContext();
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            // Everything is caught here, a null context included, and reported as null; the
            // callers turn that into "".
            return null;
        }
    }

    /** The app's version name ("5.2.1"); "" when it can't be read. */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    public static String getVersion() {
        return getAppVersion(app());
    }

    /** Version name and code: "5.2.1 (521)". */
    public static String getFullVersion(Context context) {
        // Either part is "" when package info can't be read, which gives " ()".
        return getAppVersion(context) + " (" + getBuildVersion(context) + ")";
    }

    private static String getBuildVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the int build number, written here as decimal text.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The app's version code as text. */
    public static String getBuildVersion() {
        return getBuildVersion(app());
    }

    /** When the installed build was installed or last updated, in seconds. */
    public static String getBuildTime() {
        PackageInfo info = packageInfo(app());
        // lastUpdateTime counts milliseconds, so it is divided down to seconds.
        return info == null ? "" : String.valueOf(info.lastUpdateTime / 1000L);
    }

    /** The kind of device the backend knows the app by. */
    public static String getDeviceType() {
        return "android";
    }

    /** The device's Android id ("" when unknown); send it only hashed. */
    public static String getDeviceId(Context context) {
        // Settings.Secure answers null when no id is set, and that becomes "" so callers can hash
        // or compare the result.
        String id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceKey(Context context) {
        return getDeviceId(context);
    }

    /** The device locale as "en_US". */
    public static String getLocale(Context context) {
        // Locale.toString joins language and country with "_", as in "en_US", or gives only "en"
        // when no country is set.
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        // Only the language code, such as "en", without the country.
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguage(Context context) {
        return getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** True for a debuggable build of the app. */
    public static boolean isDebugMode() {
        Context context = app();
        // FLAG_DEBUGGABLE comes from the installed manifest, so the answer is fixed per build;
        // before the application instance exists, this returns false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return isDebugMode();
    }

    public static boolean checkDebug() {
        return isDebugMode();
    }

    /**
     * This build is the branded app of one forum: the general directory's features (people search,
     * badges, tell-a-friend...) are off.
     */
    public static boolean isBrandedApp() {
        // A constant, so isStandaloneApp, isTapatalkFeatureEnabled, hideTellFriends and isEnabled
        // never change at run time.
        return true;
    }

    public static boolean isStandaloneApp() {
        return isBrandedApp();
    }

    public static boolean isTapatalkFeatureEnabled() {
        return !isBrandedApp();
    }

    public static boolean isEnabled() {
        return isTapatalkFeatureEnabled();
    }

    public static boolean hideTellFriends(Context context) {
        return isBrandedApp();
    }

    /** Whether ads may be shown: not for an ad-free (VIP) user. */
    public static boolean isAdsSupported() {
        // Reads the UserSession singleton on every call, so the answer follows the current
        // sign-in.
        return !UserSession.getInstance().isAdFree();
    }

    public static boolean isVip() {
        return UserSession.getInstance().isVip();
    }

    /** Signed in to an app account (not as a guest). */
    public static boolean hasTapatalkAccount() {
        UserSession session = UserSession.getInstance();
        // Being logged in alone is not enough: guest sessions are excluded by a separate check.
        return session.isLoggedIn() && !session.isGuest();
    }

    /**
     * Limited mode: the device asked apps to save data (Data Saver), so background reports are
     * sent only for signed-in users.
     */
    public static boolean isLimitedMode(Context context) {
        // getRestrictBackgroundStatus exists only from API 24, so earlier devices are never in
        // limited mode.
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both conditions must hold: the network is metered, and background restriction applies to
        // this app (ENABLED, as opposed to WHITELISTED or DISABLED).
        return manager != null && manager.isActiveNetworkMetered()
                && manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /** A screen at least 600dp wide at its smallest. */
    public static boolean isTabletDevice() {
        // Resources.getSystem gives the device configuration without a context, and
        // smallestScreenWidthDp doesn't change with rotation.
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTabletDevice();
    }

    /**
     * Called where these helpers are about to be used; they need no set-up, so nothing happens.
     * The other names below are the same call at other sites.
     */
    public static void init() {
    }

    public static void ensureInitialized() {
        init();
    }

    public static void prepare() {
        init();
    }

    public static void prepareActivity(Activity activity) {
        init();
    }

    public static void prepareBrowserUserAgent() {
        init();
    }

    public static void prepareChat() {
        init();
    }

    public static void prepareRequest() {
        init();
    }

    public static void prepareTracking() {
        init();
    }

    public static void warmUp() {
        init();
    }

    public static void initAppConfig() {
        init();
    }

    public static void initBuildInfo() {
        init();
    }

    public static void checkAppFlavor() {
        init();
    }

    public static void checkEnvironment() {
        init();
    }

    public static void checkRebranding() {
        init();
    }

    public static void refresh() {
        init();
    }

    public static void refreshState() {
        init();
    }

    public static void updateNotificationStatus() {
        init();
    }

    public static void updateActivityState() {
        init();
    }

    public static void handleMention() {
        init();
    }

    public static void onTopicsRequested() {
        init();
    }

    public static void getIdentity() {
        init();
    }

    public static void createShortcut() {
        init();
    }

    /** Sends the current push token to the backend (after Firebase issued a new one). */
    public static void registerPushToken() {
        // Uses the application instance rather than a caller's context, so it can run from code
        // that has no activity.
        PushTokenSender.sendRegisterToken(TapatalkApp.getInstance(), "0");
    }

    public static void clearCache() {
        init();
    }

    public static void followForum(Object forumId) {
        init();
    }

    // ================================================================ logging

    /** Writes a line to the debug log of a debuggable build. */
    public static void log(String message) {
        // The flag is checked on every call, so release builds write nothing, but the message is
        // still built by the caller.
        if (isDebugMode()) {
            Log.d(TAG, emptyIfNull(message));
        }
    }

    public static void logEvent(String event) {
        log(event);
    }

    public static void logEvent(String event, String key, String value) {
        // Writes "event key=value", and null parts print as "null".
        log(event + " " + key + "=" + value);
    }

    public static void logEvent(String event, String key1, String value1, String key2, String value2) {
        log(event + " " + key1 + "=" + value1 + " " + key2 + "=" + value2);
    }

    public static void handleDataString(String data) {
        log("data: " + data);
    }

    /** Debug launch of the branding flow: only logged; the licence check runs as always. */
    public static void debugLaunch(Activity activity) {
        log("debug launch of " + activity);
    }

    public static void logError(String message) {
        // Unlike log, errors are written in every build.
        Log.e(TAG, emptyIfNull(message));
    }

    /** Logs a message with key/value pairs and returns the line logged. */
    public static String logError(String message, String[] keysAndValues) {
        StringBuilder line = new StringBuilder(emptyIfNull(message));
        if (keysAndValues != null) {
            // Pairs are read two at a time, and a trailing key without a value is dropped:
            // {"a","1","b"} appends " a=1".
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                line.append(' ').append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]);
            }
        }
        logError(line.toString());
        return line.toString();
    }

    public static void logException(Exception e) {
        // The Throwable overload also writes the stack trace.
        Log.e(TAG, "exception", e);
    }

    /** Logs which screen an activity or fragment starts. */
    public static void logIntent(Context context, Intent intent) {
        if (intent != null) {
            // A null intent logs nothing; Intent.toString shows the intent's action and component.
            log(context + " starts " + intent);
        }
    }

    public static void onStartActivity(Activity activity, Intent intent) {
        logIntent(activity, intent);
    }

    /** "Class.method:line" of the code that called the caller, for log lines. */
    public static String getCallerInfo(boolean withLine) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 this method, 2 the logging code, 3 its caller.
        if (trace.length < 4) {
            return "";
        }
        // Any extra alias between the logging code and here shifts the frames, so this always
        // names whoever sits three frames up.
        StackTraceElement caller = trace[3];
        return caller.getClassName() + "." + caller.getMethodName() + (withLine ? ":" + caller.getLineNumber() : "");
    }

    // ================================================================ toasts and dialogs

    public static void showToast(Context context, CharSequence message) {
        if (context == null || isEmpty(message)) {
            return;
        }
        // The application context keeps the toast from holding an activity that may close while
        // the toast is still showing.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageRes) {
        if (context != null) {
            // The text is resolved first, so a resource whose text is empty shows nothing.
            showToast(context, context.getString(messageRes));
        }
    }

    /** A toast of the app with the message's text. */
    public static void showToast(Object message) {
        // Uses the application instance; null or empty text shows nothing.
        showToast(app(), message == null ? null : message.toString());
    }

    public static void toast(Object message) {
        showToast(message);
    }

    public static void showErrorToast(Context context, CharSequence message) {
        showToast(context, message);
    }

    public static void a(Context context, CharSequence message) {
        showToast(context, message);
    }

    public static void a(Context context, int messageRes) {
        showToast(context, messageRes);
    }

    public static void showPmDisabled(Context context, ForumStatus forumStatus) {
        showToast(context, R.string.no_permission_pm);
    }

    /** A user signed in through a linked account can't use this; tells them so. */
    public static void handleNonNormalLogin(Context context, ForumStatus forumStatus) {
        showToast(context, R.string.no_permission_feature);
    }

    public static ProgressDialog createProgressDialog(Context context, Object message, int style) {
        // Indeterminate and not cancelable, so the caller has to dismiss it when the work ends.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(style);
        dialog.setMessage(message == null ? "" : message.toString());
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public static boolean isActivityValid(Activity activity) {
        // isDestroyed exists only from API 17; before that, only finishing is checked.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    // ================================================================ permissions

    /**
     * True when all permissions are granted; otherwise asks for them (through the fragment when
     * there is one, so its onRequestPermissionsResult gets the answer) and returns false.
     */
    private static boolean checkOrRequest(Activity activity, Object host, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for, so a call after a partial grant asks
            // just for the rest.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        String[] request = missing.toArray(new String[missing.size()]);
        // A fragment's own request routes the answer to that fragment's
        // onRequestPermissionsResult; otherwise the activity receives it.
        if (host instanceof Fragment) {
            ((Fragment) host).requestPermissions(request, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, request, requestCode);
        }
        // false means the answer comes later through the result callback with requestCode; it does
        // not mean the permission was refused.
        return false;
    }

    public static boolean checkStoragePermission(Activity activity, Object host) {
        return checkOrRequest(activity, host, REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkPermission(Activity activity) {
        return checkStoragePermission(activity, null);
    }

    public static boolean checkPermissions(Activity activity, Object host) {
        return checkStoragePermission(activity, host);
    }

    public static boolean hasStoragePermission(Activity activity, Object host) {
        return checkStoragePermission(activity, host);
    }

    public static boolean hasPhotoPermission(Activity activity, Object host) {
        return checkStoragePermission(activity, host);
    }

    public static boolean checkContactsPermission(Activity activity, Object host) {
        return checkOrRequest(activity, host, REQUEST_CONTACTS, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasContactsPermission(Activity activity, Object host) {
        return checkContactsPermission(activity, host);
    }

    public static boolean checkPhoneStatePermission(Activity activity, Object host) {
        // Phone state and accounts share REQUEST_CONTACTS with contacts, so a result handler tells
        // these requests apart by the permissions array, not by the code.
        return checkOrRequest(activity, host, REQUEST_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasAccountsPermission(Activity activity, Object host) {
        return checkOrRequest(activity, host, REQUEST_CONTACTS, Manifest.permission.GET_ACCOUNTS);
    }

    // ================================================================ views and images

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** The screen's [width, height] in pixels. */
    public static int[] getScreenSize(Context context) {
        return DisplayUtils.getScreenSize(context);
    }

    public static int[] getScreenDimensions(Context context) {
        return getScreenSize(context);
    }

    /** The light-theme or dark-theme resource, by the current theme. */
    public static int pickColorRes(Context context, int lightRes, int darkRes) {
        return ThemeUtil.selectByTheme(context, lightRes, darkRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static Drawable getDrawableById(Context context, int drawableRes) {
        return getDrawable(context, drawableRes);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin-aware layout params are changed; for any others the call does nothing.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = topMargin;
            // Setting the params again is what triggers a new layout; changing the field alone
            // would not move the view until something else did.
            view.setLayoutParams(params);
        }
    }

    /** The icon shown at the end of a text field, or none. */
    public static void setRightDrawable(TextView view, Object drawable) {
        // Any argument that isn't a Drawable, null included, clears the end icon; the drawable is
        // drawn at its own intrinsic size.
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable instanceof Drawable ? (Drawable) drawable : null, null);
    }

    /** Sets the title of the activity's action bar (or of the activity without one). */
    public static void setActionBarTitle(Activity activity, Object title) {
        String text = title == null ? "" : title.toString();
        // Only AppCompat activities have a support action bar; when it is null, the activity's own
        // title is set instead.
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setTitle(text);
        } else {
            activity.setTitle(text);
        }
    }

    public static void setTitle(Activity activity, Object title) {
        setActionBarTitle(activity, title);
    }

    /** The light or dark onboarding theme, by the app theme. */
    public static void applyOnboardingTheme(Activity activity) {
        com.syledor.tapatalkpro.util.ThemeUtil.applyTheme(activity);
    }

    public static void applyTheme(Activity activity) {
        applyOnboardingTheme(activity);
    }

    /** Cross-fades to the screen just started. */
    public static void applyTransition(Activity activity) {
        // Takes effect only when called right after startActivity or finish, for that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void afterStartActivity(Activity activity) {
        applyTransition(activity);
    }

    /** Gives a list row the theme's card background. */
    public static void styleView(Context context, View view) {
        // White in the light theme, the dark background colour in the dark theme.
        view.setBackgroundResource(ThemeUtil.selectByTheme(context, R.color.all_white, R.color.dark_bg_color));
    }

    /** A vertical list of fixed-size rows. */
    public static void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A fixed size means content changes don't resize the list itself, so item updates skip a
        // full layout of the RecyclerView.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Makes the image button show or hide the password of the field. visible is the starting
     * state; with locked the button stays hidden.
     */
    public static void setupPasswordToggle(final ImageView toggle, final EditText field, boolean visible, boolean locked) {
        if (toggle == null || field == null) {
            return;
        }
        // The starting state is applied before the listener is attached, so the button's selected
        // state already matches the field.
        setPasswordVisible(toggle, field, visible);
        // Locking only hides the button; the starting state applied above still holds.
        toggle.setVisibility(locked ? View.GONE : View.VISIBLE);
        // The listener keeps the field, and the clicked button passes itself in on each click.
        toggle.setOnClickListener(new PasswordToggleListener(field));
    }

    public static void bindPasswordToggle(ImageView toggle, EditText field, boolean visible, boolean locked) {
        setupPasswordToggle(toggle, field, visible, locked);
    }

    static void setPasswordVisible(ImageView toggle, EditText field, boolean visible) {
        // The cursor position is saved before the input type changes and put back afterwards.
        int selection = field.getSelectionEnd();
        field.setInputType(InputType.TYPE_CLASS_TEXT
                | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // getSelectionEnd is -1 without a selection; that and any position beyond the text are not
        // restored.
        if (selection >= 0 && selection <= field.length()) {
            field.setSelection(selection);
        }
        // The toggle's selected state is the only record of visibility; the listener reads it to
        // decide which way to flip.
        toggle.setSelected(visible);
    }

    private static final class PasswordToggleListener implements View.OnClickListener {
        private final EditText field;

        PasswordToggleListener(EditText field) {
            this.field = field;
        }

        @Override
        public void onClick(View view) {
            // Flips from the button's current state: selected (shown) becomes hidden, and hidden
            // becomes shown.
            setPasswordVisible((ImageView) view, field, !view.isSelected());
        }
    }

    /** A bitmap with round corners of the given radius in pixels. */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
        // ARGB_8888 keeps an alpha channel, so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first and serves as the mask.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source bitmap only where the mask has pixels, so everything outside the
        // rounded rectangle stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Stores the bitmap in the media store and returns its content URI, or null. */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        try {
            // insertImage returns the new item's content URI as text, or null when it could not be
            // stored.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
            return url == null ? null : Uri.parse(url);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        return saveBitmapToUri(context, bitmap);
    }

    /**
     * Reads an image scaled down by powers of two until it fits in maxWidth x maxHeight; null when
     * it can't be read.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // The first pass has consumed the stream, so a fresh stream is opened below for the
            // real decode.
            in.close();
            int sample = 1;
            // The sample size doubles until both sides fit. 4000×3000 into 1000×1000: 2 gives
            // 2000×1500, still too wide, and 4 gives 1000×750, which fits.
            while (bounds.outWidth / sample > maxWidth || bounds.outHeight / sample > maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            // This second stream is the one closed in finally.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            logException(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // ================================================================ connections

    /** An HTTP connection with the app's timeouts, following redirects. */
    public static HttpURLConnection openHttpConnection(URL url) throws java.io.IOException {
        // overrideBackendUrl may return a different URL object, and the identity check below tells
        // whether it did.
        URL target = com.syledor.tools.net.api.AppConfig.overrideBackendUrl(url);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        if (target != url) {
            // When the target changed, the host the caller asked for travels in X-Backend-Host.
            connection.setRequestProperty("X-Backend-Host", url.getHost());
        }
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        // HttpURLConnection follows redirects only within one protocol; a switch between http and
        // https is not followed.
        connection.setInstanceFollowRedirects(true);
        return connection;
    }

    public static HttpURLConnection openConnection(URL url) throws java.io.IOException {
        return openHttpConnection(url);
    }

    // ================================================================ accounts and cards

    /** Forgets the stored login session (cookies) of a forum account. */
    public static void clearAccountData(Context context, TapatalkForum forum) {
        if (context == null || forum == null) {
            return;
        }
        // The cookie key is built from the forum URL and the user or display name, so it must
        // match the key the login stored under.
        AccountCache.remove(AccountCache.getCookiesKey(context, forum.getUrl(), forum.getUserNameOrDisplayName()));
    }

    public static void removeUserLoginInfo(Context context, TapatalkForum forum) {
        clearAccountData(context, forum);
    }

    /** Passes a card action of the item at a position to the list's handler. */
    public static void dispatchCardAction(FeedActionHandler handler, int position, CardActionName action) {
        if (handler != null) {
            // The argument order flips here, action first and position second; with a null handler
            // the action is dropped.
            handler.onCardAction(action, position);
        }
    }

    public static void handleCardAction(FeedActionHandler handler, int position, CardActionName action) {
        dispatchCardAction(handler, position, action);
    }

    public static void notifyCardAction(FeedActionHandler handler, int position, CardActionName action) {
        dispatchCardAction(handler, position, action);
    }

    /**
     * Whether to ask for the pending GDPR consent: only a user who is shown ads has something to
     * consent to.
     */
    public static boolean shouldShowGdprDialog(Context context) {
        // Reads AdConsentManager's ads switch on every call.
        return AdConsentManager.isAdsEnabled();
    }
}
