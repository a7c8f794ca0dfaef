/*
 * Runs third-party sign-in for one activity held by a weak reference. Facebook login is started
 * for result with request code 100, and the host must pass its onActivityResult through so
 * handleFacebookIntent can read the returned email, token and avatar; Google sign-in arrives
 * complete in onGoogleSignIn. Both paths take the part of the email before "@" as the proposed
 * username and go through checkEmailAndSignIn, whose SignCheckEmailCallback reads connecting,
 * activityRef and hideProgress on this object. Progress uses the host's own methods when it is an
 * ObJoinActivity, otherwise a dialog owned here.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.search.EmailChecker;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.LoadingDialogHelper;
import com.syledor.tools.Logger;
import com.tapatalk.fiatforumcom.R;

import java.lang.ref.WeakReference;

public final class TapatalkIdSignUtil {
    /**
     * Read by SignCheckEmailCallback: when true, an email that already has an account is accepted
     * only if it equals the signed-in session's email, ignoring case, and a new email signs in at
     * once instead of opening the avatar screen.
     */
    boolean connecting = false;
    /**
     * Weak so this helper does not keep a finished activity alive; each method fetches it and
     * stops, or skips its UI part, when it is null.
     */
    WeakReference<Activity> activityRef;
    SignInListener listener;
    private ProgressDialog progressDialog;

    ///////////////////////
    //Facebook Login Block
    public void startFacebookLogin(@Nullable Fragment fragment) {
        Intent fbIntent = new Intent();
        Activity activity = activityRef.get();
        if (null == activity) return;
        fbIntent.setClass(activity, FacebookLoginActivity.class);
        // The result returns to the activity, not to the fragment argument, and request code 100
        // must match the check in onActivityResult.
        activity.startActivityForResult(fbIntent, 100);
        LoadingDialogHelper.show(TapatalkApp.getInstance());
    }

    private void handleFacebookIntent(Intent fbIntent) {
        String email = fbIntent.getStringExtra("email");
        if (StringUtils.isEmpty(email)) {
            hideProgress();
            Activity activity = activityRef.get();
            if (activity == null) return;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.email_required)
                    .setMessage(R.string.email_required_tip)
                    .setNegativeButton(R.string.ok, null)
                    .show();
            return;
        }
        String fbToken = fbIntent.getStringExtra("token");
        // The local part becomes the proposed username, e.g. "name@host" gives "name"; without an
        // "@" the whole email is used.
        String username = email.contains("@") ? email.substring(0, email.indexOf("@")) : email;
        String fbData = fbIntent.getStringExtra("data");
        String fbId = fbIntent.getStringExtra("id");
        String avatarUrl = fbIntent.getStringExtra("avatar");
        checkEmailAndSignIn(fbToken, email, username, avatarUrl, TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT);
    }

    /**
     * Returns without any callback when the email is empty or the activity is gone; otherwise the
     * callback carries every sign-in value so the result can lead to either sign-in or
     * registration.
     */
    private void checkEmailAndSignIn(String fbToken, String email, String username, String avatarUrl, TapatalkIdSignHelper.TIDSignActionType tidSignActionType) {
        Logger.info("track_account", "SignUtil - CheckEmail - Start");
        if (StringUtils.isEmpty(email)) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        EmailChecker emailChecker = new EmailChecker(activity);
        SignCheckEmailCallback callback = new SignCheckEmailCallback(this,
                fbToken, email, tidSignActionType, username, avatarUrl);
        emailChecker.checkEmailExists(email, username, callback);
    }

    public final void clearListener() {
        listener = null;
    }

    public final void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Other request codes are ignored, so the host may forward all its results here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.info("track_account", "SignUtil - OnFacebookBack - OK");
                // Progress is shown before the asynchronous email check; the callback hides it
                // again on its failure paths.
                showProgress();
                handleFacebookIntent(data);
            } else {
                Logger.error("track_account", "SignUtil - OnFacebookBack - Err " + resultCode);
                StringUtils.log("OnFacebookBack with error code : " + resultCode);
                hideProgress();
                Toast.makeText(TapatalkApp.getInstance(), TapatalkApp.getInstance().getResources().getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    ////////////////////////////
    //Google Login
    public final void onGoogleSignIn(GoogleSignInAccount account) {
        // A null email becomes empty, which makes checkEmailAndSignIn return at once, so nothing
        // further happens.
        String email = account.getEmail() == null ? "" : account.getEmail();
        String username = email.contains("@") ? email.substring(0, email.indexOf("@")) : email;
        // A missing photo URL gives no avatar URL.
        String avatarUrl = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
        // The Google ID token goes where the Facebook path passes its token.
        checkEmailAndSignIn(account.getIdToken(), email, username, avatarUrl, TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT);
    }

    /////////////////
    //Listener
    public final void setListener(SignInListener listener) {
        this.listener = listener;
    }

    //////////////////
    // Others
    public TapatalkIdSignUtil(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Does nothing when the activity is gone or finishing or the dialog is already showing; the
     * dialog is built once and reused, and any exception while showing it is dropped.
     */
    public final void showProgress() {
        try {
            Activity activity = activityRef.get();
            if (null == activity) return;
            if (activity.isFinishing()) return;
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).showProgress();
                return;
            }
            if (null != progressDialog && progressDialog.isShowing()) return;
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
            }

            // Checked again right before show so no dialog opens over a finishing activity.
            if (activity.isFinishing()) return;
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * For an ObJoinActivity only its hideProgress2 runs; when the activity is gone the dialog
     * owned here is still dismissed, with dismiss errors dropped.
     */
    public final void hideProgress() {
        Activity activity = activityRef.get();
        if (null != activity) {
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).hideProgress2();
                return;
            }
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * show, dismiss and dismissProgress are aliases for showProgress and hideProgress.
     */
    public final void show() { showProgress(); }

    public final void dismiss() { hideProgress(); }

    public final void dismissProgress() { hideProgress(); }
}
