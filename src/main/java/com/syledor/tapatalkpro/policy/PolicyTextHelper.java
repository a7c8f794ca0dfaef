/*
 * Fills a TextView with a by-continuing sentence that links the EULA and the privacy policy, and
 * sends link taps to BrowserUtils. Without a ForumStatus fixed site URLs are used; with one,
 * StringUtils supplies the URLs for that forum.
 */
package com.syledor.tapatalkpro.policy;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.BrowserUtils;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.text.LinkClickMovementMethod;
import com.tapatalk.fiatforumcom.R;

public final class PolicyTextHelper {

    public static void applyPolicyLinks(final Activity activity, final TextView textLink) {
        // Delegates with no ForumStatus, so the default URLs apply.
        applyPolicyLinks(activity, textLink, null);
    }

    public static void applyPolicyLinks(final Activity activity, final TextView textLink, @Nullable final ForumStatus forumStatus) {
        // A null activity leaves the TextView untouched, because both the resources and the click
        // handler need it.
        if (activity == null)
            return;

        String bycontinuing = activity.getResources().getString(R.string.ob_bycontinuing);
        String eula = activity.getResources().getString(R.string.ob_eula);
        String and = activity.getResources().getString(R.string.ob_and);
        String policy = activity.getResources().getString(R.string.settings_policy);

        final String EULA_URL = forumStatus == null ? "https://www.forumapp.example/end_user_license_agreement?from=app" : StringUtils.getEulaUrl(forumStatus);
        final String POLICY_URL = forumStatus == null ? "https://www.forumapp.example/privacy_policy?from=app" : StringUtils.getPrivacyPolicyUrl(forumStatus);

        // The text is joined as lead-in, EULA link, joining word, policy link. No spaces are added
        // here, so the resource strings must carry their own spacing.
        textLink.setText(Html.fromHtml(bycontinuing + "<a href='" + EULA_URL + "'>" + eula +"</a>" + and + "<a href='" + POLICY_URL + "'>" + policy + "</a>"));
        // This movement method makes the anchors tappable and passes each tapped URL to
        // onLinkClick.
        textLink.setMovementMethod(new LinkClickMovementMethod() {

            @Override
            public void onLinkClick(String url) {
                String title = "";
                if(url.equalsIgnoreCase(EULA_URL))
                    title = activity.getString(R.string.ob_eula);
                else
                    title = activity.getString(R.string.settings_policy);

                // Both links open the tapped URL through BrowserUtils.
                BrowserUtils.openUrl(activity, url);
            }
        });
    }
}
