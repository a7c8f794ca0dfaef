/*
 * Click listener for the section title's edit icon; it opens the header edit menu through
 * showItemMenu.
 */
package com.syledor.tapatalkpro.directory.account;

import android.view.View;

final class SectionActionClickListener implements View.OnClickListener {
    final AccountFragment outer;

    SectionActionClickListener(AccountFragment fragment) {
        outer = fragment;
    }

    @Override
    public final void onClick(View view) {
        outer.showItemMenu(view, 0, 16);
    }
}
