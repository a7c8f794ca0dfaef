/*
 * Runs the license check for a rebranded build, opens its forum screen and derives theme colors
 * from the stored brand color. verifyLicense starts a config load and a background thread for each
 * attempt. handleBrandingInfo accepts only the first call per attempt, tracked by the static
 * inProgress flag. It retries through deniedCount when forum or config is missing and routes the
 * rest by purchase and demo status. verifyPurchase makes sure the user has a forum login before
 * continuing in a deferred callback. The color getters cache in static fields that hold -1 while
 * unset.
 */
package com.syledor.tapatalkpro.byo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.RebrandingConfigManager;
import com.syledor.tapatalkpro.action.directory.ForumAccountSyncer;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.link.LinkResolver2;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class BrandingLauncher {

    /**
     * Fallback for getBrandColor when no usable color is stored. It is public and mutable, so a
     * change only matters before the first getBrandColor call.
     */
    public static String defaultColor = "#2e6fc2";
    public static String defaultName = "";
    public static int defaultAlpha = 20;
    /**
     * -1 means "not computed yet". Nothing in this class resets these fields, so a cached value
     * holds for the life of the process.
     */
    private static int cachedColor = -1;
    private static int cachedAccentColor = -1;
    private static int cachedTranslucentColor = -1;
    private static int cachedGlow = -1;
    private static int cachedStroke = -1;
    private static int cachedTint = -1;
    private static int cachedIsDark = -1;
    /**
     * Counts attempts that received no forum or config. Reaching 2 shows the access-denied dialog
     * and resets the count to 0.
     */
    static int deniedCount;
    /**
     * Cleared at the start of every attempt and set by the first handleBrandingInfo call, so later
     * calls for the same attempt are ignored.
     */
    static boolean inProgress;
    private static final Boolean falseBoolean = false;

    @ColorInt
    public static int getBrandColor(Context context) {
        // Tries the stored preference first, then defaultColor, then the literal. An empty stored
        // string skips parsing and leaves -1, so defaultColor is parsed next.
        if (cachedColor == -1) {
            try {
                String styleColor = PreferenceUtil.getPreferences(context).getString("prefernece.debug.byo.colorstyle_value", defaultColor);
                if (!StringUtils.isEmpty(styleColor)) {
                    try {
                        cachedColor = StringUtils.parseColor(styleColor);
                    } catch (Exception e) {
                        cachedColor = -1;
                    }
                }

                if (cachedColor == -1) {
                    cachedColor = StringUtils.parseColor(defaultColor);
                }

                if (cachedColor == -1) {
                    cachedColor = StringUtils.parseColor("#2e6fc2");
                }
            } catch (Exception e) {
                // Any exception, whether from reading preferences or from parsing the default,
                // ends on the literal color.
                cachedColor = StringUtils.parseColor("#2e6fc2");
            }
        }

        return cachedColor;
    }

    private static void showInvalidLicenseDialog(Activity activity) {
        (new RebrandingConfigManager()).clearCache();
        // The config cache is cleared even when no dialog can be shown. A missing or finishing
        // activity gets no dialog, and a failure inside show() is swallowed.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle(R.string.byo_invalid_license).setMessage(R.string.byo_invalid_license_description).setCancelable(false).setPositiveButton(R.string.dlg_positive_button, new BrandingLauncher$7(activity)).create();

            try {
                dialog.show();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Passes the forum id as a string along with the forum object, then finishes the calling
     * activity so it is removed from the back stack.
     */
    static void openForum(Activity activity, RebrandingConfig config, TapatalkForum forum) {
        Intent intent = new Intent();
        intent.setClass(activity, SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.brand.example"));
        intent.putExtra("forumId", String.valueOf(forum.getId()));
        intent.putExtra("tapatalkforum", forum);
        activity.startActivity(intent);
        StringUtils.applyTransition(activity);
        activity.finish();
    }

    public static void verifyLicense(BaseActivity activity, Intent successIntent) {

        // gives up after repeated failed attempts
        if (deniedCount > 1) {
            // Reset first so that a later verifyLicense call starts counting from zero.
            deniedCount = 0;
            (new RebrandingConfigManager()).clearCache();
            if (activity != null && !activity.isFinishing()) {
                AlertDialog dialog = (new AlertDialog.Builder(activity)).setTitle(R.string.byo_access_denied).setMessage(R.string.byo_access_denied_description).setCancelable(false).setPositiveButton(R.string.dlg_positive_button, new BrandingLauncher$8(activity)).create();

                try {
                    dialog.show();
                } catch (Exception e) {
                }
            }

        } else {
            // Must be cleared before the new load starts, or handleBrandingInfo would ignore this
            // attempt's result.
            inProgress = false;
            final RebrandingConfigManager apiCaller = new RebrandingConfigManager();
            apiCaller.loadConfig(new BrandingLauncher$1(activity, successIntent));
            if (!"74784".equals("95579")) {
                ;
            } else {
                StringUtils.debugLaunch(activity);
            }

            // Runs alongside the config load started above. Both receive the same activity and
            // success intent.
            Thread thread = new Thread(new BrandingLauncher$3(activity, apiCaller, successIntent));
            thread.start();
        }
    }

    static void handleBrandingInfo(TapatalkForum forum, RebrandingConfig config, BaseActivity activity, Intent successIntent) {
        // Only the first call after verifyLicense cleared the flag gets past this point.
        if (!inProgress) {
            inProgress = true;
            if (forum != null && config != null) {
                // A config without a purchase gets the invalid-license dialog even if it is a
                // demo. A purchased non-demo config goes straight to verifyPurchase. A purchased
                // demo config shows the demo tip first.
                if (!config.isPurchase()) {
                    showInvalidLicenseDialog(activity);
                    return;
                }
                if (!config.isDemo()) {
                    verifyPurchase(activity, config, forum, successIntent);
                    return;
                }
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog dialog = (new AlertDialog.Builder(activity)).setMessage(R.string.byo_demo_version_tip).setCancelable(false).setPositiveButton(R.string.dlg_positive_button, new BrandingLauncher$4(activity, config, forum, successIntent)).create();

                    try {
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
            } else {
                // no configuration received, count the failure and try again
                ++deniedCount;
                // For example, a first miss raises deniedCount to 1, and 1 > 1 is false, so the
                // license check runs again. A second miss makes it 2, and the access-denied dialog
                // appears.
                verifyLicense(activity, successIntent);
            }
        }
    }

    /**
     * Logs a session event at most once per 24 hours (86400000 ms) unless manually is true. On
     * first use the stored time defaults to 0, so the event is logged. The new timestamp is saved
     * before logging.
     */
    public static void startFlurrySession(boolean manually) {
        long currentTimestamp = System.currentTimeMillis();
        SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(TapatalkApp.getInstance());
        boolean goodToLog = manually || currentTimestamp - sharedPreferences.getLong("byo_last_flurry_start_session", 0L) > 86400000L;
        if (goodToLog) {
            sharedPreferences.edit().putLong("byo_last_flurry_start_session", currentTimestamp).apply();
            String event = "Start_Session_" + StringUtils.getUrlKey("https://www.brand.example");
            TapatalkTracker.getInstance().logEventAsync(event);
        }
    }

    public static int getTranslucentColor(Context context) {
        if (cachedTranslucentColor == -1) {
            // Built from the cached brand color, so it keeps whatever color getBrandColor cached
            // first.
            cachedTranslucentColor = StringUtils.blendColors(Color.TRANSPARENT, getBrandColor(context), 0.7F);
        }

        return cachedTranslucentColor;
    }

    /**
     * Resolves the data of the activity's own intent on an io thread and delivers the result on
     * the main thread. bindToLifecycle ends the subscription along with the activity.
     */
    static void openLink(BaseActivity activity, RebrandingConfig config, TapatalkForum forum, Intent successIntent) {
        StringUtils.handleDataString(successIntent.getDataString());
        LinkResolver2.resolveLink(activity, activity.getIntent().getDataString(), false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(activity.bindToLifecycle()).subscribe(new BrandingLauncher$6(activity));
    }

    public static boolean isDarkBrand(Context context) {
        if (cachedIsDark == -1) {
            int color = getBrandColor(context);
            // Uses the 0.299/0.587/0.114 luma weights. For #2e6fc2 (46, 111, 194) the sum is
            // 13.754 + 65.157 + 22.116 = 101.027, which truncates to 101. That is not above 192,
            // so the brand counts as dark.
            int luminance = (int) (0.299D * (double) Color.red(color) + 0.587D * (double) Color.green(color) + 0.114D * (double) Color.blue(color));
            // Stores 1 for dark and 0 for light, so -1 only remains before the first call.
            cachedIsDark = luminance > 192 ? 0 : 1;
        }

        return cachedIsDark == 1;
    }

    static void verifyPurchase(BaseActivity activity, RebrandingConfig config, TapatalkForum forum, Intent successIntent) {
        if (!config.isPurchase()) {
            showInvalidLicenseDialog(activity);
        } else {
            // Each branch either settles loginDeferred directly or hands it to a callback.
            // always() runs BrandingLauncher$5 whether the deferred resolves or rejects.
            Deferred loginDeferred = new DeferredObject<>();
            if (UserSession.getInstance().isLoggedIn()) {
                // A positive user id means the forum account is already linked, so no sync is
                // needed.
                if (forum.getUserIdInt() > 0) {
                    loginDeferred.resolve(false);
                } else {
                    new ForumAccountSyncer(activity).syncAccount(forum, new BrandingLauncher$9(loginDeferred));
                }
            } else {
                (new TapatalkIdSignHelper(activity)).startSilentJoin(String.valueOf(forum.getId()), new BrandingLauncher$2(loginDeferred));
            }

            loginDeferred.promise().always(new BrandingLauncher$5(activity, forum, successIntent, config));
            // Forced past the 24-hour gap. It runs as soon as the continuation is registered, not
            // after the login settles.
            startFlurrySession(true);
        }
    }
}
