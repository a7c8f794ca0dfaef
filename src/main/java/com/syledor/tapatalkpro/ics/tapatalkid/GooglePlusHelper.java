/*
 * Connects a Play services API client for the Plus API, reads the signed-in account name and
 * current person, and on success fetches an OAuth token on a background thread. When no current
 * person is available, the client is rebuilt once with profile and email scopes and reconnected,
 * so onConnected runs a second time. Connection failures go through the weakly held activity,
 * either as a resolution flow or an error dialog. The resolvingError flag stops repeated handling,
 * and the stopped flag makes both callbacks return at once. The callbacks expect activityRef and
 * apiClient to be set before they run.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.Context;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;

import java.lang.ref.WeakReference;

public final class GooglePlusHelper
implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Held weakly so the helper does not keep a finished activity alive; get() can return null,
     * which is checked before the activity is used.
     */
    WeakReference<FragmentActivity> activityRef;
    String accountName;
    Person currentPerson;
    /**
     * Set once a resolution or error dialog has started; while it is true, onConnectionFailed
     * returns without acting, so dialogs do not stack up.
     */
    boolean resolvingError=false;
    private boolean stopped;
    /**
     * Limits the scope rebuild to one per helper, so a person that stays null cannot cause an
     * endless disconnect and reconnect loop.
     */
    private boolean scopesRequested;
    private GoogleApiClient apiClient;
    GoogleAccountListener callback;
    /**
     * The "oauth2:" prefix followed by space-separated scopes is the scope-string form
     * GoogleAuthUtil.getToken accepts.
     */
    static final String OAUTH_SCOPES = "oauth2:" + Plus.SCOPE_PLUS_PROFILE
            + " https://www.googleapis.com/auth/plus.profile.emails.read";

    /**
     * Returns the Play services availability status. Any exception is printed and mapped to the
     * fixed value 9, so callers always get an int back.
     */
    public static int checkPlayServices(Context c) {
        try {
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable( c);
        } catch(Exception e) {
            e.printStackTrace();
            return 9;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (stopped)
            return;
        try{
            // Read first because the background token fetch uses accountName.
            accountName = Plus.AccountApi.getAccountName(apiClient);
            // With no current person, the client is rebuilt once with profile and email scopes and
            // connected again. This same callback runs again when that connection is made.
            if (Plus.PeopleApi.getCurrentPerson(apiClient)!=null) {
                currentPerson = Plus.PeopleApi.getCurrentPerson(apiClient);
                new AsyncTask<Void, Void, String>() {

                    // Gets a token for accountName, then invalidates it in the local cache so a
                    // later call fetches a new one; the string already obtained is still returned.
                    // A recoverable auth error starts its consent intent with request code 9001
                    // when the activity is alive and returns null. A fatal auth error returns
                    // null. Any other exception falls through and returns the initial empty
                    // string, so a transient failure ends as "" rather than null.
                    private String fetchToken() {
                        String token = "";
                        try {
                            // getToken blocks, which is why it runs only from doInBackground.
                            token = GoogleAuthUtil.getToken(TapatalkApp.getInstance(),
                                    accountName, OAUTH_SCOPES);
                            GoogleAuthUtil.invalidateToken(TapatalkApp.getInstance(), token);
                            return token;
                        } catch (UserRecoverableAuthException usrec) {
                            if (activityRef.get() != null) {
                                activityRef.get().startActivityForResult(
                                        usrec.getIntent(), 9001);
                            }
                            return null;
                        }catch (GoogleAuthException fatalException) {
                            return null;
                        }catch (Exception transientException) {
                        }
                        return token;
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        return fetchToken();
                    }

                    @Override
                    protected void onPostExecute(String token) {
                        // Logs only whether a token arrived, masked as "***", so the token never
                        // reaches the log.
                        Logger.info("track_account","GoogleApi - Token :"+(StringUtils.isEmpty(token) ? "empty" : "***"));
                        // Acts only with a non-empty token, a registered callback and a known
                        // person.
                        if (!StringUtils.isEmpty(token) && callback != null
                                && currentPerson!=null) {
                            GoogleAccountListener listener = callback;
                            Person person = currentPerson;
                            String name = accountName;
                        }
                    }
                }.execute();
            } else if (!scopesRequested) {
                // Set before the rebuild, so if the reconnected client still has no person, this
                // branch is not taken again.
                scopesRequested = true;
                if (null != apiClient) {
                    // The old client is disconnected and dropped first, so two live clients cannot
                    // both call back into this helper.
                    apiClient.disconnect();
                    apiClient = null;
                }
                GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(TapatalkApp.getInstance());
                apiBuilder.addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_PROFILE);
                apiBuilder.addScope(new Scope(
                        "https://www.googleapis.com/auth/plus.profile.emails.read"));
                apiClient=apiBuilder.build();
                // Connecting is asynchronous; the outcome returns through onConnected or
                // onConnectionFailed on this same object.
                apiClient.connect();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Both the resolution flow and the error dialog need the activity, so nothing is done once
        // it is gone.
        if (activityRef.get() == null)
            return;

        if (stopped) {
            return;
        }

        if (resolvingError) {
            // Already attempting to resolve an error.
            return;
        } else if (result.hasResolution()) {
            try {
                resolvingError = true;
                // The resolution UI is started on the activity with request code 9003, and its
                // result goes to that activity.
                result.startResolutionForResult(activityRef.get(), 9003);
                return;
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, a direct reconnect is tried;
                // resolvingError stays true, so later failures are ignored.
                apiClient.connect();
            }
        } else {
            // Error can't be fixed, show dialog
            int errorCode = result.getErrorCode();
            if (activityRef.get() != null) {
                // The error code reaches the dialog through the "dialog_error" argument.
                ErrorDialogFragment dialog = new ErrorDialogFragment(this);
                Bundle args = new Bundle();
                args.putInt("dialog_error", errorCode);
                dialog.setArguments(args);
                dialog.show(activityRef.get().getSupportFragmentManager(), "errordialog");
            }

            // Also set after an unresolvable error, so later failures do not open more dialogs.
            resolvingError = true;
        }
    }

}
