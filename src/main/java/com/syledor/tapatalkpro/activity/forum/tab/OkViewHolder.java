/*
 * Row holder for the confirm item. It only looks up the ok button, and TabAdapter attaches that
 * button's click listener on each bind.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.fiatforumcom.R;

public final class OkViewHolder extends RecyclerView.ViewHolder {
    final TabAdapter adapter;
    TextView okButton;

    public OkViewHolder(TabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        okButton = (TextView) itemView.findViewById(R.id.home_moretab_ok_button);
    }
}
