/*
 * Runs the account flows (password sign-in, sign-up, silent join and OAuth connect) through action
 * classes. Each response passes through handleSignInResult, which saves the session, preferences,
 * forum cache and default tab; then through trackConnectResult; and then reaches the caller's
 * SignInListener. errorMessage and isRegistered are instance fields that handleSignInResult writes
 * and trackConnectResult reads right after, so they reflect the last response this instance
 * handled. Static helpers close onboarding: they save the chosen tags, forums and followees, then
 * open home or the join screen. They also close account entry, optionally starting a one-time
 * feature tour. startSignIn chains a silent join, a retry dialog and finishAccountEntry.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.action.AccountResultListener;
import com.syledor.tapatalkpro.action.RegistrationCallback;
import com.syledor.tapatalkpro.action.SignUpCallback;
import com.syledor.tapatalkpro.action.SilentRegistration;
import com.syledor.tapatalkpro.action.SsoAuthAction;
import com.syledor.tapatalkpro.action.SsoRegistrar;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.EventMessage;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.PushTokenCache;
import com.syledor.tapatalkpro.directory.onboarding.ForumCacheManager;
import com.syledor.tapatalkpro.directory.onboarding.ObActivityManager;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.directory.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.directory.onboarding.welcome.ObWelcomeGuideActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.JsonReader;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TapatalkIdSignHelper {

    /**
     * The application context is kept rather than the caller's activity; it is used for resources,
     * preferences and toasts.
     */
    private Context context;
    /**
     * Reset to the network-error text at the start of every handleSignInResult; on failure it is
     * replaced by the server description or by a formatted action/code/server message.
     */
    String errorMessage;
    /**
     * Written only on success: true for SIGN_UP, false for SIGN_IN, and "is_register" for the
     * connect types. SILENT_SIGNUP and failures leave the previous value.
     */
    boolean isRegistered;

    /**
     * callback must not be null here, because it is invoked unconditionally, unlike in
     * startSilentJoin.
     */
    public final void startNormalSignIn(String userName, String email, String password, final SignInListener callback) {
        final TIDSignActionType actionType= TIDSignActionType.SIGN_IN;
        Logger.info("track_account","Helper - StartNormalSignIn");
        StringUtils.logEvent("Start Normal Sign In", "email",email);
        SsoAuthAction ssoAuthAction= new SsoAuthAction(context);
        ssoAuthAction.signIn(userName, email, password, new AccountResultListener() {
            @Override
            public void onResult(JsonResponse result) {
                Logger.info("track_account","Helper - StartNormalSignIn - Callback");
                // The result is saved before tracking and notifying, so the listener already sees
                // the stored session and preferences.
                boolean isSuccess=handleSignInResult(result, actionType);
                trackConnectResult(TapatalkIdSignHelper.this, actionType, isSuccess, errorMessage, isRegistered);
                callback.onSignResult(isSuccess,result);

            }
        });
    }

    /**
     * uri is passed through to the registrar; bindTapatalkId uses this path with an avatar URI.
     */
    public final void startAuSignUp(String userName, String email, String password, Uri uri, final SignInListener callback) {
        final TIDSignActionType actionType = TIDSignActionType.SIGN_UP;
        Logger.info("track_account","Helper - StartAuSignUp");
        StringUtils.logEvent("Start Au Sign Up", "email",email);
        SsoRegistrar tapatalkIdRegister = new SsoRegistrar(context);
        tapatalkIdRegister.register(userName, email, password, uri, new SignUpCallback() {
            @Override
            public void onResult(JsonResponse result) {
                Logger.info("track_account","Helper - StartSignUp - Callback");
                boolean isSuccess=handleSignInResult(result, actionType);
                trackConnectResult(TapatalkIdSignHelper.this, actionType, isSuccess, errorMessage, isRegistered);
                callback.onSignResult(isSuccess,result);
            }
        });
    }

    /**
     * callback may be null; the result is still handled and tracked.
     */
    public final void startSilentJoin(String email, final SignInListener callback) {
        SilentRegistration silentRegistration = new SilentRegistration(context);
        Logger.info("track_account","Helper - StartSilentJoin");
        silentRegistration.registerSilently(email, new RegistrationCallback() {
            @Override
            public void onResponse(JsonResponse result) {
                Logger.info("track_account","Helper - StartSilentJoin - Callback");
                TIDSignActionType actionType=TIDSignActionType.SILENT_SIGNUP;
                boolean isSucceeded = handleSignInResult(result, actionType);
                trackConnectResult(TapatalkIdSignHelper.this, actionType, isSucceeded, errorMessage, isRegistered);
                if (callback!=null){
                    callback.onSignResult(isSucceeded,result);
                }
            }
        });
    }

    /**
     * Only FACEBOOK_CONNECT and GOOGLE_CONNECT start a request; for any other type the method
     * returns and callback is never called.
     */
    public final void startOAuthSignIn(final String token, final String email, final TIDSignActionType actionType, final String userName, Uri image, boolean isEmailVerified, final SignInListener callback) {
        if(actionType.equals(TIDSignActionType.FACEBOOK_CONNECT)||actionType.equals(TIDSignActionType.GOOGLE_CONNECT)){
            SsoAuthAction tapatalkIdAuth = new SsoAuthAction(context);
            AccountResultListener callback1 = new AccountResultListener() {
                @Override
                public void onResult(JsonResponse result) {
                    Logger.info("track_account","Helper - OAuthSignin - Callback");
                    boolean isSuccess=handleSignInResult(result,actionType);
                    trackConnectResult(TapatalkIdSignHelper.this, actionType, isSuccess, errorMessage, isRegistered);
                    callback.onSignResult(isSuccess,result);
                }
            };
            Logger.info("track_account","Helper - StartOAuthSignin");
            StringUtils.logEvent("Start OAuth Sign", "email",email,"action",actionType.toString());
            tapatalkIdAuth.connect(actionType, token, email, userName, image, isEmailVerified, callback1);
        }
    }


    public TapatalkIdSignHelper(Context c){
        context =c.getApplicationContext();
    }

    /**
     * Returns true only for a non-null successful response. A null response shows the
     * network-error toast, logs the event and returns false without touching stored state.
     */
    private boolean handleSignInResult(JsonResponse result, TIDSignActionType actionType){
        errorMessage = context.getResources().getString(R.string.network_error);
        if(result == null)
        {
            StringUtils.showToast(context,errorMessage);
            Logger.error("track_account","Helper - ParseResult - Response is Null");
            StringUtils.logEvent("No response - "+actionType.name());
            return false;
        }
        if (result.isSuccess()) {
            Logger.info("track_account","Sign Success");
            Logger.debug("vip", "login to save vip");
            // The session is saved from the full response data before any preference is written.
            UserSession.getInstance().saveUserInfo(result.getData(), true);
            JsonReader jsonReader = new JsonReader(result.getData());
            switch (actionType){
                case SIGN_UP:
                    isRegistered = true;
                    break;
                case SIGN_IN:
                    isRegistered = false;
                    break;
                case FACEBOOK_CONNECT:
                case GOOGLE_CONNECT:
                    // The flag defaults to true when the response lacks "is_register".
                    isRegistered = jsonReader.optBoolean("is_register", true);
                    break;
                case SILENT_SIGNUP:
                    break;
            }
            if (actionType == TIDSignActionType.SIGN_IN) {
                // Only a plain sign-in asks onboarding to confirm the user info.
                OnboardingHelper.getPrefs().edit().putBoolean("check_confirm_userinfo", true).apply();
            }
            SharedPreferences.Editor editor = PreferenceUtil.getPrefs(context).edit();
            editor.putString("tapatalkid_login_type", actionType.toString());
            // Sets the new-account flag, which startFeatureTour reads; this code only sets it and
            // never clears it. Example: GOOGLE_CONNECT with "is_register" false leaves it unset,
            // while SILENT_SIGNUP always sets it.
            if (isRegistered || actionType == TIDSignActionType.SIGN_UP
                    || actionType == TIDSignActionType.SILENT_SIGNUP) {
                editor.putBoolean(PreferenceUtil.KEY_IS_NEW_ACCOUNT, true);
            }
            JSONObject json = result.getData();
            // The "forums" list in the response is cached only when present.
            if (json!=null&&json.has("forums"))
            {
                JSONArray forumsJson = json.optJSONArray("forums");
                ForumCacheManager.getInstance().saveForumsFromJson(context, forumsJson);
            }

            // Maps the server's target tab to a default tab: "auprofile" gives tab_me, "follow"
            // gives tab_home, "notification" gives tab_notification, and "feed", a missing value
            // or an unknown value gives tab_feed.
            String targetTab = jsonReader.optString("target_tab", "");
            if ("feed".equals(targetTab)) {
                PreferenceUtil.setDefaultTab(context, "tab_feed");
            } else if ("notification".equals(targetTab)) {
                PreferenceUtil.setDefaultTab(context, "tab_notification");
            } else if ("auprofile".equals(targetTab)) {
                PreferenceUtil.setDefaultTab(context, "tab_me");
            } else if ("follow".equals(targetTab)){
                PreferenceUtil.setDefaultTab(context,"tab_home");
            }else {
                PreferenceUtil.setDefaultTab(context, "tab_feed");
            }
            // These edits are batched on the same editor as the login type and are applied
            // together on the following lines.
            editor.putBoolean("should_sync_local_account", true);
            editor.remove(PreferenceUtil.KEY_SIGN_STATE);
            editor.remove("register_ttid_times");
            editor.apply();
            // The cached account state lives in the global preferences, so it is cleared through a
            // separate editor.
            PreferenceUtil.getGlobalPrefs(context).edit().remove(PreferenceUtil.KEY_CACHED_ACCOUNT_STATE).apply();
            PushTokenCache.reset();
            return true;
        }else {
            // A server description wins. Otherwise the message is formatted from the lower-cased
            // action name, the error code and the server; for example, SIGN_UP with code 5 gives
            // "sign_up" and "5". If formatting throws, the network-error text stays.
            String description = result.getDescription();
            if (!StringUtils.isEmpty(description))
                errorMessage=description;
            else {
                try {
                    String server = result.getServer();
                    int error_code = result.getErrorCode();
                    errorMessage = context.getResources().getString(R.string.tk_api_error_param,actionType.name().toLowerCase(),String.valueOf(error_code), server);
                } catch (Exception e) {}
            }
            // The log records the raw description even when it is empty, along with the code and
            // the server.
            String logMessage = "Helper - ParseResult - Response is failed, "+"description is " + result.getDescription() + ", "+"errorCode=" + result.getErrorCode() +", ser=" + result.getServer();
            Logger.error("track_account",logMessage);
            StringUtils.logEvent(logMessage);
            StringUtils.showToast(context, errorMessage);
            return false;
        }
    }

    /**
     * Only the two connect types report to the tracker, each with its provider label and whether
     * the account was newly registered. The Boolean parameter is unboxed, so it must not be null;
     * the field passed in is a primitive.
     */
    private static void trackConnectResult(TapatalkIdSignHelper helper, TIDSignActionType type, boolean isSuccess, String errorMessage, Boolean isRegistered) {
        switch (type){
            case SIGN_UP:
                break;
            case SIGN_IN:
                break;
            case FACEBOOK_CONNECT: {
                TapatalkTracker tracker = TapatalkTracker.getInstance();
                boolean registered = isRegistered;
                TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
                tracker.trackReturnUser("Facebook", registered);
                break;
            }
            case GOOGLE_CONNECT: {
                TapatalkTracker tracker = TapatalkTracker.getInstance();
                boolean registered = isRegistered;
                TapatalkTracker.TrackerType trackerType = TapatalkTracker.TrackerType.ALL;
                tracker.trackReturnUser("Google", registered);
                break;
            }
            case SILENT_SIGNUP:
                break;
        }
    }

    /**
     * saveOnboardingData
     */
    public static void finishOnboarding(Activity activity,ArrayList<InterestTag> savedInterests,ArrayList<TapatalkForum> savedForums, ArrayList<UserBean> savedFollowee){
        // Same as saveOnboardingAndFinish with isSkip false.
        saveOnboardingAndFinish(activity,savedInterests,savedForums,savedFollowee,false);
    }
    public static void saveOnboardingAndFinish(final Activity activity, ArrayList<InterestTag> savedInterests, ArrayList<TapatalkForum> savedForums, ArrayList<UserBean> savedFollowee, boolean isSkip)
    {
        if (!StringUtils.isNullOrEmpty(savedInterests))
        {
            ArrayList<String> tagList = new ArrayList<>();
            for (InterestTag interest : savedInterests)
            {
                // Only the tag strings are saved, not the InterestTag objects.
                tagList.add(interest.getTag());
            }
            OnboardingHelper.saveSelectedTags(tagList);
        }

        if (!StringUtils.isNullOrEmpty(savedForums))
        {
            ForumManager fm = new ForumManager();
            for (TapatalkForum forum : savedForums)
            {
                // Each forum gets the current time as its last visit and list order, and one more
                // visit, before it is saved as an account.
                forum.setLastVisitTimestamp(System.currentTimeMillis());
                forum.setVisitCounts((forum.getVisitCounts() + 1));
                forum.setListOrder(System.currentTimeMillis());
                ForumManager.saveAccount(forum);
            }

            String fidList = StringUtils.joinForumIds(savedForums);
            SharedPreferences sp = OnboardingHelper.getPrefs();
            SharedPreferences.Editor edit;
            // If joining the IDs gives an empty string, the stored list is removed instead of
            // being written as empty.
            if (StringUtils.isEmpty(fidList))
            {
                edit = sp.edit().remove("followed_fid_list");
            }
            else
            {
                edit = sp.edit().putString("followed_fid_list", fidList);
            }
            edit.apply();
        }

        // Called whether or not savedFollowee is null or empty, unlike the tag and forum steps
        // above; the skip path passes null here.
        OnboardingHelper.saveFolloweeIds(savedFollowee);

        {
            TapatalkTracker.getInstance().trackSimpleEvent("ob_finish");
        }
        PreferenceUtil.getPrefs(activity).edit().putBoolean("is_onboarding_user", true).apply();
        // With a full account, onboarding activities are closed and home opens. Otherwise the join
        // screen opens with function "end_onboarding", and onboarding activities stay open.
        if (UserSession.getInstance().hasFullAccount())
        {
            ObActivityManager.getInstance().finishActivities();
            AppUtil.openHome();
        }
        else
        {
            Intent intent = new Intent(activity, ObJoinActivity.class);
            intent.putExtra("function", "end_onboarding");
            activity.startActivity(intent);
        }
    }

    public static void showOnboardingNetworkError(final Activity activity, final ArrayList<InterestTag> savedInterests,  final ArrayList<TapatalkForum> savedForums,  final ArrayList<UserBean> savedFollowee, final NetworkRetryListener loadRes)
    {
        // No dialog is shown on a finishing activity, which would fail to attach.
        if (!activity.isFinishing())
        {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.opps)
                    .setMessage(R.string.ob_network_err_tip)
                    .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Retry is left to the caller's listener; nothing is saved on this
                            // path.
                            loadRes.retry();
                        }
                    })
                    .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Skip records IS_SKIP, then finishes with the interests only; the
                            // forums and followees are dropped by passing null.
                            OnboardingHelper.getPrefs().edit().putBoolean("IS_SKIP", true).apply();
                            saveOnboardingAndFinish(activity, savedInterests, null, null, false);
                        }
                    })
                    .create()
                    .show();
        }
    }
    /**
     * KEY_PROFILE_USED_OB is a one-shot flag: it is read, then removed at once. When it is set,
     * the activity returns RESULT_FIRST_USER, onboarding activities close and a save-profile event
     * is posted. Otherwise account entry opens over a cleared stack.
     */
    public static void finishAccountEntry(Activity activity, boolean skipGetUserInfo)
    {
        boolean usedOb = PreferenceUtil.getPrefs(activity).getBoolean(PreferenceUtil.KEY_PROFILE_USED_OB, false);
        PreferenceUtil.getPrefs(activity).edit().remove(PreferenceUtil.KEY_PROFILE_USED_OB).apply();
        if (usedOb)
        {
            activity.setResult(Activity.RESULT_FIRST_USER, new Intent());
            ObActivityManager.getInstance().finishActivities();
            EventMessage eventMessage = new EventMessage("eventname_save_profile_success");
            EventBus.getDefault().post(eventMessage);
        }
        else
        {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromOnboarding", true);
            intent.putExtra("skip_get_user_info", skipGetUserInfo);
            activity.startActivity(intent);
            // Started after account entry, so the tour opens above it, and before onboarding
            // activities are finished.
            startFeatureTour(activity);
            ObActivityManager.getInstance().finishActivities();
        }
    }

    /**
     * A new account's first home screen gets a feature tour, once: the feed guide (which ends on
     * the home tab) when the user made choices in onboarding, the general tour otherwise.
     */
    private static void startFeatureTour(Activity activity) {
        SharedPreferences prefs = PreferenceUtil.getPrefs(activity);
        if (!prefs.getBoolean(PreferenceUtil.KEY_IS_NEW_ACCOUNT, false) || prefs.getBoolean("feature_tour_shown", false)) {
            return;
        }
        // The shown flag is written before the launch, so a second call returns early even if the
        // first tour never finished.
        prefs.edit().putBoolean("feature_tour_shown", true).apply();
        // Either a followed forum list or selected tags is enough; for example, no forums but one
        // tag still opens ObWelcomeGuideActivity.
        boolean choseInOnboarding = !StringUtils.isEmpty(OnboardingHelper.getFollowedFidList())
                || !StringUtils.isEmpty(OnboardingHelper.getSelectedTags());
        activity.startActivity(new Intent(activity, choseInOnboarding ? ObWelcomeGuideActivity.class : NewUserWelcomeActivity.class));
    }

    /**
     * An alias for finishAccountEntry.
     */
    public static void updateLoginState(Activity activity, boolean skipGetUserInfo) { finishAccountEntry(activity, skipGetUserInfo); }

    public static void finishOnboardingWithReload(Activity activity, ArrayList<InterestTag> savedInterests, ArrayList<TapatalkForum> savedForums,
                                                  ArrayList<UserBean> savedFollowee, final OnReloadListener reloadListener) {
        // Only shows the network-error dialog; reloadListener is passed where a
        // NetworkRetryListener is expected, so OnReloadListener must be one.
        showOnboardingNetworkError(activity, savedInterests, savedForums, savedFollowee, reloadListener);
    }

    /**
     * Binding an ID is the same request as startAuSignUp.
     */
    public final void bindTapatalkId(String userName, String email, String password, Uri avatarUri, SignInListener callback) { startAuSignUp(userName, email, password, avatarUri, callback); }

    //for accountentry sign in
    public static void startSignIn(final Activity activity){
        // An already logged-in user skips the silent join and goes straight to account entry.
        if (UserSession.getInstance().isLoggedIn())
        {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            ObActivityManager.getInstance().finishActivities();
            return;
        }

        final TapatalkIdSignUtil du = new TapatalkIdSignUtil(activity);
        du.showProgress();
        // Hides the progress shown above. On failure, it offers a retry that calls startSignIn
        // again, which shows progress anew.
        final SignInListener dialogListener = new SignInListener()
        {
            @Override
            public void onSignResult(boolean success, JsonResponse res)
            {
                du.hideProgress();
                if (!success && !activity.isFinishing())
                {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.opps)
                            .setMessage(R.string.ob_silent_register_network_err_tip)
                            .setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    startSignIn(activity);
                                }
                            })
                            .create()
                            .show();
                }
            }
        };

        // The dialog listener runs first so progress is always hidden; only a success leaves
        // account entry, with user info still fetched.
        SignInListener listener = new SignInListener()
        {
            @Override
            public void onSignResult(boolean success, JsonResponse res)
            {
                if (dialogListener != null)
                {
                    dialogListener.onSignResult(success, res);
                }

                if (success)
                {
                    finishAccountEntry(activity, false);
                }
            }
        };

        TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(activity);
        // A null email asks the silent registration to join without an address.
        tapatalkIdSignHelper.startSilentJoin(null, listener);
    }


    public enum TIDSignActionType {
        SIGN_UP,
        SIGN_IN,
        FACEBOOK_CONNECT,
        GOOGLE_CONNECT,
        SILENT_SIGNUP;


        /**
         * Any name that is not an exact constant name, including null (valueOf throws for it),
         * falls back to SIGN_IN; for example, "sign_in" in lower case gives SIGN_IN by fallback.
         */
        public static TIDSignActionType getValue (String name) {
            try {
                return TIDSignActionType.valueOf(name);
            } catch (Exception e) {
                return TIDSignActionType.SIGN_IN;
            }
        }
    }



}
