/*
 * Click listener for the member-only tip view; onClick does nothing, so a tap on the tip has no
 * effect.
 */
package com.syledor.tapatalkpro.chat;

import android.view.View;

final class MemberTipClickListener implements View.OnClickListener {
    final ChatGalleryFragment fragment;

    MemberTipClickListener(ChatGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        //Tapatalker跳转不需要有任何点击
    }
}
