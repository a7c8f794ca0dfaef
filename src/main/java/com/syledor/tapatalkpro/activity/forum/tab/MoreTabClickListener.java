/*
 * Handles a tap on the confirm row by showing a dialog with an explanatory message and a single
 * agree button. Only that button goes on, through OkClickListener, to save the tab order, so
 * closing the dialog any other way changes nothing.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.app.AlertDialog;
import android.view.View;

import com.tapatalk.fiatforumcom.R;

final class MoreTabClickListener implements View.OnClickListener {
    final TabAdapter adapter;

    MoreTabClickListener(TabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage(adapter.activity.getString(R.string.home_moretab_dialogmessage));
        builder.setPositiveButton(adapter.activity.getString(R.string.agree), new OkClickListener(this));
        builder.show();
    }
}
