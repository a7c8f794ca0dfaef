/*
 * Runs the onboarding sign-in screen, where a user signs in with a username or e-mail and a
 * password, or with a Google or Facebook account. onCreateView binds the views, and
 * onActivityCreated then wires every listener to them, so the two must run in that order. Each
 * sign-in route that succeeds ends on the same path: add favourites if the forum cache is not
 * empty, record the sign-in, subscribe forums, load the full user info, and finish account entry
 * once the accounts arrive. A Google result comes back under request code 4097, and every other
 * result is passed to the sign-in helper. The Google client is connected in onActivityCreated and
 * disconnected in onStop.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.directory.UserInfoCallback;
import com.syledor.tapatalkpro.action.directory.UserInfoLoader;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.directory.onboarding.ForumCacheManager;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingSubscriber;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.policy.PolicyTextHelper;
import com.syledor.tapatalkpro.ui.base.BaseFragment;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tools.LoadingDialogHelper;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.IntentExtras;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds its views, the host activity, the sign-in helper and the Google client as fields, because
 * the listeners set up in onActivityCreated and the later lifecycle callbacks all share them.
 */
public final class OnboardingLoginFragment extends BaseFragment {

    /**
     * Kept so that onConfigurationChanged can reset its padding and onDestroy can clear its
     * background.
     */
    private View rootView;
    AutoValidateEditText usernameEditText;
    AutoValidateEditText passwordEditText;
    private View oauthLayout, orLayout, googleLoginLayout, facebookLoginLayout;
    private TextView forgetPasswordText, policyText;
    Button loginButton;
    private ImageView passwordToggleButton;
    private boolean isInitialState = true;
    /**
     * Read from the fragment arguments and passed on to the forgot-password screen and to the
     * password toggle setup.
     */
    boolean saveProfile = false;
    /**
     * Holds the decoded window background on API 21 and above so that onDestroy can drop the
     * reference.
     */
    private Bitmap backgroundBitmap = null;
    /**
     * Assigned in onActivityCreated; onHiddenChanged and onResume fetch it again if it is still
     * null.
     */
    ObJoinActivity activity;
    /**
     * Shows and hides the shared progress indicator, completes Google and Facebook sign-ins, and
     * takes activity results for request codes other than 4097.
     */
    TapatalkIdSignUtil tapatalkIdHelper;
    /**
     * Stays null if building the client throws in initGoogleClient.
     */
    GoogleApiClient googleApiClient;

    public static OnboardingLoginFragment newInstance() {
        return new OnboardingLoginFragment();
    }

    /**
     * Builds a client whose sign-in options request the e-mail and an ID token for the configured
     * web client id, then starts connecting it; any exception is only printed, which leaves
     * googleApiClient null.
     */
    private void initGoogleClient() {
        try {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
            String googleID = activity.getString(R.string.default_web_client_id);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(googleID)
                    .build();
            builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
            googleApiClient = builder.build();
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before starting a sign-in or leaving for the forgot-password screen, so that neither
     * field keeps focus.
     */
    final void clearInputFocus(){
        usernameEditText.clearFocus();
        passwordEditText.clearFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ObJoinActivity, or this cast throws ClassCastException.
        activity = (ObJoinActivity) getActivity();

        final IntentExtras intentExtras = new IntentExtras(getArguments());
        saveProfile = intentExtras.getBoolean("tag_bool_is_save_profile");
        initGoogleClient();
        tapatalkIdHelper = new TapatalkIdSignUtil(activity);
        // This listener handles results from sign-ins that the helper itself completes, such as
        // Google after onActivityResult and Facebook.
        tapatalkIdHelper.setListener(new SignInListener() {
            @Override
            public void onSignResult(boolean isSuccess, JsonResponse response) {
                if (isSuccess) {
                    // Favourites are added only when the cached onboarding forum list has at least
                    // one entry, but the sign-in is recorded and forums are subscribed in every
                    // success case.
                    ArrayList<TapatalkForum> onboardForums = ForumCacheManager.getInstance().loadForumCache(activity);
                    if (onboardForums.size() > 0) {
                        OnboardingSubscriber.addFavoriteForums(activity);
                    }
                    TapatalkTracker.getInstance().trackSignIn(TapatalkTracker.TrackerType.ALL);
                    OnboardingSubscriber.subscribeForums(activity);

                    UserInfoLoader userInfoLoader = new UserInfoLoader(activity);
                    // Only onAccountsLoaded acts; it hides progress and the keyboard and finishes
                    // account entry, so the screen stays open until the accounts arrive.
                    userInfoLoader.loadUserInfoFull(new UserInfoCallback() {
                        @Override
                        public void onPrepare() {

                        }

                        @Override
                        public void onAccountsLoaded(JsonResponse result, ArrayList<ForumListItem> accounts) {
                            tapatalkIdHelper.hideProgress();
                            KeyboardUtils.hideKeyboard(activity ,passwordEditText);
                            TapatalkIdSignHelper.finishAccountEntry(activity, true);
                        }

                        @Override
                        public void onUserInfoReady() {

                        }
                    });
                }else {
                    // A failed result only hides the progress indicator; no message is shown here.
                    tapatalkIdHelper.hideProgress();
                }
            }
        });
        ThemeUtil.setTheme(activity, true);
        StringUtils.setTitle(activity, getString(R.string.onboarding_login));
        if (Build.VERSION.SDK_INT < 21) {
            activity.getWindow().setBackgroundDrawableResource(R.color.blue_12b5d9);
        } else {
            int fuzzyID = R.drawable.welcome_fuzzy_bg1;
            String uri = "drawable://" + fuzzyID;
            com.nostra13.universalimageloader.core.image.Image2 bitmap = TapatalkApp.getInstance().imageLoader
                    .a(new com.nostra13.universalimageloader.core.f(uri));
            // Only a bitmap image holds a bitmap; any other result leaves the default window
            // background.
            if (bitmap instanceof com.nostra13.universalimageloader.core.image.BitmapImage) {
                backgroundBitmap = (Bitmap) bitmap.getImage();
            }
            // A bitmap that has already been recycled is not set, since drawing it would fail.
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), backgroundBitmap));
            }
        }

        // The forgot-password label is underlined by wrapping the string in HTML u tags.
        forgetPasswordText.setText(Html.fromHtml("<u>" + getString(R.string.forget_password) + "</u>"));
        passwordEditText.setHint(R.string.password);

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputFocus();
                Intent intent = new Intent(activity, ObForgetPasswordActivity.class);
                // Whatever is typed in the username field is passed on untrimmed as the default
                // username.
                intent.putExtra("def_username", usernameEditText.getText().toString());
                intent.putExtra("tag_save_profile", saveProfile);
                intent.putExtra("is_onboarding_theme", activity.getIntent().getBooleanExtra("is_onboarding_theme", false));
                activity.startActivity(intent);
            }
        });
        // Starts disabled; the text watcher below enables it only when both fields have at least
        // one character.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInputFocus();
                // Both inputs are trimmed, so a field of only spaces passes the watcher (for
                // example "  " has length 2) but becomes empty here and leads to the empty-input
                // toast.
                String nameString = usernameEditText.getText().toString().trim();
                String pwdString = passwordEditText.getText().toString().trim();

                String email = null, userName = null;
                if (StringUtils.isEmpty(nameString) || StringUtils.isEmpty(pwdString)) {
                    StringUtils.showToast(getActivity(), getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
                } else {
                    // input that looks like an e-mail address signs in by e-mail, anything else by username
                    if (StringUtils.isEmail(nameString)) {
                        email = nameString;
                    } else {
                        userName = nameString;
                    }

                    // Progress is shown before the request starts and is hidden on failure or once
                    // the accounts have loaded.
                    tapatalkIdHelper.showProgress();
                    TapatalkIdSignHelper helper = new TapatalkIdSignHelper(activity);
                    helper.startNormalSignIn(userName, email, pwdString, new SignInListener() {
                        @Override
                        public void onSignResult(boolean isSuccess, JsonResponse response) {
                            if (isSuccess) {
                                SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(activity);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The stored handle defaults to an empty string, which also
                                // differs from "tapatalkId", so when no handle is stored the
                                // onboarding flag is still written.
                                String mUserName = sharedPreferences.getString("handle", "");
                                if (!mUserName.equalsIgnoreCase("tapatalkId")){
                                    // Only when the activity came from onboarding is isFromSignIn
                                    // set to true and saved as notification_register.
                                    if (activity.isFromOnboarding) {
                                        activity.isFromSignIn = true;
                                        editor.putBoolean("notification_register", activity.isFromSignIn);
                                        editor.apply();
                                    }
                                }
                                // From here the success path is the same as in the shared listener
                                // registered in onActivityCreated.
                                ArrayList<TapatalkForum> onboardForums = ForumCacheManager.getInstance().loadForumCache(activity);
                                if (onboardForums.size() > 0) {
                                    OnboardingSubscriber.addFavoriteForums(activity);
                                }
                                TapatalkTracker.getInstance().trackSignIn(TapatalkTracker.TrackerType.ALL);
                                OnboardingSubscriber.subscribeForums(activity);

                                UserInfoLoader userInfoLoader = new UserInfoLoader(activity);
                                userInfoLoader.loadUserInfoFull(new UserInfoCallback() {
                                    @Override
                                    public void onPrepare() {

                                    }

                                    @Override
                                    public void onAccountsLoaded(JsonResponse result, ArrayList<ForumListItem> accounts) {
                                        tapatalkIdHelper.hideProgress();
                                        KeyboardUtils.hideKeyboard(activity, passwordEditText);
                                        TapatalkIdSignHelper.finishAccountEntry(activity, true);
                                    }

                                    @Override
                                    public void onUserInfoReady() {

                                    }
                                });
                            } else {
                                tapatalkIdHelper.hideProgress();
                            }
                        }
                    });
                    // The loading dialog is shown after the sign-in call is made, not before it.
                    LoadingDialogHelper.show(activity);
                }

                // This check runs in the same click, whether the fields were empty or a sign-in
                // was started, and it reads the session state at that moment rather than after a
                // sign-in result.
                if (UserSession.getInstance().isLoggedIn()){
                    HashMap<String, String> trackMap = new HashMap();
                    trackMap.put("AccountType", "Email");
                    TapatalkTracker.getInstance().logEventWithMap("Bound TTID View : Log In", trackMap);
                }
            }
        });

        googleLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true lets the check act when Play Services are not available; nothing
                // else happens unless it returns true.
                if (ChatManager.getInstance().checkGooglePlayServices(activity, true)) {
                    // The intent is taken first; then, if the client is connected, the remembered
                    // default account is cleared and the client reconnects.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        googleApiClient.clearDefaultAccountAndReconnect();
                    }
                    // The request is started from the host activity, so the result reaches
                    // onActivityResult below only if that activity passes it on.
                    activity.startActivityForResult(signInIntent, 4097);
                    if (UserSession.getInstance().isLoggedIn()){
                        HashMap<String, String> trackMap = new HashMap();
                        trackMap.put("AccountType", "Google");
                        TapatalkTracker.getInstance().logEventWithMap("Bound TTID View : Log In", trackMap);
                    }
                }
            }
        });
        facebookLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("track_account", "Login - FBBtn");
                // Facebook sign-in is started without a fragment, so its result returns through
                // onActivityResult under a request code other than 4097.
                tapatalkIdHelper.startFacebookLogin((Fragment) null);
                if (UserSession.getInstance().isLoggedIn()){
                    HashMap<String, String> trackMap = new HashMap();
                    trackMap.put("AccountType", "Facebook");
                    TapatalkTracker.getInstance().logEventWithMap("Bound TTID View : Log In", trackMap);
                }
            }
        });

        // The last argument is the negation of saveProfile, so a screen that saves the profile
        // passes false.
        StringUtils.setupPasswordToggle(passwordToggleButton, passwordEditText, false, !(saveProfile));
        TextWatcher textWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Uses the raw, untrimmed lengths and runs on every change to either field,
                // because one watcher instance is attached to both.
                if (usernameEditText.length() > 0 && passwordEditText.length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        usernameEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);

        PolicyTextHelper.applyPolicyLinks(activity, policyText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the Google request code used in the Google click handler.
        if (requestCode == 4097) {
            // A null intent shows a network error toast with a fixed detail message.
            if (data == null) {
                StringUtils.showToast(activity, getString(R.string.network_error_param, "No data returned"));
            } else {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                // A null result returns silently, with no toast or log.
                if (result == null){
                    return;
                }
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    // A success without an account only logs and does not show progress.
                    if (acct != null) {
                        tapatalkIdHelper.showProgress();
                        tapatalkIdHelper.onGoogleSignIn(acct);
                    } else {
                        Logger.log("track_account", "No google account selected");
                    }
                } else {
                    // The status code is turned into its name; a toast is shown only when that
                    // name is non-empty and does not start with "unknown", which the library
                    // returns for codes it does not know.
                    String errorMessage = CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
                    if (!StringUtils.isEmpty(errorMessage) && !errorMessage.startsWith("unknown")) {
                        StringUtils.showToast(activity, getString(R.string.network_error_param, errorMessage));
                    }
                }
            }
        } else {
            // All other request codes, for example the Facebook result, are handed to the helper.
            tapatalkIdHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side margin is read again from resources so that any value for the new configuration
        // is applied as left and right padding.
        int margin = (int) getResources().getDimension(R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(margin, 0, margin, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.layout_onboardingloginfragment,
                container, false);
        oauthLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        orLayout = rootView.findViewById(R.id.ob_login_or_layout);

        googleLoginLayout = rootView.findViewById(R.id.ob_oauth_google_layout);
        facebookLoginLayout = rootView.findViewById(R.id.ob_oauth_facebook_layout);
        loginButton = (Button) rootView.findViewById(R.id.ob_login_begin_button);
        usernameEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_username_et);
        passwordEditText = (AutoValidateEditText) rootView.findViewById(R.id.ob_login_password_et);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.ob_login_forget_password_tv);
        passwordToggleButton = (ImageView) rootView.findViewById(R.id.ob_login_password_btn);
        policyText = (TextView) rootView.findViewById(R.id.ob_login_policy_text);

        // The forgot-password link is made visible regardless of how the layout sets it.
        forgetPasswordText.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.ob_login_or_tv)).setText(R.string.onboarding_or);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // When a background bitmap was loaded, the root view's background is cleared and the
        // reference dropped; any exception during this is ignored.
        if (backgroundBitmap != null) {
            try {
                rootView.setBackgroundDrawable(null);
                backgroundBitmap = null;
            } catch (Exception e) {
            }
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity may not yet be assigned here, so it is fetched before its action bar is
        // used.
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
        // The action bar is hidden on every change in hidden state, whether the fragment is being
        // shown or hidden.
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null)
            ab.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button pops this fragment through the host activity instead of using
        // the default handling.
        if (android.R.id.home == item.getItemId()) {
            activity.popFragment();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden on every pause, using the password field as the window token
        // source.
        KeyboardUtils.hideKeyboard(activity, passwordEditText);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The client is disconnected only when it exists and is connected.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }
}
