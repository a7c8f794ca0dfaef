/*
 * Keeps a menu row's TextView and its adapter, so recycled rows skip lookups and can still reach
 * the dialog.
 */
package com.syledor.tapatalkpro.directory.account;

import android.widget.TextView;

final class MenuViewHolder {

    final MenuAdapter adapter;
    TextView textView;

    public MenuViewHolder(MenuAdapter adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }
}
