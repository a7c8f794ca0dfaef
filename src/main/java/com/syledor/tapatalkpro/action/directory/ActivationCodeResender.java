/*
 * Asks the server to resend the account activation code, only when the current session still needs
 * activation and has an email. A preference flag then records that a resend was asked for.
 */
package com.syledor.tapatalkpro.action.directory;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpRequest;

public final class ActivationCodeResender {
    public static void resendActivationCode(Context context) {
        UserSession current = UserSession.getCurrent();
        if (current.needsActivation() && !StringUtils.isEmpty(current.getEmail())) {
            new HttpRequest(context).get(UrlBuilder.buildUrl(context, "https://apis.forumapp.example/api/user/resend_activation_code"), null);
            // The flag is written as soon as the request is sent, not on its reply, since the GET
            // passes no callback and its result is never seen.
            PreferenceUtil.getPreferences(context).edit().putString("email_resend_status", "1").apply();
        }
    }
}
