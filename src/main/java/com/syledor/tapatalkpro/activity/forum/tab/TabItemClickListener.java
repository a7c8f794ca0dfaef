/*
 * Forwards a tap anywhere on a tab row to the row's checkbox, but only while that checkbox is
 * visible.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.view.View;

/**
 * A tap on a tab row toggles whether the tab is shown (its checkbox); the browse tab, which has
 * no checkbox, stays.
 */
final class TabItemClickListener implements View.OnClickListener {
    final TabAdapter adapter;
    final DraggableTabViewHolder holder;
    final CustomizationTabBean tabBean;

    TabItemClickListener(TabAdapter adapter, DraggableTabViewHolder holder, CustomizationTabBean tabBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.tabBean = tabBean;
    }

    @Override
    public final void onClick(View view) {
        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            // toggle() goes through setChecked, so the checkbox's checked-change listener runs
            // just as for a direct tap.
            holder.checkBox.toggle();
        }
    }
}
