/*
 * Runs the Facebook login flow and hands the user's profile back to the calling activity as its
 * result. On start it reuses a current token that has permissions; otherwise it clicks a
 * LoginButton that is never added to the layout. The SDK's answer comes back through
 * onActivityResult into the CallbackManager and then to the registered callback. With a token,
 * requestUserInfo sends a Graph "me" request and packs the token, email, name, id, avatar URL and
 * raw JSON into the result Intent. When the email is missing, the user gets one retry that asks
 * for the email permission, tracked by emailRequested.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.JsonReader;
import com.tapatalk.fiatforumcom.R;

import org.json.JSONObject;

import java.util.Arrays;

public class FacebookLoginActivity extends Activity {
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private ProgressDialog progressDialog;
    /**
     * Set from the SDK's current token at start and again after each successful login;
     * requestUserInfo takes its token as an argument instead of reading this field.
     */
    AccessToken accessToken;
    /**
     * Becomes true once the user accepts the retry for the email permission, so a second response
     * without an email shows the final dialog instead of another retry.
     */
    boolean emailRequested = false;
    /**
     * Shows a spinner, then fetches the profile for the given token in the background. Every
     * outcome is handled in the Graph callback, which dismisses the spinner before anything else.
     */
    final void requestUserInfo(AccessToken token) {
        // The dialog is created once and reused on the retry pass, so a second call only shows it
        // again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.facebook_progress_dialog_style);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) progressDialog.show();
        // The token string is captured in a final local because the anonymous callback needs it
        // for the result Intent.
        final String tokenString = token.getToken();
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    public void onCompleted(final JSONObject object, GraphResponse response) {
                        dismissProgress();
                        try {
                            JsonReader reader = new JsonReader(object);
                            String email = reader.getString("email", "");
                            String data = object.toString();
                            String name = reader.getString("name", "");
                            String facebookId = reader.getString("id", "");
                            String photoUrl = reader.getJsonObject("picture").optJSONObject("data").optString("url");
                            boolean isSilhouette = reader.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette", false);
                            // A default silhouette picture is reported as an empty avatar rather
                            // than as its URL.
                            if (isSilhouette) {
                                photoUrl = "";
                            }

                            Intent intent = new Intent();
                            intent.putExtra("token", tokenString);
                            intent.putExtra("email", email);
                            intent.putExtra("name", name);
                            intent.putExtra("data", data);
                            intent.putExtra("id", facebookId);
                            intent.putExtra("avatar", photoUrl);
                            // The result is set before the email check, so it stays RESULT_OK even
                            // when a dialog button or a later cancel finishes the activity without
                            // an email.
                            setResult(RESULT_OK, intent);
                            if (email != null && !email.equals("")) {
                                FacebookLoginActivity.this.finish();
                            } else {
                                if (!emailRequested) {
                                    new AlertDialog.Builder(new ContextThemeWrapper(FacebookLoginActivity.this, R.style.TkLightStyle))
                                            .setTitle(R.string.opps)
                                            .setMessage(getString(R.string.facebook_require_email))
                                            .setPositiveButton(getString(R.string.try_again),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            emailRequested = true;
                                                            // Asks for the email permission again. The outcome
                                                            // returns through onActivityResult to the callback
                                                            // registered in onCreate, so requestUserInfo runs a
                                                            // second time with emailRequested now true.
                                                            LoginManager.getInstance().logInWithReadPermissions(FacebookLoginActivity.this, Arrays.asList("email"));
                                                        }
                                                    }).setNegativeButton(getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    FacebookLoginActivity.this.finish();
                                                }
                                            }
                                    ).create().show();
                                } else {
                                    new AlertDialog.Builder(new ContextThemeWrapper(FacebookLoginActivity.this, R.style.TkLightStyle))
                                            .setTitle(R.string.aargh)
                                            .setMessage(getString(R.string.use_email_login))
                                            .setPositiveButton(getString(R.string.post_countdown_ok),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            FacebookLoginActivity.this.finish();
                                                        }
                                                    }
                                            ).create().show();
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Fields requested from the Graph API. Birthday gets no extra of its own and reaches the
        // caller only inside the raw data JSON.
        parameters.putString("fields", "id,name,email,birthday,picture.type(large)");
        request.setParameters(parameters);
        // The request runs in the background and its callback is delivered later, so the spinner
        // stays up until then.
        request.executeAsync();
    }

    /**
     * Does nothing when no dialog was ever created, and ignores any exception thrown by dismiss.
     */
    public final void dismissProgress() {
        if (progressDialog == null) return;

        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result never reaches the callback registered on
        // loginButton, so neither onSuccess nor the retry path would run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StringUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_oauth_lay);
        callbackManager = CallbackManager.Factory.create();
        // The button only carries the read permissions and the callback, and it is clicked in code
        // further down.
        loginButton = new LoginButton(this);
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Finishing without setResult leaves the default RESULT_CANCELED on the first
                // pass; after a retry, the RESULT_OK set earlier remains.
                FacebookLoginActivity.this.finish();
            }

            @Override
            public void onError(FacebookException exception) {
                FacebookLoginActivity.this.finish();
            }
        });
        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };
        // The permissions must be set before performClick, because the click starts login with the
        // button's current read permissions.
        loginButton.setReadPermissions("email", "public_profile");
        accessToken = AccessToken.getCurrentAccessToken();
        // A token with no granted permissions counts as logged out, so login runs again instead of
        // querying with it.
        boolean isLoggedIn = accessToken != null && !accessToken.getPermissions().isEmpty();
        if (!isLoggedIn) {
            loginButton.performClick();
        } else {
            requestUserInfo(accessToken);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returning false leaves the key event unconsumed after finish has been requested.
        return false;
    }
}
