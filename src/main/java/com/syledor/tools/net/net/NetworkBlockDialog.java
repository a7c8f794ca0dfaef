/*
 * Shows a one-button alert dialog built from the dialog_network_block layout, limited in frequency
 * by a timestamp kept in shared preferences. showIfBlocked reads the time it was last shown. When
 * a network is available and more than two days have passed, it builds and shows the dialog, then
 * stores the current time. The button only dismisses the dialog.
 */
package com.syledor.tools.net.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.fiatforumcom.R;

public final class NetworkBlockDialog {
    private Context context = null;

    /**
     * Public so that callers can dismiss it; it stays null until the dialog is first shown.
     */
    public AlertDialog dialog;
    private SharedPreferences preferences;

    /**
     * A null context is replaced by the application context taken from the app singleton.
     */
    public NetworkBlockDialog(Context context) {
        if (context == null) context = TapatalkApp.getInstance().getApplicationContext();
        NetworkBlockDialog.this.context = context;
    }

    public final void showIfBlocked(boolean force) {
        preferences = PreferenceUtil.getPreferences(context);
        // The value is 0 when nothing has been recorded yet, so the first call made while a
        // network is available shows the dialog.
        long last_time = preferences.getLong(PreferenceUtil.LAST_NETWORK_BLOCK_TIME, 0);
        long now_time = System.currentTimeMillis();

        // Shown at most once every two days.
        if (NetworkConfig.isNetworkAvailable(context) && now_time - last_time > 2 * 24 * 60 * 60 * 1000L) {
            try {
                dialog = new AlertDialog.Builder(context).create();
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_network_block, null);
                view.findViewById(R.id.title);
                TtfTypeTextView positive_btn = (TtfTypeTextView) view.findViewById(R.id.positive_btn);
                dialog.setView(view);
                positive_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The time is stored even when building or showing the dialog threw, so a failed
            // attempt also waits two days (2*24*60*60*1000 = 172,800,000 ms). commit writes
            // synchronously.
            preferences.edit().putLong(PreferenceUtil.LAST_NETWORK_BLOCK_TIME, now_time).commit();
        }
    }
}
