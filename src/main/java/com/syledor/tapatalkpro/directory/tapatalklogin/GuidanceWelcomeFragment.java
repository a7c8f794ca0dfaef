package com.syledor.tapatalkpro.directory.tapatalklogin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.ics.tapatalkid.SignInListener;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignUtil;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tapatalkpro.ui.base.BaseLifecycleFragment;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.tracking.TapatalkTracker;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

/**
 * Final onboarding screen that offers Facebook or Google sign-in, or a way to skip. dataFrom
 * decides the subtitle and what skipping does.
 */
public final class GuidanceWelcomeFragment extends BaseLifecycleFragment {
    private String obType;
    BaseActivity activity;
    View welcomeBg;
    private TextView loginTextView;
    private View facebookLayout;
    private View googleLayout;
    GoogleApiClient googleApiClient;
    private TextView titleText;
    private TextView subtitleText;
    TapatalkIdSignUtil loginHelper;
    String dataFrom;

    /**
     * Builds the Google client with email and an ID token for the web client id. Any failure
     * leaves googleApiClient null, which the sign-in click must tolerate.
     */
    private void initGoogleClient() {
        try {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
            String webclientid = activity.getString(R.string.default_web_client_id);
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(webclientid)
                    .build();
            builder.addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions);
            googleApiClient = builder.build();
            googleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        TapatalkTracker.getInstance().trackSimpleEvent("ob_result_viewed");

        // Missing arguments default to "end_ob" and "data_from_ob", and those defaults are what
        // the skip branch checks for.
        obType = getArguments().getString("type", "end_ob");
        dataFrom = getArguments().getString("key_data_from", "data_from_ob");
        titleText.setText(obType.equals("30_days") ? R.string.setup_your_profile
                : R.string.almost_there);

        initGoogleClient();
        loginHelper = new TapatalkIdSignUtil(activity);
        loginHelper.setListener(new SignInListener() {
            @Override
            public void onSignResult(boolean success, JsonResponse error) {
                // Progress is hidden on every result. Only success hides the keyboard and ends
                // account entry.
                loginHelper.hideProgress();
                if (success) {
                    KeyboardUtils.hideKeyboard(activity, welcomeBg);
                    TapatalkIdSignHelper.finishAccountEntry(activity, false);
                }
            }
        });

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setToolbar(activity.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        if (Build.VERSION.SDK_INT < 21) {
            welcomeBg.setBackgroundResource(R.color.text_blue_14B6DA);
        } else {
            welcomeBg.setBackgroundResource(R.drawable.welcome_bg1);
        }

        loginTextView.setText(R.string.compose_not_now);
        loginTextView.setTextColor(getResources().getColor(R.color.white_f8f8f8));
        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping from onboarding goes on to sign-in, while every other entry point just
                // closes the screen.
                if ("data_from_ob".equals(dataFrom)) {
                    TapatalkTracker.getInstance().trackSimpleEvent("ob_result_skip");
                    TapatalkIdSignHelper.startSignIn(activity);
                } else {
                    activity.finish();
                }
            }
        });

        int tipStringId;
        // The switch needs dataFrom to be non-null. The default value set above guarantees this
        // unless a caller stores an explicit null.
        switch (dataFrom) {
            case "data_from_chat":
                tipStringId = R.string.chat_save_profile_dialog_message;
                break;
            case "data_from_upload_attch":
                tipStringId = R.string.topic_upload_attachment_save_profile_dialog_message;
                break;
            case "data_from_upload_photo":
                tipStringId = R.string.topic_upload_image_save_profile_dialog_message;
                break;
            case "data_from_post_to_tapatalk":
                tipStringId = R.string.to_post;
                break;
            default:
                tipStringId = R.string.ob_end_login_subtitle;
                break;
        }
        subtitleText.setText(tipStringId);

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapatalkTracker.getInstance().trackSimpleEvent("ob_result_fb");
                loginHelper.startFacebookLogin((Fragment) null);
            }
        });
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean servicesConnected = ChatManager.getInstance().checkGooglePlayServices(activity, true);
                if (servicesConnected) {
                    TapatalkTracker.getInstance().trackSimpleEvent("ob_result_google");
                    // The intent is obtained before the reconnect so the picker shows again,
                    // instead of silently reusing the last account.
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                    if (googleApiClient != null && googleApiClient.isConnected()) {
                        googleApiClient.clearDefaultAccountAndReconnect();
                    }
                    // The request is started on the activity with 4097, so the result must be
                    // forwarded here for the branch below to run.
                    activity.startActivityForResult(signInIntent, 4097);
                    if (UserSession.getInstance().isLoggedIn()) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("AccountType", "Google");
                        TapatalkTracker.getInstance().logEventWithMap("Bound TTID View : Log In", map);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every code except 4097 belongs to the sign-in helper, which covers the Facebook flow.
        if (requestCode != 4097) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (data == null) {
            StringUtils.showToast(activity, getString(R.string.network_error_param, "No data returned"));
            return;
        }

        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result != null) {
            if (!result.isSuccess()) {
                String error = CommonStatusCodes.getStatusCodeString(result.getStatus().getStatusCode());
                // Status strings starting with "unknown" are not shown to the user, and neither
                // are empty ones.
                if (!StringUtils.isEmpty(error) && !error.startsWith("unknown")) {
                    StringUtils.showToast(activity, getString(R.string.network_error_param, error));
                }
            } else {
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    loginHelper.showProgress();
                    loginHelper.onGoogleSignIn(account);
                } else
                    Logger.info("track_account", "No google account selected");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guidance_welcome, container, false);
        welcomeBg = rootView.findViewById(R.id.ob_welcome_bg);
        loginTextView = (TextView) rootView.findViewById(R.id.ob_welcome_login_tv);
        facebookLayout = rootView.findViewById(R.id.ob_oauth_facebook_layout);
        googleLayout = rootView.findViewById(R.id.ob_oauth_google_layout);
        subtitleText = (TextView) rootView.findViewById(R.id.ob_welcome_subtitle_tv);
        titleText = (TextView) rootView.findViewById(R.id.ob_welcome_title_tv);

        View skipLayoutButton = rootView.findViewById(R.id.ob_welcome_skip);
        View policyLayout = rootView.findViewById(R.id.ob_welcome_policy_text);
        View startLayout = rootView.findViewById(R.id.ob_welcome_start_lay);
        View loginLayout = rootView.findViewById(R.id.ob_login_oauth_layout);
        // The layout is shared with another welcome screen. Here only the OAuth buttons are kept,
        // and the policy text stays invisible so it still takes up space.
        skipLayoutButton.setVisibility(View.GONE);
        policyLayout.setVisibility(View.INVISIBLE);
        startLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
        facebookLayout.setVisibility(View.VISIBLE);
        googleLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.almost_there);
        subtitleText.setText(R.string.ob_end_login_subtitle);
        return rootView;
    }
}
