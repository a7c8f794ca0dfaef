/*
 * Copies the new checked state of a tab row's checkbox into its CustomizationTabBean through
 * setIsShowByLocal each time it changes, from a tap or a programmatic toggle; nothing is written
 * to storage here.
 */
package com.syledor.tapatalkpro.activity.forum.tab;

import android.widget.CompoundButton;

/**
 * A tab row's checkbox: whether the user wants the tab shown.
 */
final class TabCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final TabAdapter adapter;
    final CustomizationTabBean tabBean;

    TabCheckedChangeListener(TabAdapter adapter, CustomizationTabBean tabBean) {
        this.adapter = adapter;
        this.tabBean = tabBean;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        tabBean.setIsShowByLocal(isChecked);
    }
}
