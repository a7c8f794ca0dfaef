/*
 * Opens a URL from an activity, first as a custom tab tinted with the brand colour, then as a
 * plain view intent, and shows a toast when no app can open it.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.widget.Toast;

import com.syledor.tapatalkpro.byo.BrandingLauncher;
import com.tapatalk.fiatforumcom.R;

/**
 * Opens web pages outside the app: in a custom tab in the app's colour where the browser offers
 * one, else in the browser.
 */
public final class BrowserUtils {

    private BrowserUtils() {
    }

    /**
     * A URL without a scheme is taken as http.
     */
    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null || url.trim().length() == 0) {
            return;
        }
        String target = url.trim();
        Uri uri = Uri.parse(target);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + target);
        }
        try {
            new CustomTabsIntent.Builder()
                    .setToolbarColor(BrandingLauncher.getBrandColor(activity))
                    .setShowTitle(true)
                    .build()
                    .launchUrl(activity, uri);
        } catch (ActivityNotFoundException e) {
            // Reached when no app can launch the tab. The plain view intent is tried with the same
            // URI before giving up with a toast.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(activity, R.string.no_browser_app, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
