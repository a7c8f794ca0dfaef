/*
 * Tells the user that a permission was refused. A dialog gives the reason and a button that opens
 * the app's system settings page, and a Toast gives the same reason without the dialog. The
 * request code decides the text: 4 and 5 show the contacts message, and every other code shows the
 * storage message. request(), showDeniedDialog() and show() all show the same dialog.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.tapatalk.fiatforumcom.R;

/**
 * What to tell the user after a permission was refused: why it is needed, with a way to the app's
 * settings where it can be granted. Request code 2 asks for storage (photos), 4 and 5 for
 * contacts.
 */
public final class PermissionRequest {
    /**
     * Hosts the dialog and the Toast, and gives the package name for the settings link.
     */
    private final Activity activity;
    /**
     * Only picks which message is shown; see messageRes().
     */
    private final int requestCode;

    public PermissionRequest(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    private int messageRes() {
        // Codes 4 and 5 give the contacts text; any other code, 2 included, gives the storage
        // text.
        return requestCode == 4 || requestCode == 5 ? R.string.permission_contacts_denied
                : R.string.permission_storage_denied;
    }

    /**
     * Dialog with the reason and a button to the app's settings.
     */
    public void show() {
        // The dialog is skipped for a null or finishing activity, since it could not be attached.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button has no listener, so Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_deny)
                .setMessage(messageRes())
                .setPositiveButton(R.string.Settings, new OpenSettings(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same dialog as show().
     */
    public void request() {
        show();
    }

    /**
     * Same dialog as show().
     */
    public void showDeniedDialog() {
        show();
    }

    /**
     * The reason as a short message, without the dialog.
     */
    public void showDeniedMessage() {
        // With a null activity there is no context for a Toast, so nothing is shown.
        if (activity != null) {
            Toast.makeText(activity, messageRes(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static nested class, so it holds only the activity it is given and no outer instance.
     */
    private static final class OpenSettings implements android.content.DialogInterface.OnClickListener {
        private final Activity activity;

        OpenSettings(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI of this app's name opens
            // this app's own settings page, where the permission can be granted.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                // A device without a matching settings activity throws; the exception is dropped,
                // so the click only closes the dialog.
                activity.startActivity(intent);
            } catch (Exception e) {
                // no settings screen on this device
            }
        }
    }
}
