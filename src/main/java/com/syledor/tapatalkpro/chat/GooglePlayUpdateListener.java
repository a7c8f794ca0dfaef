/*
 * Starts the store intent from the activity it was built with, after closing the dialog.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The "update" button of the Google Play services dialog: opens the services' store page (the web
 * page when no store app is there).
 */
final class GooglePlayUpdateListener implements DialogInterface.OnClickListener {
    /**
     * Both store links are built from this package id.
     */
    private static final String PACKAGE = "com.google.android.gms";

    final ChatManager manager;
    final Activity activity;

    GooglePlayUpdateListener(ChatManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first, so it is not still open when the user comes back from the
        // store.
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE)));
        }
    }
}
