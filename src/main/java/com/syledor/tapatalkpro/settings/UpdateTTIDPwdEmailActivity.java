/*
 * One screen sets or changes the account password, or edits its email, depending on the int
 * "view_type" extra that start puts in the intent. onCreate shows only the input rows that mode
 * needs. It also reads the session's sign-in type to fill loginType and token from the Facebook
 * access token or the last Google account. The save button validates the input and turns it into
 * an AccountUpdateManager Observable. submitRequest runs that Observable off the main thread
 * behind a progress dialog, shows the outcome, and on success finishes, handing RESULT_OK back in
 * the two password modes.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.action.AccountUpdateManager;
import com.syledor.tapatalkpro.action.AccountUpdateResult;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.util.tk.KeyboardUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.fiatforumcom.R;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateTTIDPwdEmailActivity extends BaseActivity {

    /**
     * Mode values carried in the "view_type" extra: 1 sets a new password without the old one, 2
     * changes it using the old one, 3 edits the email.
     */
    private static final int VIEW_TYPE_UPDATE_PASSWORD = 1;
    private static final int VIEW_TYPE_CHANGE_PASSWORD = 2;
    private static final int VIEW_TYPE_UPDATE_EMAIL = 3;

    /**
     * Password modes are started for a result with request code 10001 so the caller can receive
     * the RESULT_OK set in submitRequest; the email mode is started plainly and returns nothing.
     */
    public static void start(Activity activity, int viewType) {
        Intent intent = new Intent(activity, UpdateTTIDPwdEmailActivity.class);
        intent.putExtra("view_type", viewType);
        if (viewType == VIEW_TYPE_UPDATE_PASSWORD || viewType == VIEW_TYPE_CHANGE_PASSWORD) {
            activity.startActivityForResult(intent, 10001);
        }
        else {
            activity.startActivity(intent);
        }
        StringUtils.afterStartActivity(activity);
    }

    /**
     * Same as start; both names lead to the same launch.
     */
    public static void launch(Activity activity, int viewType) {
        start(activity, viewType);
    }

    UpdateTTIDPwdEmailActivity activity;
    int viewType;
    private View layoutOldPassword;
    private View layoutNewPassword;
    private View layoutConfirmPassword;
    private View layoutEmail;
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;
    EditText etEmail;
    private View saveButton;
    ProgressDialog updateProgressDialog;
    AccessToken accessToken;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * These start empty and are only filled at the end of onCreate for a Facebook or Google
     * sign-in; they are used only by the set-password request for mode 1.
     */
    String token = "";
    String loginType = "";
    String currentEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated so the inflated views use it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_change_pw_email);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to mode 2; with no intent viewType stays 0, no row branch
            // matches and the save switch has no case for it.
            viewType = intent.getIntExtra("view_type", VIEW_TYPE_CHANGE_PASSWORD);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(viewType == VIEW_TYPE_UPDATE_EMAIL ?
                    R.string.email : R.string.password);
        }
        layoutOldPassword = findViewById(R.id.layout_old_password);
        layoutNewPassword = findViewById(R.id.layout_new_password);
        layoutConfirmPassword = findViewById(R.id.layout_confirm_password);
        layoutEmail = findViewById(R.id.layout_email);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etEmail = (EditText) findViewById(R.id.et_email);
        saveButton = findViewById(R.id.tv_save);
        // Mode 1 hides the old-password row, mode 2 shows all three password rows, and mode 3
        // shows only the email row.
        if (viewType == VIEW_TYPE_UPDATE_PASSWORD) {
            layoutOldPassword.setVisibility(View.GONE);
            layoutNewPassword.setVisibility(View.VISIBLE);
            layoutConfirmPassword.setVisibility(View.VISIBLE);
            layoutEmail.setVisibility(View.GONE);
        }
        else if (viewType == VIEW_TYPE_CHANGE_PASSWORD) {
            layoutOldPassword.setVisibility(View.VISIBLE);
            layoutNewPassword.setVisibility(View.VISIBLE);
            layoutConfirmPassword.setVisibility(View.VISIBLE);
            layoutEmail.setVisibility(View.GONE);
        }
        else if (viewType == VIEW_TYPE_UPDATE_EMAIL) {
            layoutOldPassword.setVisibility(View.GONE);
            layoutNewPassword.setVisibility(View.GONE);
            layoutConfirmPassword.setVisibility(View.GONE);
            layoutEmail.setVisibility(View.VISIBLE);
            UserSession userSession = UserSession.getInstance();
            // The field is prefilled from the session, the same value the save handler compares
            // against to reject an unchanged email.
            etEmail.setText(userSession.getEmail());
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so the toasts and progress dialog that follow are
                // not covered.
                KeyboardUtils.hideKeyboard(activity);
                switch (viewType) {
                    case VIEW_TYPE_UPDATE_PASSWORD:
                    case VIEW_TYPE_CHANGE_PASSWORD:
                        // Without an old password the password is set through the connected social account
                        boolean desetoryOrigin = viewType == VIEW_TYPE_UPDATE_PASSWORD;
                        // Values are trimmed, so input of only spaces counts as empty and
                        // surrounding spaces are never sent.
                        String oldPw = etOldPassword.getText().toString().trim();
                        String newPw = etNewPassword.getText().toString().trim();
                        String confirmPw = etConfirmPassword.getText().toString().trim();
                        // The old password is required only in mode 2; the break here leaves the
                        // switch without sending anything.
                        if (StringUtils.isEmpty(newPw) || StringUtils.isEmpty(confirmPw) ||
                                (!desetoryOrigin && StringUtils.isEmpty(oldPw))) {
                            StringUtils.showToast(activity,
                                    R.string.tapatalkid_confirmpassword_empty);
                            break;
                        }
                        else if (!confirmPw.equals(newPw)) {
                            StringUtils.showToast(activity,
                                    R.string.confirm_password_error);
                        } else if (newPw.length() <= 5 || confirmPw.length() <= 5) {
                            StringUtils.showToast(activity,
                                    R.string.tapatalkid_password_length);
                        } else if (!newPw.equals(confirmPw)) {
                            StringUtils.showToast(activity,
                                    R.string.tapatalkid_passwordandconfirm);
                        } else {
                            AccountUpdateManager accountUpdateManager = new AccountUpdateManager(activity);
                            // Mode 1 sends the new password together with the loginType, token and
                            // currentEmail gathered in onCreate; mode 2 sends the old and new
                            // passwords.
                            if (desetoryOrigin) {
                                submitRequest(accountUpdateManager.setPasswordForOauth(
                                        newPw, loginType, token, currentEmail));
                            } else {
                                submitRequest(accountUpdateManager.changePassword(
                                        oldPw, newPw));
                            }
                        }
                        break;
                    case VIEW_TYPE_UPDATE_EMAIL:
                        String email = etEmail.getText().toString().trim();
                        if (StringUtils.isEmpty(email)) {
                            StringUtils.showToast(activity,
                                    activity.getString(R.string.tapatalkid_username_empty));
                        } else {
                            UserSession userSession = UserSession.getInstance();
                            // The comparison is an exact, case-sensitive String.equals, and it
                            // runs before the format check.
                            if (email.equals(userSession.getEmail())) {
                                StringUtils.showToast(activity,
                                        activity.getString(R.string.email_same_error));
                            } else if (!StringUtils.isValidEmail(email)) {
                                StringUtils.showToast(activity,
                                        activity.getString(R.string.tapatalkid_username_format));
                            } else {
                                submitRequest(new AccountUpdateManager(activity).updateEmail(email));
                            }
                        }
                        break;
                }

            }
        });
        // One dialog is built here and reused by every submitRequest call.
        updateProgressDialog = new ProgressDialog(activity);
        updateProgressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        // For Facebook, the tracker keeps the accessToken field current, but the token string is
        // read only once here; for Google, the token is the id token of the last signed-in
        // account, or empty if there is none.
        TapatalkIdSignHelper.TIDSignActionType type = UserSession.getInstance().getSignActionType();
        currentEmail = UserSession.getInstance().getEmail();
        if (type == TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT) {
            loginType = "facebook";
            callbackManager = CallbackManager.Factory.create();
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    accessToken = currentAccessToken;
                }
            };
            accessToken = AccessToken.getCurrentAccessToken();
            token = accessToken == null ? "" : accessToken.getToken();
        } else if (type == TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT) {
            loginType = "google";
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            token = account == null ? "" : account.getIdToken();
        }
    }

    /**
     * The request runs on the io scheduler and its result is delivered on the main thread. The
     * base activity's lifecycle transformer ties the subscription to this screen. The dialog is
     * dismissed in both onNext and onError; onCompleted does nothing.
     */
    private void submitRequest(Observable<AccountUpdateResult> observable){
        updateProgressDialog.show();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<AccountUpdateResult>bindToLifecycle())
                .subscribe(new Observer<AccountUpdateResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateProgressDialog.dismiss();
                        StringUtils.showToast(activity, activity.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(AccountUpdateResult result) {
                        updateProgressDialog.dismiss();
                        // An errorCode of 1140 is shown as the old-password error text; any other
                        // result shows the server's message, whether or not the update succeeded.
                        StringUtils.showToast(activity,
                                result.errorCode == 1140 ?
                                        activity.getString(R.string.old_password_error) : result.message);
                        // On failure the screen stays open with its input, so the user can correct
                        // it and save again.
                        if (result.success) {
                            if (viewType == VIEW_TYPE_UPDATE_PASSWORD || viewType == VIEW_TYPE_CHANGE_PASSWORD) {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager exists only for a Facebook sign-in; results are forwarded so the
        // Facebook SDK can handle its own requests.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker exists only for a Facebook sign-in and is stopped so it no longer updates
        // accessToken after the screen is gone.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }
}
