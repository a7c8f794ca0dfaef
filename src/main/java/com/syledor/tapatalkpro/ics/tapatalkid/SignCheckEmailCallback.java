package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.search.EmailCheckCallback;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.Logger;
import com.syledor.tools.net.net.IntentExtras;
import com.tapatalk.fiatforumcom.R;

/**
 * Receives the result of the email existence check. It keeps the sign-in data so the chosen branch
 * can continue without asking the owner again.
 */
final class SignCheckEmailCallback implements EmailCheckCallback {
    final String token;
    final String email;
    final TapatalkIdSignHelper.TIDSignActionType actionType;
    final String username;
    final String avatarUrl;
    final TapatalkIdSignUtil owner;

    SignCheckEmailCallback(TapatalkIdSignUtil owner,
                           String token, String email, TapatalkIdSignHelper.TIDSignActionType actionType,
                           String username, String avatarUrl) {
        this.owner = owner;
        this.token = token;
        this.email = email;
        this.actionType = actionType;
        this.username = username;
        this.avatarUrl = avatarUrl;
    }

    /**
     * existTapatalkId is null when the check failed, true when the email has an account and false
     * when it does not; usernameTaken says the proposed username is taken, and suggestedName is
     * the server's free alternative. Nothing happens if the activity is gone or finishing.
     */
    @Override
    public void onResult(Boolean existTapatalkId, boolean usernameTaken,
                         String description, String suggestedName) {
        Logger.info("track_account", "SignUtil - CheckEmail - Callback");
        Activity activity = owner.activityRef.get();
        if (activity == null) return;
        if (activity.isFinishing()) return;
        // Null means the check itself failed, so a network error is shown and the flow ends.
        if (null == existTapatalkId) {
            String error = activity.getString(R.string.network_error_param, "CheckEmailExist");
            StringUtils.showToast(activity, error);
            owner.hideProgress();
            return;
        }
        // In connecting mode the result either goes to OAuth sign-in or is rejected; the avatar
        // registration screen is never opened.
        if (owner.connecting) {
            boolean isMatched = false;//judge if the account bind with same email address

            /**
             * If the email already has a Tapatalk ID, the current session is required,
             * otherwise the join is rejected.
             */
            if (existTapatalkId) {
                // The signed-in account must be the one that holds this email.
                if (UserSession.getInstance().isLoggedIn() && email.equalsIgnoreCase(UserSession.getInstance().getEmail()))
                    isMatched = true;
            } else
                isMatched = true;

            if (!isMatched) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.joinforum_different_email_error);
                builder.setPositiveButton(R.string.ok, null);
                builder.show();
                owner.hideProgress();
                return;
            }

            TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(TapatalkApp.getInstance());
            SignHelperCallback callback = new SignHelperCallback(owner);
            tapatalkIdSignHelper.startOAuthSignIn(token, email, actionType,
                    null, null,
                    false, callback);
            return;
        }

        if (existTapatalkId) {
            Logger.info("track_account", "SignUtil - CheckEmail - Has result, try login");
            TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(TapatalkApp.getInstance());
            SignHelperCallback callback = new SignHelperCallback(owner);
            tapatalkIdSignHelper.startOAuthSignIn(token, email, actionType,
                    null, null,
                    false, callback);
        } else {
            Logger.info("track_account", "SignUtil - CheckEmail - No result, try register");
            // A taken username is replaced by the server's suggestion when it gave one. Otherwise
            // the local part taken from the email stays.
            String usernameTmp = usernameTaken && !StringUtils.isEmpty(suggestedName) ? suggestedName : username;
            Activity uAvatarSignActivity = owner.activityRef.get();
            if (uAvatarSignActivity == null) return;
            IntentExtras extras = new IntentExtras(uAvatarSignActivity.getIntent());
            // Progress is hidden before handing off to the avatar screen, which carries on the
            // registration.
            owner.hideProgress();
            Intent intent = new Intent(uAvatarSignActivity, ObUploadAvatarActivity.class);
            // A flag in the current activity's intent decides whether the avatar screen runs as
            // onboarding or as a profile save.
            if (extras.getBoolean("tag_bool_is_save_profile")) {
                intent.putExtra("is_onboarding_theme", false);
                intent.putExtra("intent_bool_is_save_profile", true);
            } else {
                intent.putExtra("is_onboarding_theme", true);
            }
            intent.putExtra("action_type", actionType);
            intent.putExtra("token", token);
            intent.putExtra("email", email);
            intent.putExtra("username", usernameTmp);
            intent.putExtra("avatar_url", avatarUrl);
            uAvatarSignActivity.startActivity(intent);
        }
    }
}
