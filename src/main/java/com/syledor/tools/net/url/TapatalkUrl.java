/*
 * Thin URL helpers for the public profile screen that forward to DirectoryUrlBuilder and ApiUrls
 * without adding parameters of their own.
 */
package com.syledor.tools.net.url;

import android.content.Context;

import com.syledor.tools.net.api.ApiUrls;

/**
 * Backend URLs used on an app account's public profile.
 */
public final class TapatalkUrl {
    private TapatalkUrl() {
    }

    /** The same action URL as DirectoryUrlBuilder.getUserActionUrl (e.g. "block"). */
    public static String getActionUrl(Context context, String action, String value) {
        return DirectoryUrlBuilder.getUserActionUrl(context, action, value);
    }

    /** Reports the account to the backend, with the report option when given. */
    public static String getUserUrl(Context context, String targetAuid, Object option) {
        // A non-null option is passed as its String.valueOf text, e.g. Integer 2 becomes "2"; null
        // stays null, so ApiUrls gets no option.
        return ApiUrls.getReportUrl(context, targetAuid, option == null ? null : String.valueOf(option));
    }
}
