/*
 * Shows the consent prompt that is due when showPendingDialogs is called. A newer privacy policy
 * takes priority; otherwise, when ads are enabled, GDPR consent state is read from preferences and
 * the user session and handed to AdConsentManager, with a dialog when consent is pending. Both
 * dialogs are built lazily into one shared field and reused on later calls.
 */
package com.syledor.tapatalkpro.policy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.syledor.tapatalkpro.ads.AdConsentManager;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.tapatalk.fiatforumcom.R;

public final class GdprDialogHelper {
    Context context;
    /**
     * Holds whichever dialog is built first; both show methods reuse it and it is never cleared.
     */
    private AlertDialog dialog;

    public GdprDialogHelper(Context context) {
        this.context = context;
    }

    public final void showPendingDialogs() {
        // A newer privacy policy is handled first, and the GDPR branch runs only on a call where
        // no policy update is pending.
        boolean pending = hasUpdatePrivacyPolicy();
        if (pending) {
            showUpdatePrivacyPolicyDialog();
        } else {
            if (AdConsentManager.isAdsEnabled()) {
                // With no gdpr entry stored yet, -1 is recorded as unknown consent and passed on,
                // and no dialog is shown on this call.
                if (!PreferenceUtil.getPreferences(context).contains("gdpr")) {
                    int unknown = -1;
                    UserSession.getInstance().putInt("gdpr", unknown);
                    AdConsentManager.setGdprConsent(context, unknown);
                    return;
                }

                if (UserSession.getInstance().isGdprPending()) {
                    // When StringUtils says the dialog should not be shown, consent 1 is sent with
                    // false, the same values the OK button sends.
                    if (!StringUtils.shouldShowGdprDialog(context)) {
                        AdConsentManager.sendGdprConsent(context, 1, false);
                        return;
                    }
                    showGdprDialog();
                } else {
                    // With no consent pending, the consent already held in the session is applied
                    // again.
                    AdConsentManager.setGdprConsent(context, UserSession.getInstance().getGdprConsent());
                }
            }
        }
    }

    private void showGdprDialog() {
        if (dialog == null) {
            // The dialog is not cancelable, so back or outside touches cannot close it; only a
            // button choice does.
            dialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.system_message))
                    .setMessage(R.string.ads_gdpr_content)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // OK sends consent 1 with false.
                            AdConsentManager.sendGdprConsent(context, 1, false);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.manage_settings, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Manage settings sends consent 1 with true.
                            AdConsentManager.sendGdprConsent(context, 1, true);
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        // The isShowing check stops a second show of an already visible dialog when
        // showPendingDialogs runs again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showUpdatePrivacyPolicyDialog() {
        if (dialog == null) {
            // The formatted string gets an anchor to the privacy policy page, which Html.fromHtml
            // turns into a link span.
            String text = context.getString(R.string.privacy_policy_update_desc, "<a href=https://www.forumapp.example/privacy_policy?from=app>" + context.getString(R.string.settings_policy) + "</a>");
            Spanned html = Html.fromHtml(text);
            dialog = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.privacy_policy_update))
                    .setMessage(html)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Saving the config's version makes hasUpdatePrivacyPolicy false next
                            // time. Example: config 3 and stored 2 show the notice; after OK the
                            // stored value is 3 and 3 > 3 fails.
                            PreferenceUtil.setPrivacyPolicyVersion(context, FunctionConfig.getFunctionConfig(context).getPpVersion());
                        }
                    })
                    .setCancelable(false)
                    .create();
        }

        if (!dialog.isShowing()) {
            dialog.show();

            // The message TextView exists only once the dialog is shown, so link clicks are
            // enabled after show. Any failure here, such as a missing view, just leaves the link
            // inert.
            try {
                ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception ignored) {
            }
        }
    }

    private boolean hasUpdatePrivacyPolicy() {
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(context);
        // A missing config counts as no update.
        return (functionConfig != null && functionConfig.getPpVersion() > PreferenceUtil.getPrivacyPolicyVersion(context));
    }
}
