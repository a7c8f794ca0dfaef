/*
 * Reads the stored user profile to estimate a birthday and a location for ad targeting, applies a
 * GDPR consent choice to the MoPub, Google consent and Flurry SDKs, and sends that choice to the
 * server. sendGdprConsent posts the value, stores the outcome in UserSession and then calls
 * setGdprConsent, so the server's answer decides what the SDKs receive. loadInstalledPackages
 * scans installed apps on a background thread and writes its result into the shared static
 * personalizedAdsAllowed on the main thread. Readers of that flag see false until the scan
 * finishes.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConsent;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.syledor.tapatalkpro.action.ProfileUpdateListener;
import com.syledor.tapatalkpro.action.ProfileUpdater;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.UserInfo2;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class AdConsentManager {

    /**
     * Written only by the subscriber in loadInstalledPackages, on the main thread; stays false
     * until that scan completes.
     */
    public static boolean personalizedAdsAllowed = false;

    /**
     * Package name that loadInstalledPackages looks for among the installed non-system apps.
     */
    static String facebookPackage = "com.facebook.katana";

    /**
     * Prefers the exact birthday string, treating empty and the two 1970 dates as absent.
     * Otherwise it falls back to the midpoint of the stored age range. It returns null when
     * neither is available or parsing fails. All three profile strings must be non-null, because
     * equals is called on them.
     */
    public static Date getBirthday(Context context) {
        UserInfo2 userInfo = UserInfo2.getInstance(context);
        String birthday = userInfo.getBirthday();
        String age_min_txt = userInfo.getAgeMin();
        String age_max_txt = userInfo.getAgeMax();

        // SimpleDateFormat uses the default locale and time zone, so the parsed Date is local
        // midnight of that day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        Calendar calendar = Calendar.getInstance();
        if (!birthday.equals("") && !birthday.equals("1970-01-01") && !birthday.equals("1970-01-02")) {
            try {
                date = formatter.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else if (!age_min_txt.equals("") && !age_max_txt.equals("")) {
            // Non-numeric age text throws NumberFormatException, which is not caught here and
            // leaves the method.
            int age_min = Integer.parseInt(age_min_txt);
            int age_max = Integer.parseInt(age_max_txt);
            // Integer division rounds down: ages 18 and 25 give 21, so in 2024 the birth year
            // becomes 2003.
            int ageAvg = (age_min + age_max) / 2;
            int birthYear = calendar.get(Calendar.YEAR) - ageAvg;
            try {
                // An estimated birthday always falls on February 1 of the computed year.
                date = formatter.parse(birthYear + "-02" + "-" + "01");
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
        return date;
    }

    /**
     * Status 1 grants MoPub consent, sets PERSONALIZED and turns limit-ad-tracking off for Flurry.
     * Status 0 revokes MoPub consent and sets NON_PERSONALIZED. Status -1 sets UNKNOWN and leaves
     * MoPub untouched. Any other value changes neither MoPub nor the Google consent status.
     */
    public static void setGdprConsent(Context context, int status) {
        // Vendor map handed to Flurry, holding a single IAB key with an empty value.
        Map<String, String> vendors = new HashMap();
        vendors.put("IAB", "");

        // May be null here, which is why both MoPub calls are guarded.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        boolean isLimitAdTrackingEnabled = true;

        if (status == 1) {//agree

            if (personalInfoManager != null) {
                personalInfoManager.grantConsent();

            }

            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.PERSONALIZED);

            isLimitAdTrackingEnabled = false;

        } else if (status == 0) {//disagree

            if (personalInfoManager != null) {
                personalInfoManager.revokeConsent();

            }

            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.NON_PERSONALIZED);


        } else if (status == -1) {//not ask

            ConsentInformation.getInstance(context).setConsentStatus(ConsentStatus.UNKNOWN);

        }

        // Runs for every status; limit-ad-tracking stays true unless status was 1.
        FlurryConsent consent = new FlurryConsent(isLimitAdTrackingEnabled, vendors);
        FlurryAgent.updateFlurryConsent(consent);
    }

    /**
     * On a null or failed response it stores 0 and applies non-personalized consent locally,
     * showing the server's description when a response exists. On success it stores and applies
     * the requested value. When showSettingsPage is true, context must be an Activity, because of
     * the cast below.
     */
    public static void sendGdprConsent(final Context context, final int consent, final boolean showSettingsPage) {
        HashMap<String, String> map = new HashMap();
        // Sent as a decimal string, for example 1 becomes "1".
        map.put("gdpr", consent + "");
        ProfileUpdater profileUpdater = new ProfileUpdater(context);

        profileUpdater.updateProfile(map, new ProfileUpdateListener() {

            @Override
            public void onProfileUpdated(JsonResponse jsonResponse) {
                if(jsonResponse == null || !jsonResponse.isSuccess()){
                    UserSession.getInstance().putInt("gdpr", 0);
                    setGdprConsent(context, 0);
                    if(jsonResponse != null){
                        String desciption = jsonResponse.getDescription();
                        StringUtils.showToast(context, desciption);
                    }
                    return;
                }
                UserSession.getInstance().putInt("gdpr", consent);
                setGdprConsent(context, consent);

                if(showSettingsPage){
                    // CLEAR_TOP reuses an existing settings screen on the task; request code 10
                    // identifies the result for the calling Activity.
                    Intent intent = new Intent(context, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("channel", "settings");
                    intent.putExtra("from_manage_settings", true);
                    ((Activity) context).startActivityForResult(intent, 10);
                }
            }
        });
    }

    /**
     * The result depends only on the session's ad-free flag: true unless the user is ad-free.
     */
    public static boolean isAdsEnabled() {
        StringUtils.isAdsSupported();
        return !UserSession.getInstance().isAdFree();
    }

    /**
     * Returns null when either coordinate is exactly 0, so a stored point on the equator or prime
     * meridian is also treated as unknown.
     */
    public static Location getLocation(Context context) {
        UserInfo2 userInfo = UserInfo2.getInstance(context);
        float latitude = userInfo.getLatitude();
        float longitude = userInfo.getLongitude();
        //不提供false location
        if (longitude != 0f && latitude != 0f) {
            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return location;
        }
        return null;
    }

    /**
     * Fire-and-forget: nothing is returned to the caller. The package list is built on a new
     * thread, reduced to one boolean, and stored in personalizedAdsAllowed on the main thread.
     */
    public static void loadInstalledPackages(Context context) {
        Observable.create(emitter -> {
            PackageManager packageManager = context.getPackageManager();
            List<String> pkgList = new ArrayList<>();
            List<PackageInfo> packageList = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo packageInfo = packageList.get(i);
                // Skips apps flagged as system apps, so a preinstalled copy of the package would
                // not count.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    String appName = packageInfo.packageName;
                    // Only packages whose icon loads to a non-null Drawable are kept; loading each
                    // icon is why this runs off the main thread.
                    if (packageInfo.applicationInfo.loadIcon(packageManager) != null) {
                        pkgList.add(appName);
                    }

                }
            }
            emitter.onNext(pkgList);
            emitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER)
                .map(packages -> {
                    // The cast is needed because the emitter in create is untyped, so map receives
                    // an Object.
                    for (String name : (List<String>) packages) {
                        if (name.equals(facebookPackage)) {
                            return true;
                        }
                    }
                    return false;
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(allowed -> personalizedAdsAllowed = allowed);
    }
}
