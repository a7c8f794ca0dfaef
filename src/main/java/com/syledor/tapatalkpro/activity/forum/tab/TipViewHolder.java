/*
 * Sets the tip text on the row's title view when the layout has one, and hides the row when its
 * per-forum preference flag is false.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.tapatalk.fiatforumcom.R;

/**
 * The tip row above the tabs (how to reorder and hide them); it is left out once the user
 * confirmed an order for this forum ("isshow_home_moretab" and the forum id).
 */
public final class TipViewHolder extends RecyclerView.ViewHolder {
    final TabAdapter adapter;

    public TipViewHolder(TabAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        TextView text = (TextView) itemView.findViewById(R.id.title);
        if (text != null) {
            text.setText(R.string.home_moretab_tip);
        }
        // The key is the fixed prefix plus adapter.searchKey, e.g. searchKey "12" reads
        // "isshow_home_moretab12"; a missing key counts as true, so the tip shows by default.
        boolean show = PreferenceUtil.getSharedPreferences(adapter.activity)
                .getBoolean("isshow_home_moretab" + adapter.searchKey, true);
        if (!show) {
            itemView.setVisibility(View.GONE);
            // A zero height goes with GONE so the hidden row takes no space; the params are
            // changed only when they already exist.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.height = 0;
                itemView.setLayoutParams(params);
            }
        }
    }
}
